package com.pelvotia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Base of every SDK: a Handler on the main looper, so sendMessage from any thread reaches
 * handleMessage on the main thread. The lifecycle methods are empty; each SDK overrides the ones
 * it needs, and SDKCenter calls them on every registered SDK.
 */
public class ISDK extends Handler {

	/**
	 * This map is not synchronized, so set and read it from one thread. put replaces an existing
	 * key, and get returns null for an absent one.
	 */
	protected HashMap<String, String> mOtherInfo = new HashMap<String, String>();

	public ISDK() {
		// The Handler is bound to the main looper whatever thread constructs the SDK, never to the
		// caller's looper.
		super(Looper.getMainLooper());
	}

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isDefault() {
		return false;
	}

	public Activity getGameActivity() {
		return LibMain.getsGameActivity();
	}

	public void setOtherInfo(String key, String value) {
		mOtherInfo.put(key, value);
	}

	public String getOtherInfo(String key) {
		return mOtherInfo.get(key);
	}

	public void onCreate(Bundle savedInstanceState, Activity act) {
	}

	public void onDestroy(Activity act) {
	}

	public void onResume(Activity act) {
	}

	public void onPause(Activity act) {
	}

	public void onStart(Activity act) {
	}

	public void onRestart(Activity act) {
	}

	public void onStop(Activity act) {
	}

	public void finish(Activity act) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
	}

	public void onWindowFocusChanged(boolean hasFocus, Activity act) {
	}
}
