/*
 * Connects AccountSDK to PelvoBex. onCreate starts PelvoBex init with the app id, key, Facebook
 * id, Google Pay key and orientation, and each outcome arrives in one of four OnProcessListener
 * fields. A login() call made before init finishes only sets a flag; the init listener then either
 * restores the user PelvoBex already holds or replays that login. The listeners set the account
 * and session id, mIsLogin and mLogoutFrom, and call the base class notify methods. The Facebook
 * id, Google Pay key and orientation setters only have an effect before onCreate, which reads
 * them.
 */
package com.lib.sdk.pelvobex_oversea;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvotia.lib.AccountSDK;

/**
 * Wraps the PelvoBex SDK behind AccountSDK; login state changes come back through the listeners
 * below, not from the calling methods.
 */
public class PelvobexOverseaAccount extends AccountSDK {
    public static final String TAG = "PelvobexOverseaAccount";
    private String mFacebookId = "";
    private String mGooglePayEncode = "";
    private String mKochava = "";
    /**
     * Portrait by default; onCreate passes this value to PelvoBexInfo.
     */
    public int mScreenOrientation = PelvoBex.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Set by login() when called before init; cleared when the init listener replays the login.
     */
    protected boolean mHasLoginTaskBeforeInit = false;
    protected boolean mIsLogin = false;
    /**
     * Set only by the init listener on code 39; login() checks it to choose between deferring and
     * opening the login center.
     */
    private boolean mHasInit = false;


    /**
     * Code 6 is the only one that changes state: it marks the user logged out, records an
     * automatic logout and notifies the base class, while 36 and 33 are only logged.
     */
    protected OnProcessListener mLogoutResponse = new OnProcessListener() {
        @Override
        public void finishProcess(int resultCode, Bundle callbackInfo) {
            if (36 == resultCode) {
                Log.d(TAG, "SWITCHACCOUNT");
            } else if (6 == resultCode) {
                Log.d(TAG, "LOGOUTSUCCESS");
                mIsLogin = false;
                mLogoutFrom = AccountSDK.LogoutAuto;
                notifyLogout();
                notifyLogoutFinished();
            }else if (33 == resultCode){
                Log.d(TAG, "BACK TO GAME");
            }
        }
    };

    private OnProcessListener mInitResponse = new OnProcessListener() {
        @Override
        public void finishProcess(int resultCode, Bundle callbackInfo) {
            if (39 == resultCode) {
                Log.d(TAG, "初始化完成");
                mHasInit = true;
                // If PelvoBex already holds a user after init, that user is signed in without
                // opening the login center.
                PelvoBexUserInfo info = PelvoBex.getInstance().getUserInfo();
                if (info != null) {
                    Log.d(TAG, "login_with_last 登录成功");
                    mIsLogin = true;
                    String accountId = info.getUserId();
                    // The user token is stored as the session id.
                    String userToken = info.getUserToken();
                    setAccountId(accountId);
                    setSessionId(userToken);
                    notifLoginFinished(null);
                } else if (mHasLoginTaskBeforeInit) {
                    mHasLoginTaskBeforeInit = false;
                    login();
                }
            } else if (3 == resultCode) {
                // Code 3 reports an init failure to the base class as a failed login.
                notifLoginFinished("Something Error");
            }
        }
    };

    private OnProcessListener mLoginResponse = new OnProcessListener() {
        @Override
        public void finishProcess(int resultCode, Bundle callbackInfo) {
            // Code 35 counts as success only when PelvoBex returns user info; a null info is
            // reported as an error message.
            if (35 == resultCode) {
                PelvoBexUserInfo info = PelvoBex.getInstance().getUserInfo();
                if (info == null) {
                    notifLoginFinished("Can't Find User Info");
                } else {
                    Log.d(TAG, "登录成功");
                    mIsLogin = true;
                    String accountId = info.getUserId();
                    String userToken = info.getUserToken();
                    setAccountId(accountId);
                    setSessionId(userToken);
                    notifLoginFinished(null);
                }
            } else if (3 == resultCode) {
                notifLoginFinished("Login Failed");
            }else if (33 == resultCode){
                // Code 33 passes a message rather than null to notifLoginFinished, the same way as
                // the failure cases.
                notifLoginFinished("BACK TO GAME");
            }

        }
    };

    /**
     * Mostly logs binding results; code 6 runs the same logout steps as mLogoutResponse.
     */
    private OnProcessListener mUserCenterResponse = new OnProcessListener() {
        @Override
        public void finishProcess(int resultCode, Bundle callbackInfo) {
            if (50 == resultCode) {
                Log.d(TAG, "绑定 Google 成功");
            } else if (49 == resultCode) {
                Log.d(TAG, "绑定 Google 成功");
            } else if (37 == resultCode) {
                Log.d(TAG, "已经存在绑定关系");
            } else if (3 == resultCode) {
                Log.d(TAG, "绑定失败");
            } else if (2 == resultCode) {
                Log.d(TAG, "需要先登录");
            } else if (6 == resultCode) {
                Log.d(TAG, "账号注销");
                mIsLogin = false;
                mLogoutFrom = LogoutAuto;
                notifyLogout();
                notifyLogoutFinished();
            }else if(resultCode == 33){
                Log.d(TAG, "回到游戏");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState, Activity act) {
        // PelvoBex logging is turned on every time onCreate runs.
        PelvoBexData.getInstance().setShowLog(true);
        PelvoBexInfo info = new PelvoBexInfo(getGameActivity());
        // mAppId must be a decimal integer, or parseInt throws before init is started.
        info.setAppId(Integer.parseInt(mAppId));
        info.setAppKey(mAppKey);
        info.setFacebookId(mFacebookId);
        info.setBase64EncodedPublicKey(mGooglePayEncode);
        info.setScreenOrientation(mScreenOrientation);
        // Init completes asynchronously; mHasInit stays false until mInitResponse gets code 39.
        PelvoBex.getInstance().init(info,mInitResponse);
    }

    @Override
    public void gotoUserCetner() {
        PelvoBex.getInstance().showUserCenter(getGameActivity(),true,mUserCenterResponse);
    }

    @Override
    public void login() {

        if (!mHasInit) {
            // Before init finishes, the request is only flagged; the init response opens the login
            // center once init is done.
            mHasLoginTaskBeforeInit = true;
        } else {
            PelvoBex.getInstance().openLoginCenter(getGameActivity(),true, mLoginResponse);
        }
    }

    @Override
    public void gotoBBS() {
        logout();
    }

    @Override
    public void logout() {
        // mIsLogin is not changed here; it changes only when the listener gets code 6.
        PelvoBex.getInstance().loginOut(getGameActivity(),mLogoutResponse);
    }


    @Override
    public void onDestroy(Activity act) {
        PelvoBex.getInstance().finish(act);
    }

    /**
     * Read only in onCreate, so a later call does not change the running PelvoBex setup.
     */
    public  void setScreenOrientation(int s) {mScreenOrientation = s;}
    public  void setFacebookId(String s) {mFacebookId = s;}
    public  void setGooglePayEncode(String s) {mGooglePayEncode = s;}
    public  void setKochava(String s) {mKochava = s;}
}
