/*
 * Collects game analytics events into a local report table and uploads them in the background.
 * Public entry points validate their arguments, copy them into the shared SdkSettings singleton,
 * pick a test or release URL from the app id, and save a row whose body is built from those
 * settings. Role reports are dropped until setUserInfo has stored an account id. InitSDK must run
 * first: it creates the Volley queue and the database, fetches the advertising id on a worker
 * thread before saving the start report, and starts a loop that every 3 seconds reads unsent rows
 * and POSTs each one. A row is marked sent only when the server's JSON reply has result 1;
 * pendingBodies keeps one body from being in flight twice.
 */
package com.norbetro.analysis.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norbetro.analysis.session.SdkSettings;
import com.norbetro.analysis.data.api.url.ReleaseUrls;
import com.norbetro.analysis.data.api.url.TestUrls;
import com.norbetro.analysis.support.ValueChecker;
import com.norbetro.analysis.support.DeviceIdFetcher;
import com.norbetro.analysis.support.SdkLog;
import com.norbetro.analysis.support.DeviceHelper;
import com.norbetro.analysis.support.ReportDatabase;
import com.norbetro.analysis.support.ChannelChecker;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * All state is static, so the whole process shares one queue, one handler, one in-flight list and
 * the settings held by SdkSettings.
 */
public class NorbetroKeyData {

    /**
     * 正在发送中的上报内容，避免重复发送
     */
    private static ArrayList<String> pendingBodies = new ArrayList<String>();
    /**
     * 用于异步HTTP请求的请求队列
     */
    static RequestQueue requestQueue = null;
    /**
     * Bound to the main looper, so both the poll and the database query it posts run on the UI
     * thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    static String logTag = "NorbetroKeyData";


    /**
     * 初始化sdk环境，任何接口的成功调用均以此接口调用成功为前提。
     *
     * @param context: Context对象的实例，建议传入应用的上层Context，避免SDK使用时发生内存泄漏
     */
    public static void InitSDK(Context context, int appId, String appKey, String channel) {
        // The validity check and the stored channel both use the fixed channel literal. When the
        // check fails, nothing below runs: requestQueue stays null, the database is not opened and
        // no poll is scheduled.
        if (ChannelChecker.isValidChannel("10002055")) {
            SdkLog.logInfo(logTag, "==================   Init NorbetroKeyData SDK 2.1.1.6  Success    ==================");

            ChannelChecker.setAppContext(context);
            SdkSettings.getInstance().setAppId(appId);
            SdkSettings.getInstance().setSignKey(appKey);
            SdkSettings.getInstance().setChannel("10002055");
            // Volley gets the application context, so the long-lived queue keeps no reference to
            // the caller's activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            ReportDatabase.init(context, "PelvoBexDatabase.db", 1);
            // Runs on a worker thread, so the start report may be saved after InitSDK has already
            // returned.
            fetchDeviceIdAsync(context);
            // Starts the endless 3-second poll that uploads saved rows. Without this call, rows
            // would be saved but never sent.
            scheduleRetry();
        } else {
            SdkLog.logError(logTag, "( -_- )....Init NorbetroKeyData SDK failed,please check if channel is right!");
        }
    }

    /**
     * 上报前，检查是否已调用setUserInfo
     *
     * @param context:    当前上下文的Context
     * @param currentURL: 上报地址
     * @param caller:     当前上报类型的字符串表示
     */
    private static void reportWithCheck(Context context, String currentURL, String caller) {
        // An empty account id means setUserInfo has not succeeded yet. The event is only logged
        // and discarded, not queued for later.
        if (ValueChecker.isEmpty(SdkSettings.getInstance().getAccountId())) {
            SdkLog.logError(logTag, "NorbetroKeyData.setUserInfo() must be called before.");
            return;
        }
        cacheReport(context, currentURL, caller);
    }

    /**
     * 打印参数不合法错误日志
     *
     * @param paramsName:参数名字
     */
    private static void logInvalidParam(String paramsName) {
        // Only logs the problem. Each caller returns right after this, so nothing is stored or
        // reported for an invalid call.
        SdkLog.logError(logTag, String.format("parameters %s is unqualified, Please check the input.", paramsName));
    }

