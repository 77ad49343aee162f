/*
 * Runs guest, Facebook and Google login and Facebook and Google account binding, and reports the
 * outcome to caller listeners and to per-process broadcast receivers. Each flow runs under a
 * RunOnceGuard key, re-registers a receiver for an action built from the package name, collects a
 * device or provider id and sends a GET request. A successful response is posted to the shared
 * handler, which parses it, updates PelvoBexData and notifies the listener. Request and provider
 * failures are reported at once, both to the listener and by an error broadcast. The
 * serviceEnabled flag blocks the customer service screen while a login flow is running.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.pelvobex.southeastasia.sdk.FacebookLoginHelper;
import com.pelvobex.southeastasia.sdk.GoogleAPI;
import com.pelvobex.southeastasia.sdk.GuestAPI;
import com.pelvobex.southeastasia.sdk.MenuServiceHelper;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexCustomerServiceActivity;
import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.dialog.NoticeDialog;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.ResultEntity;
import com.pelvobex.southeastasia.sdk.entity.UserEntity;
import com.pelvobex.southeastasia.sdk.http.BaseRequest;
import com.pelvobex.southeastasia.sdk.http.GetRequest;
import com.pelvobex.southeastasia.sdk.http.ProgressHandler;
import com.pelvobex.southeastasia.sdk.listener.OnBindListener;
import com.pelvobex.southeastasia.sdk.listener.OnLoginListener;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.receiver.PelvoBexProcessReceiver;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginManager {

    private String tag = LoginManager.class.getSimpleName();
    /**
     * Created by getInstance on first use. The constructor is public, so other instances can
     * exist, but they all share the static receivers map.
     */
    private static LoginManager instance;
    /**
     * Cleared when a login flow starts and set back on each of that flow's completion paths.
     * openCustomerService does nothing while it is false, and the bind flows leave it untouched.
     */
    private boolean serviceEnabled = true;
    /**
     * Holds the listener from the most recent login call. The handler's login branches notify this
     * field, not the listener captured by the flow that posted the message.
     */
    private OnLoginListener loginListener;
    /**
     * Holds the listener from the most recent bind call, which the handler's 127 and 130 branches
     * notify.
     */
    private OnBindListener bindListener;
    private int requestCode = 0;
    /**
     * Maps an action name to the receiver registered for it on the global context. Because the map
     * is static, each action has one entry across every instance. All login flows share one action
     * and both bind flows share another, so a new flow replaces the receiver left by the last flow
     * of its kind.
     */
    private static HashMap<String, PelvoBexProcessReceiver> receivers = new HashMap<>();
    /**
     * These error message codes share the handler with the result codes 125 to 130, so they must
     * stay distinct from them.
     */
    private final int googleErrorCode = 201;
    private final int facebookErrorCode = 202;
    /**
     * Substrings that containsPattern searches for in Facebook error text. They are compiled as
     * regular expressions, but none contains a metacharacter, so each one matches literally.
     */
    private final String INVALID_KEY_HASH_MSG = "Invalid key hash";
    private final String NO_KEY_HASH_MSG = "This app has no Android key hashes configured";
    private final String SERVER_ERROR_MSG = "SERVER_ERROR";
    private final String CONNECTION_FAILURE_MSG = "CONNECTION_FAILURE";
    /**
     * A receiver captures its listener when it is registered. A listener set later therefore only
     * reaches the next flow, which re-registers the receiver.
     */
    private OnProcessListener loginProcessListener;
    private OnProcessListener bindProcessListener;

    /**
     * Returns the shared instance and creates it on the first call. Creating it also builds the
     * handler, which reads ResourceUtil's global context at that moment.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager() {
    }

    /**
     * For codes 125, 126, 127, 129 and 130, msg.obj is the calling activity, and the bundle holds
     * the process name as param1 and the raw JSON response as param2. For the two error codes, the
     * bundle holds either a status code or the Facebook error text. Each branch decides success
     * from the parsed response, not from the request callback.
     */
    ProgressHandler handler = new ProgressHandler(ResourceUtil.getGlobalContext(), new ProgressHandler.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            // Guest login result posted by guestLogin. On success the entity becomes the logged-in
            // user and is saved under "0", the key guestLogin reads back, and the menu login
            // screen closes. On failure all login info is cleared, and the server's description
            // goes to the listener, the error broadcast and the log.
            if (msg.what == 125) {
                //处理游客登录结果
                Context context = (Context) msg.obj;
                String processName = "";
                String result = "";
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    processName = bundle.getString("param1");
                    result = bundle.getString("param2");
                }
                UserEntity entity = new UserEntity(result);
                if (CommonUtil.isNotNull(entity) && entity.isSuccess()) {
                    // The type is set before LoginSuccess and saveUserInfo so that both of them
                    // store it.
                    entity.setLoginType("0");
                    PelvoBexData.getInstance().LoginSuccess(entity);
                    PelvoBexData.getInstance().saveUserInfo(entity, "0");
                    loginListener.onLoginSuccess();
                    //游客登录成功后，关闭菜单的登录界面
                    MenuServiceHelper.closeMenu(context, processName);
                } else {
                    clearAllLoginInfo();
                    loginListener.onLoginFail(entity.getDesc());
                    showErrorMessage(context, processName, entity.getDesc());
                    LogUtil.logError(tag, "" + entity.getDesc());
                }
            } else if (msg.what == 126) {
                //处理facebook登录结果
                Context context = (Context) msg.obj;
                // Facebook login result posted by loginWithFacebook. It takes the same steps as
                // the guest branch, but with type "5", the saved-user key that loginWithFacebook
                // reads, and the Facebook id copied onto the entity.
                String processName = "";
                String result = "";
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    processName = bundle.getString("param1");
                    result = bundle.getString("param2");
                }
                UserEntity entity = new UserEntity(result);
                if (CommonUtil.isNotNull(entity) && entity.isSuccess()) {
                    // The Facebook id is still held by the helper here; logOut has not been
                    // called in the login flow.
                    entity.setFacebookId(getFacebookAPI().getUserId());
                    entity.setLoginType("5");
                    PelvoBexData.getInstance().LoginSuccess(entity);
                    PelvoBexData.getInstance().saveUserInfo(entity, "5");
                    loginListener.onLoginSuccess();
                    //facebook登录成功后，关闭菜单的登录界面
                    MenuServiceHelper.closeMenu(context, processName);
                } else {
                    clearAllLoginInfo();
                    loginListener.onLoginFail(entity.getDesc());
                    showErrorMessage(context, processName, entity.getDesc());
                }
            } else if (msg.what == 127) {
                //处理facebook绑定结果
                Context context = (Context) msg.obj;
                // Facebook bind result posted by bindFacebook. A failed bind leaves the current
                // login in place, because login info is not cleared here.
                String processName = "";
                String result = "";
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    processName = bundle.getString("param1");
                    result = bundle.getString("param2");
                }

                ResultEntity resultEntity = new ResultEntity(result);
                if (CommonUtil.isNotNull(resultEntity) && resultEntity.isSuccess()) {
                    //绑定成功，则刷新LoginResultEntity里的数据
                    UserEntity entity = PelvoBexData.getInstance().getLoginJSONResultEntity();
                    entity.setFacebookId(getFacebookAPI().getUserId());
                    //游戏被绑定成功后，通知调用接口则绑定成功（通知调用界面）
                    PelvoBexData.getInstance().LoginSuccess(entity);
                    PelvoBexData.getInstance().saveUserInfo(entity, "0");
                    bindListener.onBindSuccess(49);
                } else {
                    //绑定失败
                    showErrorMessage(context, processName, resultEntity.getDesc());
                    bindListener.onBindFail(resultEntity.getDesc());
                }
                // Runs on both outcomes and ends the Facebook session that bindFacebook opened, so
                // getUserId above is read before it.
                getFacebookAPI().logOut();
            } else if (msg.what == 129) {
                //处理Google登录结果
                Context context = (Context) msg.obj;
                // Google login result posted by loginWithGoogle, with type "6", the key
                // loginWithGoogle reads back.
                String processName = "";
                String result = "";
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    processName = bundle.getString("param1");
                    result = bundle.getString("param2");
                }
                UserEntity entity = new UserEntity(result);
                if (CommonUtil.isNotNull(entity) && entity.isSuccess()) {
                    // The Google id is read again from GoogleAPI here, after loginWithGoogle has
                    // already called signOut.
                    entity.setGoogleId(getGoogleAPI().getGoogleUserId());
                    entity.setLoginType("6");
                    PelvoBexData.getInstance().LoginSuccess(entity);
                    PelvoBexData.getInstance().saveUserInfo(entity, "6");
                    loginListener.onLoginSuccess();
                    //google登录成功后，关闭菜单的登录界面
                    MenuServiceHelper.closeMenu(context, processName);
                } else {
                    clearAllLoginInfo();
                    loginListener.onLoginFail(entity.getDesc());
                    showErrorMessage(context, processName, entity.getDesc());
                }
            } else if (msg.what == 130) {
                //处理Google绑定返回结果
                Context context = (Context) msg.obj;
                // Google bind result posted by bindGoogle. On success the logged-in entity gains
                // the Google id and is re-saved under "6". No sign-out happens in this branch,
                // because bindGoogle signs out before it sends its request.
                String processName = "";
                String result = "";
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    processName = bundle.getString("param1");
                    result = bundle.getString("param2");
                }
                ResultEntity resultEntity = new ResultEntity(result);
                if (CommonUtil.isNotNull(resultEntity) && resultEntity.isSuccess()) {
                    UserEntity entity = PelvoBexData.getInstance().getLoginJSONResultEntity();
                    //google绑定成功后,重新获取老的用户信息，并保存新的googleId以用于自动登录
                    entity.setGoogleId(getGoogleAPI().getGoogleUserId());
                    PelvoBexData.getInstance().LoginSuccess(entity);
                    PelvoBexData.getInstance().saveUserInfo(entity, "6");
                    bindListener.onBindSuccess(50);
                } else {
                    showErrorMessage(context, processName, resultEntity.getDesc());
                    bindListener.onBindFail(resultEntity.getDesc());
                }
            } else if (msg.what == googleErrorCode) {
                // Google sign-in failure posted by bindGoogle or loginWithGoogle, carrying the
                // provider's error code as statusCode. Only 7 and 10 show a toast. A missing key
                // reads as 0 and, like any other code, shows nothing.
                Context context = (Context) msg.obj;
                Bundle bundle = msg.getData();
                int statusCode = bundle.getInt("statusCode");
                switch (statusCode) {

                    case 7:
                        ToastUtil.showToast(context, "83104");
                        break;
                    case 10:
                        ToastUtil.showToast(context, "83103");
                        break;
                    default:
                        break;

                }
            } else if (msg.what == facebookErrorCode) {
                // Facebook failure text from either Facebook flow. The text is logged first, then
                // checked in order, and the first substring found picks the toast. Text that
                // matches none of them shows no toast. The text must not be null, since
                // containsPattern hands it to a Matcher.
                Context context = (Context) msg.obj;
                Bundle bundle = msg.getData();
                String error = bundle.getString("facebook_error");
                LogUtil.logError(tag, "facebook_error:" + error);
                if (containsPattern(error, INVALID_KEY_HASH_MSG)) {
                    ToastUtil.showToast(context, "83105");
                } else if (containsPattern(error, CONNECTION_FAILURE_MSG)) {
                    ToastUtil.showToast(context, "83104");
                } else if (containsPattern(error, NO_KEY_HASH_MSG)) {
                    ToastUtil.showToast(context, "83106");
                } else if (containsPattern(error, SERVER_ERROR_MSG)) {
                    ToastUtil.showToast(context, "83107");
                }
            }
        }
    });

    /**
     * Takes the message from obtainMessage, so it comes from the pool already bound to this
     * handler. A null obj leaves the message's obj unset.
     */
    private void sendMessage(int what, Object obj, Bundle bundle) {
        Message message = handler.obtainMessage();
        message.what = what;
        if (obj != null) {
            message.obj = obj;
        }
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Passes each activity result to the Facebook helper first and then to the Google helper, with
     * no filtering here. These are the same singletons the login and bind flows use.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getFacebookAPI().handleActivityResult(requestCode, resultCode, data);
        getGoogleAPI().onAvtivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers one receiver per action on the global context and records it. If the action
     * already has a receiver, nothing changes and the new listener is ignored. For that reason
     * every flow unregisters first, so the fresh receiver carries the listener that is current at
     * call time.
     */
    private void registerProcessReceiver(String processName, OnProcessListener listener) {
        if (!receivers.containsKey(processName)) {
            PelvoBexProcessReceiver receiver = new PelvoBexProcessReceiver(processName, listener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(processName);
            ResourceUtil.getGlobalContext().registerReceiver(receiver, intentFilter);
            receivers.put(processName, receiver);
        }
    }

    /**
     * Does nothing for an action with no recorded receiver, so it can be called before the first
     * registration.
     */
    private void unregisterProcessReceiver(String processName) {
        if (CommonUtil.isNotEmpty(receivers)) {
            if (receivers.containsKey(processName)) {
                ResourceUtil.getGlobalContext().unregisterReceiver(receivers.get(processName));
                //注销后，从接收器的集合中移除对应的对象
                receivers.remove(processName);
            }
        }
    }

    /**
     * Links a Facebook account to the user already logged in, and does nothing when no one is
     * logged in. Under the "bindFacebook" key it re-registers the bind receiver. Only when
     * PelvoBexData reports type 0 does it log out of Facebook, log in again and send the bind
     * request, whose result goes to the handler's 127 branch.
     */
    public void bindFacebook(Activity activity, OnBindListener listener) {
        //必须是在登录的状态下才能进行绑定操作
        if (PelvoBexData.getInstance().isLogined()) {
            bindListener = listener;
            RunOnceGuard.getInstance().runIfAbsent("bindFacebook", new RunOnceGuard.Callback() {
                @Override
                public void run() {
                    // Both bind flows use this action, so this call replaces a receiver left by a
                    // Google bind.
                    String processName = getPackageName().concat("_APPAAME_ACTION_BIND");
                    unregisterProcessReceiver(processName);
                    registerProcessReceiver(processName, bindProcessListener);
                    if (PelvoBexData.getInstance().getType() == 0) {
                        // The session is logged out here before logIn. It is logged out again
                        // later, either by the 127 branch or by the request failure path.
                        getFacebookAPI().logOut();
                        getFacebookAPI().logIn(activity, new FacebookLoginHelper.LoginListener() {
                            @Override
                            public void onSuccess() {
                                // The id is stored before the request is built. buildQueryString
                                // runs as an argument of the GetRequest constructor, so it is
                                // evaluated before the id is reset below.
                                PelvoBexData.getInstance().setFBid(getFacebookAPI().getUserId());
                                new GetRequest(PathConfig.UrlConfig.gact211Url, SdkRequestBuilder.buildQueryString(null), new BaseRequest.ResponseCallback() {
                                    @Override
                                    public void onFailure() {
                                        //绑定失败
                                        listener.onBindFail("");
                                        showError(activity, processName);
                                        getFacebookAPI().logOut();
                                        // Each completion path removes the "bindFacebook" key,
                                        // which frees it for the next bind.
                                        RunOnceGuard.getInstance().remove("bindFacebook");
                                    }

                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        LogUtil.logInfo("facebook绑定", result.toString());
                                        //绑定成功
                                        Message message = handler.obtainMessage();
                                        // The response is not checked here. The 127 branch decides
                                        // success from the JSON text.
                                        message.what = 127;
                                        message.obj = activity;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("param1", processName);
                                        bundle.putString("param2", result.toString());
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                        RunOnceGuard.getInstance().remove("bindFacebook");
                                    }
                                });
                                PelvoBexData.getInstance().setFBid("");
                            }

                            @Override
                            public void onFailure(String error) {
                                // On a provider failure the key is released first. The listener
                                // then gets the error text, which is also posted to the
                                // facebookErrorCode branch for a toast and sent in the error
                                // broadcast.
                                RunOnceGuard.getInstance().remove("bindFacebook");
                                listener.onBindFail(error);
                                Bundle bundle = new Bundle();
                                bundle.putString("facebook_error", error);
                                sendMessage(facebookErrorCode, activity, bundle);
                                showErrorMessage(activity, processName, error);
                            }
                        });
                    } else {
                        // Any type other than 0 is refused with a code 37 broadcast on the bind
                        // action, and the listener is not called.
                        ResourceUtil.sendBroadcast(processName, 37, activity);
                        RunOnceGuard.getInstance().remove("bindFacebook");
                    }
                }
            });
        }
    }

    /**
     * Logs in as a guest only if no one is logged in. When GuestAPI returns both an empty serial
     * number and an empty Android id, the notice dialog is shown and guestLogin runs only if the
     * user confirms. Otherwise guestLogin runs at once.
     */
    public void loginAsGuest(final Activity activity, final OnLoginListener listener) {
        //如果没有登录才执行登录操作
        if (!PelvoBexData.getInstance().isLogined()) {
            // Stored before guestLogin runs, because both the handler's 125 branch and the request
            // failure path notify this field.
            loginListener = listener;
            final GuestAPI guestAPI = new GuestAPI(activity);
            final String serialNumber = guestAPI.getSerialNumber();
            final String androidID = guestAPI.getAndroidId();
            //序列号和androidID都为空的时候,弹出提示框
            if (serialNumber.equals("") && androidID.equals("")) {
                showPrompt(activity, new NoticeDialog.ClickListener() {
                    @Override
                    public void onConfirm() {
                        guestLogin(activity, serialNumber, androidID);
                    }
                });
            } else {
                guestLogin(activity, serialNumber, androidID);
            }
        }
    }

    /**
     * Turns off customer service, then under the "guest_login" key re-registers the login receiver
     * and clears old login info. It then seeds the pending entity with the two device ids and
     * sends the guest request. The ids are put on the entity before the query string is built.
     */
    private void guestLogin(final Activity activity, String serialNumber, String androidID) {
        serviceEnabled = false;
        RunOnceGuard.getInstance().runIfAbsent("guest_login", new RunOnceGuard.Callback() {
            @Override
            public void run() {
                String processName = getPackageName().concat("_APPAAME_ACTION_LOGIN");
                unregisterProcessReceiver(processName);
                registerProcessReceiver(processName, loginProcessListener);
                //清除老的登录用户信息
                clearAllLoginInfo();
                // Reads back the entity a previous guest success saved under "0", so that user's
                // stored fields are kept and only the two ids are replaced. A new entity is used
                // when none was saved.
                UserEntity entity = PelvoBexData.getInstance().getUserInfo("0");
                if (entity == null) {
                    entity = new UserEntity();
                }
                entity.setSerialNumber(serialNumber);
                entity.setAndroidId(androidID);
                PelvoBexData.getInstance().setLoginJSONResultEntity(entity);

                new GetRequest(PathConfig.UrlConfig.gact1121Url, SdkRequestBuilder.buildQueryString(null), new BaseRequest.ResponseCallback() {
                    @Override
                    public void onFailure() {
                        // A request failure undoes what the flow set up: it clears login info,
                        // notifies the listener with an empty message, broadcasts the error,
                        // releases the key and turns customer service back on.
                        clearAllLoginInfo();
                        loginListener.onLoginFail("");
                        showError(activity, processName);
                        RunOnceGuard.getInstance().remove("guest_login");
                        serviceEnabled = true;
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        //请求登录成功
                        LogUtil.logInfo("游客登陆", result.toString());
                        // The activity travels as msg.obj so that the handler can close the menu
                        // and show errors on it.
                        Message message = handler.obtainMessage();
                        message.what = 125;
                        message.obj = activity;
                        Bundle bundle = new Bundle();
                        bundle.putString("param1", processName);
                        bundle.putString("param2", result.toString());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        RunOnceGuard.getInstance().remove("guest_login");
                        serviceEnabled = true;
                    }
                });
            }
        });
    }

    /**
     * Starts the customer service activity unless a login flow is running, in which case the call
     * is dropped without notice.
     */
    public void openCustomerService(Context context) {
        if (serviceEnabled) {
            context.startActivity(new Intent(context, PelvoBexCustomerServiceActivity.class));
        }
    }

    /**
     * Google counterpart of bindFacebook, run under the "BindGoogle" key and started with the
     * request code RC_BIND_IN. The Google id is stored and the Google session is signed out before
     * the bind request is sent. The result then goes to the handler's 130 branch.
     */
    public void bindGoogle(final AppCompatActivity appCompatActivity, final OnBindListener listener) {
        //必须是在登录的状态下才能进行绑定操作
        if (PelvoBexData.getInstance().isLogined()) {
            bindListener = listener;
            RunOnceGuard.getInstance().runIfAbsent("BindGoogle", new RunOnceGuard.Callback() {
                @Override
                public void run() {
                    final String processName = getPackageName().concat("_APPAAME_ACTION_BIND");
                    unregisterProcessReceiver(processName);
                    registerProcessReceiver(processName, bindProcessListener);
                    if (PelvoBexData.getInstance().getType() == 0) {
                        getGoogleAPI().googleLogin(appCompatActivity, getGoogleAPI().RC_BIND_IN, new GoogleAPI.GoogleLoginListener() {
                            @Override
                            public void onLoginSuccess() {
                                // The id is read before signOut, because signOut runs in the next
                                // step.
                                String googleId = getGoogleAPI().getGoogleUserId();
                                PelvoBexData.getInstance().setGGid(googleId);
                                //由于google绑定后，获取到了googleId，注销登录
                                getGoogleAPI().signOut();
                                new GetRequest(PathConfig.UrlConfig.gact311Url, SdkRequestBuilder.buildQueryString(null), new BaseRequest.ResponseCallback() {
                                    @Override
                                    public void onFailure() {
                                        //绑定失败
                                        listener.onBindFail("");
                                        showError(appCompatActivity, processName);
                                        RunOnceGuard.getInstance().remove("BindGoogle");
                                    }

                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        LogUtil.logInfo("google绑定", result.toString());
                                        //绑定成功
                                        Message message = handler.obtainMessage();
                                        message.what = 130;
                                        message.obj = appCompatActivity;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("param1", processName);
                                        bundle.putString("param2", result.toString());
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                        RunOnceGuard.getInstance().remove("BindGoogle");
                                    }
                                });
                                // buildQueryString has already run as the constructor argument
                                // above, so clearing the id here comes after the query string was
                                // built.
                                PelvoBexData.getInstance().setGGid("");
                            }

                            @Override
                            public void onLoginFailure(int errorCode) {
                                // On a sign-in failure the listener gets an empty message, and the
                                // status code is posted to the googleErrorCode branch for a toast.
                                RunOnceGuard.getInstance().remove("BindGoogle");
                                listener.onBindFail("");
                                showError(appCompatActivity, processName);
                                Bundle bundle = new Bundle();
                                bundle.putInt("statusCode", errorCode);
                                sendMessage(googleErrorCode, appCompatActivity, bundle);
                            }
                        });
                    } else {
                        ResourceUtil.sendBroadcast(processName, 37, appCompatActivity);
                        RunOnceGuard.getInstance().remove("BindGoogle");
                    }
                }
            });
        }
    }

    /**
     * Facebook login, which runs only when no one is logged in. It turns off customer service,
     * then under the "facebook_login" key re-registers the login receiver, clears old login info
     * and starts Facebook login. On success, the user saved under "5" (or a new entity) gets the
     * Facebook id and becomes the pending entity before the request is sent. The result goes to
     * the handler's 126 branch.
     */
    public void loginWithFacebook(final Activity activity, final OnLoginListener listener) {
        if (!PelvoBexData.getInstance().isLogined()) {
            loginListener = listener;
            serviceEnabled = false;
            RunOnceGuard.getInstance().runIfAbsent("facebook_login", new RunOnceGuard.Callback() {
                @Override
                public void run() {
                    final String processName = getPackageName().concat("_APPAAME_ACTION_LOGIN");
                    unregisterProcessReceiver(processName);
                    registerProcessReceiver(processName, loginProcessListener);
                    //清除老的登录用户信息
                    clearAllLoginInfo();
                    getFacebookAPI().logIn(activity, new FacebookLoginHelper.LoginListener() {
                        @Override
                        public void onSuccess() {
                            //将用户信息保存到临时列表中
                            UserEntity entity = PelvoBexData.getInstance().getUserInfo("5");
                            if (entity == null) {
                                entity = new UserEntity();
                            }
                            entity.setFacebookId(getFacebookAPI().getUserId());
                            PelvoBexData.getInstance().setLoginJSONResultEntity(entity);
                            new GetRequest(PathConfig.UrlConfig.gact210Url, SdkRequestBuilder.buildQueryString(null), new BaseRequest.ResponseCallback() {
                                @Override
                                public void onFailure() {
                                    // A request failure clears login info, notifies the listener
                                    // with an empty message, broadcasts the error, releases the
                                    // key and turns customer service back on.
                                    clearAllLoginInfo();
                                    listener.onLoginFail("");
                                    showError(activity, processName);
                                    RunOnceGuard.getInstance().remove("facebook_login");
                                    serviceEnabled = true;
                                }

                                @Override
                                public void onSuccess(JSONObject result) {

                                    //请求登录成功
                                    LogUtil.logInfo("facebook登录", result.toString());
                                    Message message = handler.obtainMessage();
                                    message.what = 126;
                                    message.obj = activity;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("param1", processName);
                                    bundle.putString("param2", result.toString());
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    RunOnceGuard.getInstance().remove("facebook_login");
                                    serviceEnabled = true;
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            // The key and serviceEnabled are restored before the listener runs, so
                            // the listener may start another login.
                            RunOnceGuard.getInstance().remove("facebook_login");
                            serviceEnabled = true;
                            listener.onLoginFail(error);
                            Bundle bundle = new Bundle();
                            bundle.putString("facebook_error", error);
                            sendMessage(facebookErrorCode, activity, bundle);
                            showErrorMessage(activity, processName, error);
                        }
                    });
                }
            });
        }

    }

    /**
     * Google login, which runs only when no one is logged in, under the "google_login" key with
     * the request code RC_SIGN_IN. It otherwise follows loginWithFacebook, except that the saved
     * user under "6" gets the Google id and the Google session is signed out before the request.
     * The result goes to the handler's 129 branch.
     */
    public void loginWithGoogle(final AppCompatActivity appCompatActivity, final OnLoginListener listener) {
        if (!PelvoBexData.getInstance().isLogined()) {
            loginListener = listener;
            serviceEnabled = false;
            RunOnceGuard.getInstance().runIfAbsent("google_login", new RunOnceGuard.Callback() {
                @Override
                public void run() {
                    final String processName = getPackageName().concat("_APPAAME_ACTION_LOGIN");
                    unregisterProcessReceiver(processName);
                    registerProcessReceiver(processName, loginProcessListener);
                    //清除老的登录用户信息
                    clearAllLoginInfo();
                    getGoogleAPI().googleLogin(appCompatActivity, getGoogleAPI().RC_SIGN_IN, new GoogleAPI.GoogleLoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            //将用户信息保存到临时列表中
                            UserEntity entity = PelvoBexData.getInstance().getUserInfo("6");
                            if (entity == null) {
                                entity = new UserEntity();
                            }
                            // The id is copied onto the entity before the signOut call below.
                            entity.setGoogleId(getGoogleAPI().getGoogleUserId());
                            PelvoBexData.getInstance().setLoginJSONResultEntity(entity);
                            //由于google登录后，获取到了googleId，注销登录
                            getGoogleAPI().signOut();
                            new GetRequest(PathConfig.UrlConfig.gact310Url, SdkRequestBuilder.buildQueryString(null), new BaseRequest.ResponseCallback() {
                                @Override
                                public void onFailure() {
                                    clearAllLoginInfo();
                                    listener.onLoginFail("");
                                    showError(appCompatActivity, processName);
                                    RunOnceGuard.getInstance().remove("google_login");
                                    serviceEnabled = true;
                                }

                                @Override
                                public void onSuccess(JSONObject result) {
                                    //请求登录成功
                                    LogUtil.logInfo("google登录", result.toString());
                                    Message message = handler.obtainMessage();
                                    message.what = 129;
                                    message.obj = appCompatActivity;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("param1", processName);
                                    bundle.putString("param2", result.toString());
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    RunOnceGuard.getInstance().remove("google_login");
                                    serviceEnabled = true;
                                }
                            });
                        }

                        @Override
                        public void onLoginFailure(int errorCode) {
                            // On a sign-in failure the listener and the broadcast get an empty
                            // message, and the status code is posted for the googleErrorCode
                            // toast. Only after that are the key and serviceEnabled restored.
                            listener.onLoginFail("");
                            showError(appCompatActivity, processName);
                            Bundle bundle = new Bundle();
                            bundle.putInt("statusCode", errorCode);
                            sendMessage(googleErrorCode, appCompatActivity, bundle);
                            RunOnceGuard.getInstance().remove("google_login");
                            serviceEnabled = true;
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the error broadcast with an empty message, for failures that have no text of their
     * own.
     */
    private void showError(Context context, final String processName) {
        showErrorMessage(context, processName, "");
    }

    /**
     * Addresses the broadcast to processName, the action the current flow's receiver listens for,
     * with code 3 and the message stored under key_error_message.
     */
    private void showErrorMessage(Context context, String processName, String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("key_error_message", errorMessage);
        ResourceUtil.sendBroadcastWithExtras(processName, 3, context, bundle);
    }

    /**
     * Shows the shared NoticeDialog. The callback's onConfirm is what continues a guest login.
     */
    private void showPrompt(Context context, NoticeDialog.ClickListener callback) {
        getNoticeDialog().show(context, callback);
    }

    private NoticeDialog getNoticeDialog() {
        return NoticeDialog.getInstance();
    }

    private FacebookLoginHelper getFacebookAPI() {
        return FacebookLoginHelper.getInstance();
    }

    private GoogleAPI getGoogleAPI() {
        return GoogleAPI.getInstance();
    }

    /**
     * Used as the prefix of the login and bind action names, which ties the actions to the host
     * package.
     */
    private String getPackageName() {
        return PelvoBexData.getInstance().getPackage_name();
    }

    /**
     * Clears both the current login and the last logged-in user. It is called when each login flow
     * starts, on request failures during login, and when the handler's login branches get a
     * rejected response.
     */
    private void clearAllLoginInfo() {
        PelvoBexData.getInstance().clearLoginInfo();
        PelvoBexData.getInstance().clearLastLoginUserInfo();
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Compiles the pattern on every call and reports whether it occurs anywhere in the string.
     * With the constants above this amounts to a plain substring search.
     */
    private boolean containsPattern(String string, String pattern) {
        return Pattern.compile(pattern).matcher(string).find();
    }

    /**
     * Takes effect when the next login flow re-registers its receiver.
     */
    public void setLoginProcessListener(OnProcessListener listener) {
        loginProcessListener = listener;
    }

    /**
     * Takes effect when the next bind flow re-registers its receiver.
     */
    public void setBindProcessListener(OnProcessListener listener) {
        this.bindProcessListener = listener;
    }

    public OnProcessListener getLoginProcessListener() {
        return loginProcessListener;
    }

    public OnProcessListener getBindProcessListener() {
        return bindProcessListener;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
