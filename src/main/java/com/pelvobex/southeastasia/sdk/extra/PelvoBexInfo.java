package com.pelvobex.southeastasia.sdk.extra;

import android.content.Context;

/**
 * What the game gives PelvoBex.init: its context, app id and key, the Facebook app id, the
 * Google Play public key, the screen orientation (PelvoBex.SCREEN_ORIENTATION_*) and the SDK
 * screen language (PelvoBex.IDS_*). Orientation 0 leaves the SDK screens' orientation alone;
 * language 0 shows them in English.
 */
public class PelvoBexInfo {

	/**
	 * Kept as given; it is not converted to the application context.
	 */
	private Context ctx;
	private int appId;
	private String appKey;
	private String facebookId;
	private String base64EncodedPublicKey;
	/**
	 * There is no setter, so this is always null.
	 */
	private String appGuid;
	/**
	 * Defaults to 0, which leaves the SDK screens' orientation alone.
	 */
	private int screenOrientation;
	/**
	 * Defaults to 0, English.
	 */
	private int language;

	public PelvoBexInfo(Context ctx) {
		this.ctx = ctx;
	}

	public Context getCtx() {
		return ctx;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getBase64EncodedPublicKey() {
		return base64EncodedPublicKey;
	}

	public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
		this.base64EncodedPublicKey = base64EncodedPublicKey;
	}

	/**
	 * Kochava app guid; null (nothing sets it) leaves Kochava uninitialised by PelvoBex.init.
	 */
	public String getAppGuid() {
		return appGuid;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	/**
	 * The current language id as sent to the server in "ch-lang".
	 */
	public String getLanguageCur() {
		// Sent as the decimal id. Example: language 0 is sent as "0".
		return String.valueOf(language);
	}
}
