/*
 * Drives Google Sign-In through a GoogleApiClient that is bound to one AppCompatActivity and
 * requests the email scope. googleLogin builds or reuses the client, connects it, starts the
 * sign-in intent with the caller's request code, then installs a result callback and stores the
 * listener. The host activity has to pass its results to onAvtivityResult, which routes them to
 * handleActivityResult. Only request codes 101 and 102 are decoded there: success stores the
 * signed-in account, read later by getGoogleUserId, and failure hands the status code to the
 * listener. The single instance from getInstance keeps this state between calls.
 */
package com.pelvobex.southeastasia.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Description:Google平台的接入<br/>
 */
public class GoogleAPI implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private String TAG = GoogleAPI.class.getSimpleName();
    /**
     * 实例化GoogleAPI
     */
    public static GoogleAPI googleAPI = null;
    /**
     * Google Sign In 所需要的GoogleApiClient
     */
    private GoogleApiClient gac;
    /**
     * The activity that manages gac
     */
    private AppCompatActivity gacActivity;
    /**
     * Google登陆的RequestCode
     */
    public final int RC_SIGN_IN = 101;

    /**
     * Google绑定的RequestCode
     */
    public final int RC_BIND_IN = 102;

    /**
     * Google登陆成功后的账号
     */
    private GoogleSignInAccount googleSignInAccount;

    /**
     * Google登陆成功后的回调
     */
    private GoogleLoginListener googleLoginListener;
    /**
     * Activity 的{@link Activity#onActivityResult(int, int, Intent)}
     */
    private ActivityResultCallback googleCallback;

    /**
     * Google登陆的接口回调
     */
    public interface GoogleLoginListener {
        void onLoginSuccess();

        void onLoginFailure(int errorCode);

    }

    /**
     * Lets onAvtivityResult forward results only after googleLogin has installed a handler;
     * results that arrive before that are dropped.
     */
    public interface ActivityResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }


    public GoogleAPI() {
    }

    public static GoogleAPI getInstance() {
        if (googleAPI == null) {
            googleAPI = new GoogleAPI();
        }

        return googleAPI;
    }

    /**
     * 创建Google平台的SignInOptions
     */
    private GoogleSignInOptions getGoogleSignOption() {
        // DEFAULT_SIGN_IN plus requestEmail, so a successful account carries the id, basic profile
        // and email address.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
    }

    /**
     * 获取谷歌登陆成功后的基本信息的账号邮箱
     *
     * @return
     */
    private String getEmail() {
        if (googleSignInAccount != null) {
            return googleSignInAccount.getEmail();
        } else {
            return "";
        }
    }

    /**
     * 获取谷歌登陆成功后的基本信息的User ID
     *
     * @return
     */
    public String getGoogleUserId() {
        // Stays empty before the first successful sign-in.
        String googleId = "";
        if (googleSignInAccount != null) {
            googleId = googleSignInAccount.getId();
        }
        return googleId;
    }

    private String getPhotoUrl() {
        if (googleSignInAccount != null) {
            // Returns only the path part of the photo URI, without scheme or host.
            return googleSignInAccount.getPhotoUrl().getPath();
        } else {
            return "";
        }
    }

    /**
     * 初始化GoogleApiClient客户端
     *
     * @param act
     */
    private void initGoogleApiClient(AppCompatActivity act) {
        // The client is bound to the activity passed in: a call from another activity builds a
        // new one, since the old one ends with its own activity; the same activity reconnects.
        if (gac == null || gacActivity != act) {
            gacActivity = act;

            // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
            // sends unresolved connection failures to onConnectionFailed on this object.
            gac = new GoogleApiClient.Builder(act)
                    .enableAutoManage(act, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, getGoogleSignOption())
                    .build();

        }
        // A reused client for the same activity may already be connected; connect is only called
        // when it is not.
        if (!gac.isConnected()) {
            gac.connect();
        }
    }

    /**
     * Google Activity 的OnActivityResult通用回调
     *
     * @param googleCallback
     */
    private void setOnGoogleCallBack(ActivityResultCallback googleCallback) {
        this.googleCallback = googleCallback;
    }


    /**
     * 开始Google的登陆
     *
     * @param act Activity
     */
    private void signIn(AppCompatActivity act, int requstCode) {
        // With no client nothing is launched and no result comes back, so the listener is never
        // called.
        if (gac != null) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(gac);
            // The caller's request code is passed through unchanged; handleActivityResult decodes
            // only 101 and 102, so any other code ends with no listener call.
            act.startActivityForResult(signInIntent, requstCode);
        }
    }

    /**
     * Google的登陆
     *
     * @param act
     */
    public void googleLogin(AppCompatActivity act, int requestCode, final GoogleLoginListener googleLoginListener) {

        initGoogleApiClient(act);

        signIn(act, requestCode);

        // Set right after the launch; the sign-in result is delivered to the activity later, so
        // the handler is in place by the time it is forwarded.
        setOnGoogleCallBack(new ActivityResultCallback() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                handleActivityResult(requestCode, data);
            }
        });

        // A second googleLogin before the first result returns replaces this listener, so the
        // earlier caller hears nothing.
        this.googleLoginListener = googleLoginListener;
    }

    /**
     * Google的登陆以及绑定的Activity Result回调方法
     *
     * @param requestCode Activity的RequestCode
     * @param data        Activity的Data
     */
    private void handleActivityResult(int requestCode, Intent data) {
        // For example, code 101 is decoded here, while 1001 from the payment flow falls through
        // with no effect.
        if (requestCode == RC_BIND_IN || requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Status status = result.getStatus();
            int statusCode = status.getStatusCode();
            // Logs the status and its code on both success and failure.
            LogUtil.logError(TAG, "googleLogin-status:" + status + "---statusCode:" + statusCode);
            if (result.isSuccess()) {
                // The account is kept until the next successful sign-in; signOut does not clear
                // it.
                googleSignInAccount = result.getSignInAccount();
                googleLoginListener.onLoginSuccess();
            } else {
                /**
                 * Activity Result 出错的回调
                 */
                googleLoginListener.onLoginFailure(statusCode);
            }
        }
    }

    /**
     * 接收OnActivityResult的回调使用
     */
    public void onAvtivityResult(int requestCode, int resultCode, Intent data) {

        // Without a prior googleLogin no callback is set and the result is ignored.
        if (googleCallback != null) {
            googleCallback.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The connection callbacks only log; none of them notifies the login listener.
        LogUtil.logDebug(TAG, "onConnected:" + bundle);

    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtil.logDebug(TAG, "onConnectionSuspended:" + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.logDebug(TAG, "onConnectionFailed" + connectionResult);

    }

    public void signOut() {
        /**
         * 退出Google登陆
         */

        if (gac != null && gac.isConnected()) {
            // The sign-out result is not awaited, and googleSignInAccount keeps its old value.
            Auth.GoogleSignInApi.signOut(gac);
        }

    }


}
