/*
 * Background service that tracks whether the app named by the package extra in its start intent is
 * in the foreground. ForegroundMonitor polls the top running task every 200 ms and broadcasts the
 * foreground or background action whenever the state changes. ActionReceiver turns the foreground
 * broadcast into checkAppState and the background broadcast into a flag on the PelvoBexData
 * singleton. The menu and foreground flags are static, so they are shared across service instances
 * and reset in onDestroy.
 */
package com.pelvobex.southeastasia.sdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.pelvobex.southeastasia.sdk.util.processutil.AndroidAppProcess;
import com.pelvobex.southeastasia.sdk.util.processutil.ProcessUtil;

import java.util.List;

public class PelvoBexMenuService extends Service {

    private static final String TAG = PelvoBexMenuService.class.getSimpleName();

    private static boolean isStartMenuShown = false;

    private static boolean isMenuVisible = false;

    private static boolean isAppForeground = false;

    /**
     * Empty until onStartCommand receives the package extra; both the poller and checkAppState
     * compare against it.
     */
    private String packageName = "";

    private static boolean isServiceRunning = false;

    /**
     * Broadcast action names: notifyState sends the foreground and background ones, and
     * ActionReceiver dispatches on all of them by exact string match.
     */
    private String actionStartMenu = "";
    private String actionAppForeground = "";
    private String actionAppBackground = "";
    private String actionOrientationChange = "";
    private String actionShowMenu = "";
    private String actionHideMenu = "";
    private String actionLoginSuccess = "";
    private String actionSwitchAccount = "";

    ForegroundMonitor monitorTask;
    ActionReceiver actionReceiver;

    int retryCount;

    int checkInterval;

    /**
     * 应用在前台时检查登录状态
     */
    private void checkAppState(final Context context) {

        // API 22 及以下
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On these versions no foreground test is made; the app is assumed to be running and
            // the login state is checked directly.
            LogUtil.logInfo(TAG, "应用运行中...");

            checkLoginState();
        }
        // API 23 及以上
        else {
            // 判断应用是否在前台
            if (isAppInForeground(context, packageName)) {
                LogUtil.logInfo(TAG, "应用运行中...");
                checkLoginState();
            }
        }

    }

    public static boolean isAppInForeground(Context context, String packageName) {

        // Returns true at the first process whose package matches and whose foreground flag is
        // set; an empty list or no match falls through to false.
        List<AndroidAppProcess> processes = ProcessUtil.getRunningAppProcesses(context);

        for (AndroidAppProcess process : processes) {
            if (process.getPackageName().equals(packageName)) {
                if (process.foreground) {
                    LogUtil.logInfo(TAG, "应用在前台运行:" + packageName);
                    return true;
                }
            }
        }
        LogUtil.logInfo(TAG, "应用在后台运行:" + packageName);
        return false;
    }

    protected void checkLoginState() {
        // 登录状态
        if (!PelvoBexData.getInstance().isLogined()) {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        retryCount = 0;
        checkInterval = 500;
        LogUtil.logInfo(TAG, "onCreate..");
    }

    @Override
    public void onDestroy() {
        // stop() only sets a flag, so the loop ends at its next check, up to about 200 ms later;
        // the references are cleared so a repeated teardown does nothing.
        if (monitorTask != null) {
            monitorTask.stop();
            monitorTask = null;
        }
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        // Static, so they must be reset here or a recreated service would start with the old menu
        // and foreground state.
        isMenuVisible = false;
        isAppForeground = false;
        super.onDestroy();
        LogUtil.logInfo(TAG, "service onDestroy..");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.logInfo(TAG, "onStart..........");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logInfo(TAG, "onStartCommand..........");
        // The intent can be null when the system restarts the service; without the extra, the
        // earlier packageName is kept.
        if (intent != null && intent.hasExtra("APPAAME_PACKAGENAME")) {
            packageName = intent.getStringExtra("APPAAME_PACKAGENAME");
            if (CommonUtil.isEmpty(packageName)) {
                // The exception is built only to supply the logged message; it is never thrown,
                // and the service stops itself instead.
                RuntimeException exception =
                        new IllegalStateException("PelvoBex SDK Error: please init packageName!");
                Log.e(TAG, exception.getMessage());
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    class ActionReceiver extends BroadcastReceiver {

        PelvoBexMenuService service;

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (service.actionStartMenu.equals(action)) {
                LogUtil.logInfo(TAG, "开始菜单服务...");
            } else if (service.actionAppForeground.equals(action)) {
                service.checkAppState(context);
            } else if (service.actionAppBackground.equals(action)) {
                LogUtil.logInfo(TAG, "应用暂停中..." + action);
                // Going to the background sets the same welcome-toast flag that a successful login
                // or account switch sets.
                PelvoBexData.getInstance().setCanShowWelcomeToast(true);
            } else if (service.actionOrientationChange.equals(action)) {
                LogUtil.logInfo(TAG, "屏幕方向改变..." + action);
            } else if (service.actionShowMenu.equals(action)) {
                LogUtil.logInfo(TAG, "显示开始菜单..." + action);
            } else if (service.actionHideMenu.equals(action)) {
                LogUtil.logInfo(TAG, "隐藏开始菜单...");
            } else if (service.actionLoginSuccess.equals(action) || service.actionSwitchAccount.equals(action)) {
                // Login success and account switch both need code 35 or 36 in the APPAAME_CODE
                // extra; a missing extra reads as 0 and is ignored.
                if (35 == intent.getIntExtra("APPAAME_CODE", 0)
                        || 36 == intent.getIntExtra("APPAAME_CODE", 0)) {

                    LogUtil.logInfo(TAG, "服务中。。登录/切换账号成功...");
                    PelvoBexData.getInstance().setCanShowWelcomeToast(true);
                }
            }
        }
    }

    class ForegroundMonitor extends AsyncTask {

        PelvoBexMenuService service;

        private boolean stopped;

        /**
         * Starts false, so the first broadcast is a foreground one once the app is seen on top; if
         * the app begins in the background, nothing is sent until it first comes to the front.
         */
        private boolean lastForeground;

        protected Boolean monitorLoop(Object... args) {
            // An interrupt is only printed and does not end the loop; stop() is what ends it.
            while (!stopped) {
                boolean isForegroundNow = isForeground();
                if (lastForeground != isForegroundNow) {
                    notifyState(isForegroundNow);
                    lastForeground = isForegroundNow;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return true;
        }

        public void notifyState(boolean foreground) {
            if (foreground) {
                service.sendBroadcast(new Intent(service.actionAppForeground));
            } else {
                service.sendBroadcast(new Intent(service.actionAppBackground));
            }
        }

        public boolean isForeground() {
            ActivityManager manager = (ActivityManager) service.getSystemService(Service.ACTIVITY_SERVICE);
            // getRunningTasks lists the most recent task first, so element 0 is the task on top,
            // and its top activity's package is compared with packageName.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
            return service.packageName.equals(tasks.get(0).topActivity.getPackageName());
        }

        public void stop() {
            stopped = true;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return monitorLoop(args);
        }
    }

}
