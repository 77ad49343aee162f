/*
 * Static helpers route resource lookups, toasts, one shared progress dialog, an app-settings
 * intent, result broadcasts and version and MAC queries through a single context stored by init.
 * Call init first: getGlobalContext otherwise logs and returns null, and the helpers that use it
 * then fail, some inside their own catch blocks. The toast and the progress dialog are created on
 * first use, held in static fields and reused by later calls. The name-to-id lookups hand the
 * stored context and its package name to CommonUtil.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.pelvobex.southeastasia.sdk.PelvoBex;

/**
 * 活动资源的辅助。
 *
 */
public class ResourceUtil {


    private static final String TAG = ResourceUtil.class.getSimpleName();

    private static int cachedValue = CommonUtil.getThreadTimeMillisAsInt();

    public static boolean isDebugMode() {
        return false;
    }

    public static String getChannelName() {
        return "";
    }

    public ResourceUtil() {
        super();
    }

    private static float scale = -1f;
    /**
     * The shared toast, built by getToast on first use. Later messages reuse it by changing its
     * text and duration instead of creating a new toast.
     */
    private static Toast toast;
    /**
     * The single progress dialog, bound to the context passed on the first show after it was last
     * cleared. Later calls with another activity still reuse it until dismissProgressDialog or a
     * failed show sets it back to null.
     */
    private static ProgressDialog progressDialog;
    private static int[] colorArray = null;
    private static Paint paint = null;

    public static String getStringRes(int resourceId) {
        return getGlobalContext().getString(resourceId);
    }

    /**
     * The lookup is always made in the stored context's own package, so resources of other
     * packages cannot be reached this way.
     */
    public static int getResourceId(String resourceName) {
        return CommonUtil.getResourceId(ResourceUtil.getGlobalContext(), getGlobalContext().getPackageName(), resourceName);
    }

    public static int getStringId(String resourceName) {
        return CommonUtil.getStringId(ResourceUtil.getGlobalContext(), getGlobalContext().getPackageName(), resourceName);
    }

    public static int getDrawableId(String resourceName) {
        return CommonUtil.getResourceId(ResourceUtil.getGlobalContext(), getGlobalContext().getPackageName(), resourceName);
    }

    public static int getStyleId(String resourceName) {
        return CommonUtil.getStyleId(ResourceUtil.getGlobalContext(), getGlobalContext().getPackageName(), resourceName);
    }

    public static int getViewId(String resourceName) {
        return CommonUtil.getViewId(ResourceUtil.getGlobalContext(), getGlobalContext().getPackageName(), resourceName);
    }

    public static int getColorId(String resourceName) {
        return CommonUtil.getColorId(ResourceUtil.getGlobalContext(), getGlobalContext().getPackageName(), resourceName);
    }

    public static int getLayoutId(String resourceName) {
        return CommonUtil.getLayoutId(ResourceUtil.getGlobalContext(), getGlobalContext().getPackageName(), resourceName);
    }