    /**
     * 异步获取设备id，然后上报启动事件
     */
    private static void fetchDeviceIdAsync(final Context context) {
        // The advertising id is fetched off the main thread. The start report is saved only after
        // DeviceHelper.sid4 is set, so its body is built with the id present.
        new Thread(new Runnable() {
            public void run() {

                try {
                    DeviceIdFetcher.AdIdInfo adIdInfo = DeviceIdFetcher.getAdvertisingInfo(context);
                    DeviceHelper.sid4 = adIdInfo.getId();
                    Log.e("id", DeviceHelper.sid4 + "");
                    // Calls cacheReport directly rather than reportWithCheck, so the start report
                    // is saved even before any account id exists.
                    reportStartEvent(context);
                } catch (Exception e) {
                    // If fetching the id throws, the start report is never saved and sid4 keeps
                    // its previous value.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 将待发送的上报数据保存到本地
     *
     * @param context:    当前的上下文Context
     * @param currentURL: 上报地址
     * @param caller:     类型名称字符串
     */
    private static void cacheReport(Context context, String currentURL, final String caller) {

        // An empty URL saves nothing. The "no" flag marks the row unsent, which is what the poll's
        // query picks up.
        if (!ValueChecker.isEmpty(currentURL)) {
            //判断渠道是否符合规则
            if (ChannelChecker.isValidChannel(SdkSettings.getInstance().getChannel())) {
                // The body is built from the current shared SdkSettings state at save time, so
                // later changes to that state do not alter already saved rows.
                ReportDatabase.save(currentURL, DeviceHelper.buildParams(context), caller, "no");
            } else {
                SdkLog.logError(logTag, "( -_- )....Init NorbetroKeyData SDK failed,please check if channel is right!");
            }
        }
    }

    /**
     * 发送具体type的事件报
     *
     * @param url     上报地址
     * @param body    上报的内容
     * @param caller: 当前事件的类型名称字符串
     */
    private static void sendReport(final String url, final String body, final String caller) {
        // Logged before the request is queued. The response and error callbacks log again with the
        // outcome.
        SdkLog.logInfo(logTag, caller.concat(":").concat("\nurl:").concat(url));

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(final String response) {
                        // The body leaves the in-flight list on every response, whatever the
                        // result, so the next poll may resend it unless it gets marked sent below.
                        pendingBodies.remove(body);
                        SdkLog.logInfo(logTag, caller.concat(":").concat("\nurl:").concat(url).concat("\nrespone:").concat(response));

                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt yields 0 when "result" is missing or not a number. For
                            // example, {"result":0} or a body with no result field leaves the row
                            // unsent, and it is retried on a later poll. Unparseable text lands in
                            // the catch below with the same effect.
                            if (json.optInt("result") == 1) {

                                // The row is found by its body text, so rows with identical bodies
                                // are updated together.
                                ReportDatabase.updateSuccess(body, "yes");
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {

                        // Removing the body on failure lets the next poll, about 3 seconds later,
                        // try the row again. The row itself stays unsent.
                        pendingBodies.remove(body);
                        try {
                            // Reports the HTTP status when the server answered, such as 500;
                            // timeouts and connection failures carry no networkResponse, so the
                            // error's own text is logged instead.
                            SdkLog.logError(logTag, caller.concat(":").concat("\nurl:").concat(url).concat("\nerror:").concat(error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : error.toString()));
                        } catch (Exception e) {
                            SdkLog.logError(logTag, caller.concat(":").concat("\nurl:").concat(url).concat("\n:").concat(" error message catch failed"));
                        }
                    }
                }
        ) {
            // Sends the stored body string as the raw POST payload, encoded with Volley's
            // parameter encoding, instead of form-encoded parameters.
            @Override
            public byte[] getBody() {
                try {
                    return body.getBytes(getParamsEncoding());

                } catch (Exception uee) {
                    uee.printStackTrace();
                    return null;
                }

            }
        };
        // Each report is a one-off POST, so Volley's response cache is bypassed.
        stringRequest.setShouldCache(false);
        // 10000 ms timeout, one Volley retry, backoff multiplier 1.0, so the retry also waits
        // 10000 ms. Any further retries come from the poll, not from Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Requires InitSDK to have created requestQueue; sendReport is reached only from the poll,
        // which InitSDK starts after creating the queue.
        requestQueue.add(stringRequest);
    }

    /**
     * 启动的事件处理方法
     *
     * @param context:当前上下文Context
     */
    private static void reportStartEvent(Context context) {
        String debugUrl = TestUrls.START_URL;
        String releaseUrl = ReleaseUrls.START_URL;
        String tag = "Start Report";
        // The app id must already be set, which InitSDK does before fetching the device id.
        String url = isTestEnv() ? debugUrl : releaseUrl;
        cacheReport(context, url, tag);
    }

    /**
     * 判断是否为测试环境判定值
     *
     * @return boolean类型 如果为true，代表是测试环境，false，则为非测试环境
     */
    private static boolean isTestEnv() {
        // The test environment covers app id 1000 and ids 5001 to 5999. For example, 5500 gives
        // true, while 5000, 6000 and 1001 give false and use the release URLs.
        return SdkSettings.getInstance().getAppId() == 1000 || (SdkSettings.getInstance().getAppId() > 5000 && SdkSettings.getInstance().getAppId() < 6000);
    }

    /**
     * @deprecated 消费和资产变化上报
     */
    @Deprecated
    public static void costracking(Context context, String actionID, String actionIDDes, int firstCurrencyCost, int changeType) {

        //消费、资产变化类型简单描述，不能为空
        if (ValueChecker.isEmpty(actionID)) {
            // Each check returns on the first failure, so at most one parameter problem is logged
            // per call.
            logInvalidParam("actionID");
            return;
        }
        //消费、资产变化类型描述，不能为空
        if (ValueChecker.isEmpty(actionIDDes)) {
            logInvalidParam("actionIDDes");
            return;
        }
        //消费数量，必须大于等于0
        if (firstCurrencyCost < 0) {
            // The logged name is "itemNumber", not the Java parameter name. Zero is accepted.
            logInvalidParam("itemNumber");
            return;
        }
        //变化类型:0消耗、1获得
        if (changeType != 0 && changeType != 1) {
            logInvalidParam("changeType");
            return;
        }
        // These values go into the shared settings before the account check runs, so they are
        // stored even when the report itself is rejected.
        SdkSettings.getInstance().setActionId(actionID);
        SdkSettings.getInstance().setActionName(actionIDDes);
        SdkSettings.getInstance().setChangeCount(String.valueOf(firstCurrencyCost));
        SdkSettings.getInstance().setChangeType(String.valueOf(changeType));
        String debugUrl = TestUrls.COST_URL;
        String releaseUrl = ReleaseUrls.COST_URL;
        String tag = "Cost Report";
        String url = isTestEnv() ? debugUrl : releaseUrl;
        reportWithCheck(context, url, tag);
    }

    /**
     * 轮询查看是否有待发送的上报，如果有，则发送。
     */
    private static void scheduleRetry() {
        // The query runs on the main looper, and pendingBodies is touched here and in the Volley
        // callbacks, which are delivered on the main thread by default; this keeps the list
        // single-threaded.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ReportDatabase.queryUnsent(new ReportDatabase.ReportListener() {
                    @Override
                    public void onReport(String url, String message, String tag) {

                        // Skipping a body already in flight stops a slow request from being sent
                        // again by the next 3-second poll while it is still waiting for its reply.
                        if (!pendingBodies.contains(message)) {
                            pendingBodies.add(message);
                            sendReport(url, message, tag);
                        }
                    }
                });
            }
        });

        //等待3秒的延迟
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                // Each run posts the next one, so the poll never stops once started. Each call to
                // scheduleRetry adds another loop of its own.
                scheduleRetry();
            }
        }, 3000);
    }

    /**
     * 返回当前初始化SDK时所使用的渠道名称
     *
     * @return 渠道Str
     */
    @Deprecated
    public static String getChannel() {
        // Returns whatever channel InitSDK stored. Before a successful InitSDK, this is whatever
        // SdkSettings holds by default.
        SdkLog.logInfo(logTag, "What channel you get is" + SdkSettings.getInstance().getChannel());
        return SdkSettings.getInstance().getChannel();
    }

    /**
     * @param missionId:       任务id，非空
     * @param missionType:     任务类型，须以"Main"开头，长度不少于5
     * @param missionStatus:   任务状态，只支持1或2
     * @param missionStar:     任务星级，必须大于等于0
     * @param missionCostTime: 任务耗时，必须大于等于-1
     * @deprecated 任务报接口
     */
    @Deprecated
    public static void missionInfo(Context context, String missionId, String missionType, int missionStatus, int missionStar, int missionCostTime) {

        if (ValueChecker.isEmpty(missionId)) {
            logInvalidParam("missionId");
            return;
        }
        // The type must be at least 5 characters long and start with "Main". For example, "Main1"
        // passes, while "Main" fails on length and "Side1" fails on prefix.
        if (ValueChecker.isEmpty(missionType) || missionType.length() < 5 || !missionType.substring(0, 4).equals("Main")) {
            logInvalidParam("missionType");
            return;
        }
        if (missionStatus != 1 && missionStatus != 2) {
            logInvalidParam("missionStatu");
            return;
        }
        if (missionStar < 0) {
            logInvalidParam("missionStar");
            return;
        }
        // -1 is the smallest accepted cost time, so 0 and -1 pass and -2 is rejected.
        if (missionCostTime < -1) {
            logInvalidParam("missCostTime");
            return;
        }
        // Mission fields stay in the shared settings after this report and are not cleared here.
        SdkSettings.getInstance().setMissionId(missionId);
        SdkSettings.getInstance().setMissionType(missionType);
        SdkSettings.getInstance().setMissionResult(String.valueOf(missionStatus));
        SdkSettings.getInstance().setMissionStar(String.valueOf(missionStar));
        SdkSettings.getInstance().setMissionCostTime(String.valueOf(missionCostTime));
        String debugUrl = TestUrls.MISSION_URL;
        String releaseUrl = ReleaseUrls.MISSION_URL;
        String tag = "Mission Report";
        String url = isTestEnv() ? debugUrl : releaseUrl;
        reportWithCheck(context, url, tag);
    }

    /**
     * 是否在控制台输出SDK内部运行状况
     * @param isDebug：是否开启sdk调试模式
     */
    public static void setLogShow(boolean isDebug) {
        SdkSettings.getInstance().setDebug(isDebug);
    }

    /**
     * @param userID:         角色账号ID，长度小于等于100，非空
     * @param roleID:         角色ID，长度小于等于100，非空
     * @param roleName:       角色名称，长度小于等于100，非空
     * @param roleJob:        角色的职业，null时按""处理
     * @param roleExtra:      角色的附加信息
     * @param serverNameID:   服务器id，长度小于等于100，非空
     * @param fightingPower:  玩家对应角色的战斗力，long类型，不超过16位
     * @param firstCurrency:  游戏代币1数量，long类型，不超过16位
     * @param secondCurrency: 游戏代币2数量，long类型，不超过16位
     * @param roleSex:        当前账号对应角色的性别，只支持1,2或者0
     * @param vipLevel:       当前账号对应角色的vip等级, int类型，必须大于等于0
     * @param vipExp:         当前账号对应角色的vip经验, int类型，必须大于等于0
     * @param roleLevel:      当前账号对应角色的等级, int类型，必须大于等于0
     */
    @Deprecated
    public static void setUserInfo(String userID, String roleID, String roleName,
                                   int roleSex, String roleJob,
                                   int roleLevel, int vipLevel, int vipExp,
                                   String serverNameID, String roleExtra,
                                   long firstCurrency, long secondCurrency,
                                   long fightingPower) {


        //当玩家输入参数为空时，转化为合法的默认值
        if (ValueChecker.isEmpty(roleSex)) roleSex = 0;
        // Defaults are applied before validation, so values ValueChecker treats as empty reach the
        // checks below as 0 or "".
        if (ValueChecker.isEmpty(roleJob)) roleJob = "";
        if (ValueChecker.isEmpty(roleLevel)) roleLevel = 0;
        if (ValueChecker.isEmpty(vipLevel)) vipLevel = 0;
        if (ValueChecker.isEmpty(vipExp)) vipExp = 0;
        if (ValueChecker.isEmpty(fightingPower)) fightingPower = 0l;

        if (ValueChecker.isEmpty(userID) || userID.length() > 100) {
            logInvalidParam("accountId");
            return;
        }
        if (ValueChecker.isEmpty(roleID) || roleID.length() > 100) {
            logInvalidParam("roleId");
            return;
        }
        if (ValueChecker.isEmpty(roleName) || roleName.length() > 100) {
            logInvalidParam("roleName");
            return;
        }
        if (roleSex != 1 && roleSex != 2 && roleSex != 0) {
            logInvalidParam("roleSex");
            return;
        }
        if (ValueChecker.isIllegal(roleJob)) {
            logInvalidParam("roleJob");
            return;
        }
        // Length is measured on the decimal string, minus sign included.
        if (roleLevel < 0 || String.valueOf(roleLevel).length() > 16) {
            logInvalidParam("roleLevel");
            return;
        }
        if (vipLevel < 0 || String.valueOf(vipLevel).length() > 16) {
            logInvalidParam("vipLevel");
            return;
        }
        if (vipExp < 0 || String.valueOf(vipExp).length() > 16) {
            logInvalidParam("vipExp");
            return;
        }
        if (ValueChecker.isEmpty(serverNameID) || serverNameID.length() > 100) {
            logInvalidParam("serverId");
            return;
        }
        // The currencies have no lower bound: negative values pass as long as the string, minus
        // sign included, is at most 16 characters. For example, 9999999999999999 passes and
        // 10000000000000000, with 17 digits, fails.
        if (String.valueOf(firstCurrency).length() > 16) {
            logInvalidParam("firstCurrency");
            return;
        }
        if (String.valueOf(secondCurrency).length() > 16) {
            logInvalidParam("secondCurrency");
            return;
        }
        if (String.valueOf(fightingPower).length() > 16) {
            logInvalidParam("fightingPower");
            return;
        }

        // Nothing is stored unless every check above has passed, so a rejected call leaves the
        // previous user info intact.
        SdkSettings.getInstance().setAccountId(userID);
        SdkSettings.getInstance().setRoleId(roleID);
        SdkSettings.getInstance().setRoleName(roleName);
        SdkSettings.getInstance().setRoleSex(String.valueOf(roleSex));
        SdkSettings.getInstance().setRoleJob(roleJob);
        SdkSettings.getInstance().setRoleLevel(String.valueOf(roleLevel));
        SdkSettings.getInstance().setServerId(serverNameID);
        // roleExtra is stored with setServerName, and the server id is stored separately with
        // setServerId.
        SdkSettings.getInstance().setServerName(roleExtra);
        SdkSettings.getInstance().setVipExp(String.valueOf(vipExp));
        SdkSettings.getInstance().setVipLevel(String.valueOf(vipLevel));
        SdkSettings.getInstance().setRoleDiamond(String.valueOf(firstCurrency));
        SdkSettings.getInstance().setRoleCoin(String.valueOf(secondCurrency));
        SdkSettings.getInstance().setRolePower(String.valueOf(fightingPower));
    }

    /**
     * 更新角色信息，未传入的性别、职业、附加信息和代币2数量按默认值设定。
     *
     * @param userID:         角色账号ID，长度小于等于100，非空
     * @param roleID:         角色ID，长度小于等于100，非空
     * @param roleName:       角色名称，长度小于等于100，非空
     * @param vipLevel:       当前账号对应角色的vip等级, int类型，必须大于等于0
     * @param vipExp:         当前账号对应角色的vip经验, int类型，必须大于等于0
     * @param roleLevel:      当前账号对应角色的等级, int类型，必须大于等于0
     * @param serverNameID:   服务器id，长度小于等于100，非空
     * @param fightingPower:  玩家对应角色的战斗力，long类型，不超过16位
     * @param firstCurrency:  游戏代币1数量，long类型，不超过16位
     */
    public static void updateUserInfo(String userID, String roleID, String roleName,
                                      int roleLevel, int vipLevel, int vipExp,
                                      String serverNameID,
                                      long firstCurrency, long fightingPower) {
        //调用基础接口实现更新
        setUserInfo(userID, roleID, roleName,
                0, "",
                roleLevel, vipLevel, vipExp,
                serverNameID, "",
                firstCurrency, 0L, fightingPower);
    }

    /**
     * 角色创建上报接口
     */
    public static void useRegEvent(Context context) {
        String debugUrl = TestUrls.ROLE_REG_URL;
        String releaseUrl = ReleaseUrls.ROLE_REG_URL;
        String tag = "Role reg Report";
        String url = isTestEnv() ? debugUrl : releaseUrl;
        // Sends no fields of its own; the body carries whatever user info setUserInfo last stored.
        reportWithCheck(context, url, tag);
    }


    /**
     * 角色登录上报接口
     */
    public static void userLoginEvent(Context context) {
        //1表示登录
        SdkSettings.getInstance().setLoginType("1");
        // The login time is stored as epoch milliseconds before the body is built, so this report
        // carries it.
        SdkSettings.getInstance().setLoginTime(System.currentTimeMillis());
        String debugUrl = TestUrls.LOGIN_URL;
        String releaseUrl = ReleaseUrls.LOGIN_URL;
        String tag = "Role Login Report";

        // Login and logout share the same URL and are told apart only by the login type stored
        // just above.
        String url = isTestEnv() ? debugUrl : releaseUrl;
        reportWithCheck(context, url, tag);
    }

    /**
     * @deprecated 角色登出上报接口，上报后清空已设置的信息
     */
    @Deprecated
    public static void userLogoutEvent(Context context) {
        //2表示登出
        SdkSettings.getInstance().setLoginType("2");
        String debugUrl = TestUrls.LOGIN_URL;
        String releaseUrl = ReleaseUrls.LOGIN_URL;
        String tag = "Role Logout Report";
        String url = isTestEnv() ? debugUrl : releaseUrl;
        reportWithCheck(context, url, tag);

        // The clear comes after the report because cacheReport builds and saves the body
        // synchronously, so the saved row still carries this session's values.
        SdkSettings.clear();
    }
}
