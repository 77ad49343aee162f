// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: a login starts
// FacebookLoginStandInActivity for a result; the host forwards that result to its CallbackManager,
// which hands it back here to set the current AccessToken and tell the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    /** Request code of the login activity result. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager instance;

    private LoginManager() { }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(FacebookLoginStandInActivity.EXTRA_USER_ID);
                String error = data == null ? null : data.getStringExtra(FacebookLoginStandInActivity.EXTRA_ERROR);
                if (resultCode == Activity.RESULT_OK && userId != null) {
                    AccessToken token = new AccessToken(userId);
                    AccessToken.setCurrentAccessToken(token);
                    // Unlike the real LoginResult, this one carries no token.
                    callback.onSuccess(new LoginResult());
                } else if (error != null) {
                    callback.onError(new FacebookException(error));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /** The permissions are not used: the stand-in grants a plain login. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookLoginStandInActivity.class), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared; the real logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
