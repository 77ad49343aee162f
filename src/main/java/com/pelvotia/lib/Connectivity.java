/*
 * Listens for network connectivity broadcasts and passes whether a network is available to native
 * code through didConnectivityChange. A single shared instance is used, and init must run before
 * any lifecycle call that registers, because registration goes through the stored activity. The
 * mHasCreate flag keeps the receiver registered at most once. Only onDestroy unregisters it, so
 * pause and stop leave it listening.
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Connectivity extends BroadcastReceiver {

    private static Connectivity sConnectivity = null;
    /**
     * True while this receiver is registered with mActivity; it guards against registering twice
     * and against unregistering a receiver that is not registered.
     */
    private boolean mHasCreate = false;
    private Activity mActivity = null;

    public static Connectivity getInstance() {
        if (sConnectivity == null) {
            sConnectivity = new Connectivity();
        }
        return sConnectivity;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) LibMain.getsGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false; otherwise it is the active network's
        // availability.
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }

    // 检查wifi是否可用
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) LibMain.getsGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWiFiNetworkInfo != null ? mWiFiNetworkInfo.isAvailable() : false;
    }

    // 检查数据网络是否可用
    public static boolean isMobileConnected() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) LibMain.getsGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mMobileNetworkInfo != null ? mMobileNetworkInfo.isAvailable() : false;
    }

    public void init() {
        mActivity = LibMain.getsGameActivity();
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only connectivity changes are handled, and the current state is queried again rather
        // than read from the intent's extras.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            boolean hasNetwork = Connectivity.isNetworkConnected();
            log(action + " hasNetwork " + hasNetwork);

            // Exceptions thrown by the native callback are swallowed so they do not escape
            // onReceive.
            try {
                Connectivity.didConnectivityChange(hasNetwork);
            } catch (Exception exp) {
                // ignore
            }
        }
    }

    protected void log(String log) {
        Log.d("Connectivity", "Connectivity " + log);
    }

    public void onCreate() {
        createRegisterReceviver();
    }

    public void onDestroy() {
        unregisterRecevier();
    }

    public void onResume() {
        // Registers again only after onDestroy has cleared the flag; otherwise this call does
        // nothing.
        createRegisterReceviver();
    }

    /**
     * The receiver stays registered while paused or stopped, so changes keep reaching native code.
     */
    public void onPause() {
    }

    public void onStart() {
        createRegisterReceviver();
    }

    public void onRestart() {
        createRegisterReceviver();
    }

    public void onStop() {
    }

    protected void createRegisterReceviver() {
        if (!mHasCreate) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(1000);
            mActivity.registerReceiver(this, filter);
            mHasCreate = true;
        }
    }

    protected void unregisterRecevier() {
        if (mHasCreate) {
            mActivity.unregisterReceiver(this);
            mHasCreate = false;
        }
    }

    private static native void didConnectivityChange(boolean hasNetwork);
}
