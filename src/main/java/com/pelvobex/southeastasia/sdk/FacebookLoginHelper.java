/*
 * Wraps Facebook login in a lazily created singleton. init sets the application id, initializes
 * the SDK, activates app event logging, requests deferred app link data, and registers one login
 * callback on the LoginManager through a shared CallbackManager. logIn stores the caller's
 * listener, then either reports success at once when an access token exists or starts a
 * read-permission login. The login result reaches the registered callback only when the host
 * activity forwards its results to handleActivityResult. init must run before logIn so the
 * callback is in place, and the listener from the latest logIn call receives each outcome.
 */
package com.pelvobex.southeastasia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FacebookLoginHelper {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static FacebookLoginHelper instance = null;

    private static final String TAG = FacebookLoginHelper.class.getSimpleName();

    /**
     * Set by each logIn call and read by the callback registered in init when a result arrives, so
     * a later logIn replaces whoever hears about an earlier login.
     */
    private LoginListener listener = null;

    /**
     * Created once in getCallbackManager; the same object is registered in init and fed by
     * handleActivityResult, which is what links activity results to the login callback.
     */
    private CallbackManager callbackManager = null;

    private LoginManager loginManager;
    /**
     * Starts empty and is set to another empty list in init, so logIn asks for read permissions
     * without naming any.
     */
    private List<String> permissions = Collections.emptyList();

    private FacebookLoginHelper() { }

    public static FacebookLoginHelper getInstance() {
        if (instance == null) {
            instance = new FacebookLoginHelper();
        }

        return instance;
    }

    private LoginListener getListener() {
        return listener;
    }

    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }

        return loginManager;
    }

    // Callbacks are handled through a CallbackManager.
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        return callbackManager;
    }

    private void logSdkVersion() {
        String sdkVersion = FacebookSdk.getSdkVersion();
        Log.v(TAG, "FacebookSdkVersion:" + sdkVersion);
    }

    /**
     * The host activity must call this from its own onActivityResult, or the login flow never
     * reaches the success, cancel or error callbacks.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    public void logIn(Activity context, LoginListener listener) {
        this.listener = listener;

        // An existing token short-circuits the flow: success is reported without any Facebook
        // screen, and no LoginResult passes through the registered callback.
        if (AccessToken.getCurrentAccessToken() != null) {
            listener.onSuccess();
        } else {
            // handle new login
            getLoginManager().logInWithReadPermissions(context, permissions);
        }

    }

    public void init(PelvoBexInfo pelvoBexInfo) {
        logSdkVersion();
        FacebookSdk.setApplicationId(pelvoBexInfo.getFacebookId());
        FacebookSdk.sdkInitialize(pelvoBexInfo.getCtx());
        AppEventsLogger.activateApp(pelvoBexInfo.getCtx());

        // The completion handler's body is empty, so the fetched data is not used.
        AppLinkData.fetchDeferredAppLinkData(pelvoBexInfo.getCtx(),
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {

                    }
                });

        // Each init call registers this callback again on the shared LoginManager.
        getLoginManager().registerCallback(
                getCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.logError(TAG,"登陆成功");
                        getListener().onSuccess();
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.logError(TAG,"取消登陆");
                        getListener().onFailure("login cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.logError(TAG,"登陆出错");
                        // The failure message is the exception's string form; a cancel instead
                        // sends the fixed text "login cancel".
                        getListener().onFailure(exception.toString());
                    }
                }
        );

        permissions = Arrays.asList(new String[0]);

    }

    public String getUserId() {
        // Returns an empty string, not null, when no one is logged in.
        String userID = "";
        if (AccessToken.getCurrentAccessToken() != null) {
            LogUtil.logVerbose(TAG,"用户id:"+AccessToken.getCurrentAccessToken().getUserId());
            userID = AccessToken.getCurrentAccessToken().getUserId();
        }

        return userID;
    }

    public void logOut() {
        // Clears the current access token, so the next logIn starts a fresh login.
        getLoginManager().logOut();
    }

    public interface LoginListener {
        void onSuccess();
        void onFailure(String message);
    }

}
