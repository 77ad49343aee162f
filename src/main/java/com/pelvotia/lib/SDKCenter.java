/*
 * All registry state is static, so every instance from getInstance and every static call share it,
 * and init() through any instance empties it. The setDefault methods and addGameAnalysisSDK store
 * an SDK both in its role slot or map and in sAllSDK; lifecycle calls walk sAllSDK in insertion
 * order. Replacing a default SDK with one of another class changes only the role slot: the earlier
 * SDK stays in sAllSDK and still gets lifecycle calls. init() must therefore come before
 * registration, or registrations are lost.
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Registry of the game's SDKs, kept by class name in registration order. Every lifecycle call is
 * forwarded to each registered SDK; account(), purchase(), push(), gameAnalysis() and bugReport()
 * give them to their callers.
 */
public class SDKCenter {

	private static SDKCenter sInstance = null;

	/**
	 * Keyed by concrete class name, so one object registered both as account and as purchase SDK
	 * has only one entry and gets each lifecycle call once.
	 */
	private static LinkedHashMap<String, ISDK> sAllSDK = new LinkedHashMap<String, ISDK>();
	private static HashMap<String, ISDK> sGameAnalysis = new HashMap<String, ISDK>();
	private static HashMap<String, ISDK> sBugReport = new HashMap<String, ISDK>();
	private static AccountSDK sAccount = null;
	private static PurchaseSDK sPurchase = null;
	private static PushSDK sPush = null;
	private static boolean sIsPortrait = false;

	public static SDKCenter getInstance() {
		if (sInstance == null) {
			sInstance = new SDKCenter();
		}
		return sInstance;
	}

	/**
	 * Starts with no SDK registered.
	 */
	public void init() {
		// sIsPortrait is not reset here and keeps its last value.
		sAllSDK.clear();
		sGameAnalysis.clear();
		sBugReport.clear();
		sAccount = null;
		sPurchase = null;
		sPush = null;
	}

	public static void setIsPortrait(boolean isPortrait) {
		sIsPortrait = isPortrait;
	}

	public static boolean hasThisSDK(String className) {
		return sAllSDK.containsKey(className);
	}

	private static void addSDK(ISDK sdk) {
		// Putting an existing class name replaces the object but keeps the key's original place in
		// the LinkedHashMap's iteration order.
		sAllSDK.put(sdk.getClass().getName(), sdk);
	}

	public static void setDefaultAccountSDK(AccountSDK sdk) {
		sAccount = sdk;
		addSDK(sdk);
	}

	public static void setDefaultPurchaseSDK(PurchaseSDK sdk) {
		sPurchase = sdk;
		addSDK(sdk);
	}

	public static void setDefaultPushSDK(PushSDK sdk) {
		sPush = sdk;
		addSDK(sdk);
	}

	public static void addGameAnalysisSDK(GameAnalysisSDK sdk) {
		// Also keyed by class name, and the SDK joins sAllSDK so it receives lifecycle calls too.
		sGameAnalysis.put(sdk.getClass().getName(), sdk);
		addSDK(sdk);
	}

	public static AccountSDK account() {
		return sAccount;
	}

	public static PurchaseSDK purchase() {
		return sPurchase;
	}

	public static PushSDK push() {
		return sPush;
	}

	/**
	 * Returns the map itself, not a copy, so a caller's changes alter the registry.
	 */
	public static HashMap<String, ISDK> gameAnalysis() {
		return sGameAnalysis;
	}

	public static HashMap<String, ISDK> bugReport() {
		return sBugReport;
	}

	/**
	 * A copy, so an SDK registered during a call is not visited by that call.
	 */
	private static ArrayList<ISDK> all() {
		return new ArrayList<ISDK>(sAllSDK.values());
	}

	public static void onCreate(Bundle savedInstanceState, Activity act) {
		// Runs in registration order: with account registered before purchase, the account SDK's
		// onCreate runs first.
		for (ISDK sdk : all()) {
			sdk.onCreate(savedInstanceState, act);
		}
	}

	public static void onDestroy(Activity act) {
		for (ISDK sdk : all()) {
			sdk.onDestroy(act);
		}
	}

	public static void onResume(Activity act) {
		for (ISDK sdk : all()) {
			sdk.onResume(act);
		}
	}

	public static void onPause(Activity act) {
		for (ISDK sdk : all()) {
			sdk.onPause(act);
		}
	}

	public static void onStart(Activity act) {
		for (ISDK sdk : all()) {
			sdk.onStart(act);
		}
	}

	/**
	 * Forwards to onRestart; the public name differs only in capitalisation.
	 */
	public static void onReStart(Activity act) {
		for (ISDK sdk : all()) {
			sdk.onRestart(act);
		}
	}

	public static void onStop(Activity act) {
		for (ISDK sdk : all()) {
			sdk.onStop(act);
		}
	}

	public static void finish(Activity act) {
		for (ISDK sdk : all()) {
			sdk.finish(act);
		}
	}

	public static void onNewIntent(Intent intent) {
		for (ISDK sdk : all()) {
			sdk.onNewIntent(intent);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
		for (ISDK sdk : all()) {
			sdk.onActivityResult(requestCode, resultCode, data, act);
		}
	}

	public static void onWindowFocusChanged(boolean hasFocus, Activity act) {
		for (ISDK sdk : all()) {
			sdk.onWindowFocusChanged(hasFocus, act);
		}
	}
}
