/*
 * Collects device and package facts once, caches them in fields for the getters, and opens URLs in
 * a browser. init must run first: it reads the game activity, fills the package, screen, address
 * and identifier fields, and creates the handler that openURL depends on. Getters called before
 * init return the initial empty strings or zero. The system version and model are read from Build
 * lazily on first request. A single shared instance is used.
 */
package com.pelvotia.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class Device {

    private static Device s_Instance = null;

    public static Device getInstance() {
        if (s_Instance == null) {
            s_Instance = new Device();
        }
        return s_Instance;
    }

    public static String genUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    private Device() {
    }

    public void init() {
        Activity activity = LibMain.getsGameActivity();
        initPackageInfo(activity);
        initScreenInfo(activity);
        initIP(activity);
        initUniqueIdentifier(activity);
        initChannelId(activity);
        // The handler binds to the looper of the thread that calls init, so URLs are opened on
        // that thread whichever thread calls openURL.
        m_handler = new DeviceHandler(activity);
    }

    public String uniqueIdentifier() {
        return m_uniqueIdentifier;
    }

    public String bundleVersion() {
        return m_bundleVersion;
    }

    public String bundleIdentifier() {
        return m_bundleIdentifier;
    }

    @TargetApi(7)
    public String sytstemVersion() {
        // Filled from Build on the first call and reused afterwards; Build values do not change
        // while the process runs.
        if (m_systemName == "") {
            m_systemName = android.os.Build.VERSION.RELEASE;
        }
        return m_systemName;
    }

    @TargetApi(7)
    public String deviceName() {
        if (m_deviceName == "") {
            m_deviceName = android.os.Build.MODEL;
        }
        return m_deviceName;
    }

    public String ip() {
        return m_ip;
    }

    public int screenWidth() {
        return m_nScreenWidth;
    }

    public int screenHeight() {
        return m_nScreenHeight;
    }

    public String displayName() {
        return m_displayName;
    }

    public void openURL(String strUrl) {
        // The URL is kept in the handler's single field, not in the message, so each message opens
        // whichever URL was set most recently when it is handled. Calling before init fails
        // because m_handler is still null.
        m_handler.setUrl(strUrl);
        m_handler.sendMessage(new Message());
    }

    public String channelId() {
        return m_channelId;
    }

    private String m_uniqueIdentifier = "";
    private String m_bundleVersion = "";
    private String m_bundleIdentifier = "";
    private String m_systemName = "";
    private String m_deviceName = "";
    private String m_displayName = "";
    private String m_ip = "";
    private String m_channelId = "";
    private int  m_nScreenWidth = 0;
    private int  m_nScreenHeight = 0;

    private void initUniqueIdentifier(Activity activity) {
        m_uniqueIdentifier = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void initPackageInfo(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            m_bundleVersion = packInfo.versionName;
            m_bundleIdentifier = packInfo.packageName;
            m_displayName = packInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initScreenInfo(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Sizes are in pixels, as reported for the default display at the moment init runs.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        m_nScreenWidth = displayMetrics.widthPixels;
        m_nScreenHeight = displayMetrics.heightPixels;
    }

    private void initIP(Activity activity) {
        try {
            // Every address of every interface is visited and each non-loopback one overwrites
            // m_ip, so the last such address wins, whether IPv4 or IPv6. If none is found, or a
            // SocketException is thrown, m_ip stays empty.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        m_ip = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
    }
    
    private void initChannelId(Activity activity) {
	}
    
	private class DeviceHandler extends Handler {

		public DeviceHandler(Activity activity) {
			m_handlerActivity = activity;
		}

		public void setUrl(String strUrl) {
			m_url = strUrl;
		}

		public void handleMessage(Message msg) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(m_url));
			// The stock browser is named explicitly; a device without it opens the URL with the
			// user's default handler.
			it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			if (it.resolveActivityInfo(m_handlerActivity.getPackageManager(), 0) == null) {
				it.setComponent(null);
			}
			m_handlerActivity.startActivity(it);
		}
		
		protected Activity m_handlerActivity;
		/**
		 * Starts null and is set by openURL before each message is sent.
		 */
		protected String m_url = null;		
	}
	
	/**
	 * The body is supplied by native code through JNI.
	 */
	public static native String renderTexture(String strImgPath);
	
	private DeviceHandler m_handler;
}