    public static Drawable getDrawable(String pDrawable) {
        Drawable mDrawable = null;
        try {
            // Returns null both when the id is not positive and when the lookup or load throws.
            int resourceID = getDrawableId(pDrawable);
            if (resourceID > 0) {
                mDrawable = ResourceUtil.getGlobalContext().getResources().getDrawable(resourceID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mDrawable;
    }

    /**
     * 显示进度条，消息取自字符串资源id。
     *
     * @param pActivity 主活动
     * @param pSMessId  消息资源id
     */
    public static void showProgressDialogById(Context pActivity, int pSMessId) {
        // The title is empty, the dialog is not indeterminate and it can be cancelled. The message
        // must be a valid string id, or getStringRes throws before any dialog is touched.
        showProgressDialog(pActivity, "", getStringRes(pSMessId), false, true);
    }

    private static Context appContext = null;

    /**
     * Any context is kept as given. A null argument is stored too and only logged.
     */
    public static void init(Context context) {
        appContext = context;
        if (null == appContext) {
            Log.d(TAG, "sApplicationContext======为空");
        } else {
            Log.d(TAG, appContext.toString() + "======不为空");
        }

    }

    public static Context getGlobalContext() {
        // Only logs. The null is still returned, so callers fail later rather than here.
        if (CommonUtil.isNull(appContext)) {
            LogUtil.logDebug(TAG, "MUST BE CALL 'ResourceUtil.init(Context)' IN YOUR ACTIVITY BEFORE USE 'ResourceUtil.getGlobalContext()'");
        }
        return appContext;
    }

    /**
     * A null activity does nothing. Each setter goes through getProgressDialog, so the first of
     * them may create the dialog. If any step throws, the cached dialog is dropped and the whole
     * sequence is retried once with tryAgain false. A second failure ends silently.
     */
    private static void showProgressDialogInternal(Context activity, String title, String message, boolean indeterminate, boolean cancelable, boolean tryAgain) {

        if (CommonUtil.isNotNull(activity)) {
            try {
                // A newly created dialog is already on screen with empty text, and a reused one
                // may still be showing. Dismissing first lets the new settings take effect before
                // it is shown again.
                getProgressDialog(activity).dismiss();
                getProgressDialog(activity).setTitle(title);
                getProgressDialog(activity).setMessage(message);
                getProgressDialog(activity).setIndeterminate(indeterminate);
                getProgressDialog(activity).setCancelable(cancelable);
                getProgressDialog(activity).show();
            } catch (Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                // dismissProgressDialog only clears the field when dismiss succeeds. This
                // assignment still drops the cached dialog if dismiss threw inside it.
                progressDialog = null;
                if (tryAgain) {
                    showProgressDialogInternal(activity, title, message, indeterminate, cancelable, false);
                }
            }
        }
    }

    public static void showProgressDialog(Context activity, String title, String message, boolean indeterminate, boolean cancelable) {
        showProgressDialogInternal(activity, title, message, indeterminate, cancelable, true);
    }

    /**
     * Dismiss progress dialog.
     */
    public static void dismissProgressDialog() {
        try {
            // With no cached dialog this is a no-op, so calling it repeatedly is harmless.
            if (CommonUtil.isNotNull(progressDialog)) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showToastText(int duration, CharSequence message) {
        try {
            // This local hides the field. getToast builds the toast from the global context, so it
            // depends on init having been called.
            Toast toast = getToast();
            if (CommonUtil.isNotNull(toast)) {
                toast.setText(message);
                toast.setDuration(duration);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showToastWithDuration(int duration, int resId, Object... data) {
        try {
            // The catch here covers formatting: an unknown resId or data that does not fit the
            // format throws in getFormattedString, and no toast is shown.
            showToastText(duration, getFormattedString(resId, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from startActivity are not caught here and reach the caller.
     */
    public static void openAppSettings(Context context) {
        final int apiLevel = Build.VERSION.SDK_INT;

        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        if (apiLevel >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", PelvoBex.getPackageName(), null));
        } else {
            // The extra key depends on the API level. For example, level 8 uses "pkg", while level
            // 7 or lower uses the longer settings key.
            final String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");

            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, PelvoBex.getPackageName());
        }

        context.startActivity(intent);
    }

    private static Toast getToast() {
        if (toast == null) {
            toast = Toast.makeText(getGlobalContext(), "", Toast.LENGTH_SHORT);
        }
        return toast;
    }

    private static ProgressDialog getProgressDialog(Context activity) {
        if (progressDialog == null) {
            // ProgressDialog.show displays the dialog at once. It can be cancelled with back but
            // not by touching outside it.
            progressDialog = ProgressDialog.show(activity, "", "", false, true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    /**
     * Returns an empty string when the package info cannot be read.
     */
    public static String getVersionName() {
        String version = "";
        try {
            version = getGlobalContext().getPackageManager().getPackageInfo(getGlobalContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * The Wi-Fi MAC address as the system reports it ("02:00:00:00:00:00" on Android 6 and
     * later), or "" if it cannot be read.
     */
    public static String getMacAddress() {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) getGlobalContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                mac = info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 显示toast与唯一字符串。
     *
     * @param pMessageId 消息参考
     * @param pData 额外的参数用于获得格式化字符串
     */
    public static void showToast(int pMessageId, Object... pData) {
        // Formats pData into the string resource and shows it for the short toast duration.
        showToastWithDuration(Toast.LENGTH_SHORT, pMessageId, pData);
    }

    /**
     * 显示toast的字符串。
     *
     * @param pMessage 消息
     */
    public static void showToastMessage(CharSequence pMessage) {
        // The text is shown as given, with no formatting.
        showToastText(Toast.LENGTH_SHORT, pMessage);
    }

    /**
     * 发送带结果码的广播。
     *
     * @param pActionStr 广播的action
     * @param pResult 结果码
     * @param pCurrentActivity 用于发送广播的上下文
     */
    public static void sendBroadcast(final String pActionStr, final int pResult, final Context pCurrentActivity) {
        final Intent intentOther = new Intent();
        intentOther.setAction(pActionStr);
        // Receivers read the result code under this extra key. sendBroadcastWithExtras uses the
        // same key.
        intentOther.putExtra("APPAAME_CODE", pResult);
        pCurrentActivity.sendBroadcast(intentOther);
    }

    /**
     * 发送带结果码和附加数据的广播。
     *
     * @param pActionStr 广播的action
     * @param pResult 结果码
     * @param pCurrentActivity 用于发送广播的上下文
     * @param pBundle 附加数据
     */
    public static final void sendBroadcastWithExtras(final String pActionStr, final int pResult, final Context pCurrentActivity, final Bundle pBundle) {
        final Intent intentOther = new Intent();
        intentOther.setAction(pActionStr);
        intentOther.putExtra("APPAAME_CODE", pResult);
        // The bundle is merged after the code is set, so a bundle entry under the same key
        // replaces pResult.
        intentOther.putExtras(pBundle);
        pCurrentActivity.sendBroadcast(intentOther);
    }

    /**
     * 格式化字符串。
     *
     * @param pMessageId 消息参考
     * @return the formatted string
     */
    public static String getFormattedString(int pMessageId, Object... pData) {
        // Uses the platform's format-string substitution. An id missing from the app's resources
        // throws Resources.NotFoundException to the caller.
        return getGlobalContext().getString(pMessageId, pData);
    }
}
