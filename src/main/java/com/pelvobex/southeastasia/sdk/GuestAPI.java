package com.pelvobex.southeastasia.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device identifiers a guest account is tied to. Each is "" when the device does not give
 * it, so LoginManager can tell when neither is available.
 */
public class GuestAPI {

	/**
	 * Used only for its ContentResolver.
	 */
	private Context context;

	public GuestAPI(Context context) {
		this.context = context;
	}

	/**
	 * The hardware serial number, "" when it is unknown or not readable.
	 */
	public String getSerialNumber() {
		String serial = null;
		try {
			serial = Build.SERIAL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Build.UNKNOWN is the platform's placeholder for an unknown serial, so it is treated like
		// null.
		if (serial == null || Build.UNKNOWN.equals(serial)) {
			serial = "";
		}
		return serial;
	}

	/**
	 * Settings.Secure.ANDROID_ID, "" when the device has none.
	 */
	public String getAndroidId() {
		String androidId = null;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed lookup or a null result both leave androidId as "".
		if (androidId == null) {
			androidId = "";
		}
		return androidId;
	}
}
