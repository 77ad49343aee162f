/*
 * Static entry point that a host Activity forwards its lifecycle to, fanning each call out to the
 * library singletons. init or initForUnity must run first, since most hooks do nothing while
 * sIsInit is false; onCreate, finish and onWindowFocusChanged forward regardless. The Unity
 * variant skips Connectivity and Device setup, and every hook then skips Connectivity too. HttpLog
 * is opened on create, start and resume and closed on pause, stop and destroy.
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LibMain {
	
	/**
	 * The first init call wins; a later call of either variant only updates the stored activity.
	 */
	private static boolean sIsInit = false;
	/**
	 * Replaced on every init call, even after initialization.
	 */
	private static Activity sGameActivity = null;
	/**
	 * Set only by initForUnity and never reset.
	 */
	private static boolean sIsForUnity = false;
	public static void init(Bundle savedInstanceState,Activity act){
		sGameActivity = act;
		if (!sIsInit) {
			Connectivity.getInstance().init();
			HttpSession.getInstance().init();
			Device.getInstance().init();
			SDKCenter.getInstance().init();
			HttpLog.init(act);
			sIsInit = true;
		}	
		
	}
	
	public static void initForUnity(Bundle savedInstanceState,Activity act){
		sGameActivity = act;
		if (!sIsInit) {
			sIsForUnity = true;
			HttpSession.getInstance().init();
			SDKCenter.getInstance().init();
			HttpLog.init(act);
			sIsInit = true;
		}
	}
	
	
	/**
	 * Returns the activity from the last init call, or null before any.
	 */
	public static Activity getsGameActivity() {
		return sGameActivity;
	}

	
	public static void onCreate(Bundle savedInstanceState,Activity act){
		if(!sIsForUnity) {
			Connectivity.getInstance().onCreate();
		}
		HttpLog.init(act);
		SDKCenter.onCreate(savedInstanceState,act);
	}
	
	public static void onDestroy(Activity act){
		if (sIsInit) {
			if(!sIsForUnity) {
				Connectivity.getInstance().onDestroy();
			}
			HttpLog.close();
			SDKCenter.onDestroy(act);
		}	
	}

	public static void onResume(Activity act){
		if (sIsInit) {
			if(!sIsForUnity) {
				Connectivity.getInstance().onResume();
			}
			HttpLog.init(act);
			SDKCenter.onResume(act);
		}
	}
	public static void onPause(Activity act){
		if (sIsInit) {
			if(!sIsForUnity) {
				Connectivity.getInstance().onPause();
			}
			HttpLog.close();
			SDKCenter.onPause(act);
		}	
	}
	public static void onStart(Activity act){
		if (sIsInit) {
			if(!sIsForUnity) {
				Connectivity.getInstance().onStart();
			}
			HttpLog.init(act);
			SDKCenter.onStart(act);
		}	
	}
	public static void onRestart(Activity act){
		if (sIsInit) {
			if(!sIsForUnity) {
				Connectivity.getInstance().onRestart();
			}
			// HttpLog is not reopened here; the onStart call that follows a restart reopens it.
			SDKCenter.onReStart(act);
		}	
	}
	public static void onStop(Activity act){
		if (sIsInit) {
			if(!sIsForUnity) {
				Connectivity.getInstance().onStop();
			}
			HttpLog.close();
			SDKCenter.onStop(act);
		}	
	}
	public static void finish(Activity act){
		SDKCenter.finish(act);
	}
	public static void onNewIntent(Intent intent){
		if (sIsInit) {
			SDKCenter.onNewIntent(intent);
		}		
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data,Activity act){
		if (sIsInit) {
			SDKCenter.onActivityResult(requestCode, resultCode, data,act);
		}		
	}
	
	public static void onWindowFocusChanged (boolean hasFocus,Activity act)  {
		SDKCenter.onWindowFocusChanged(hasFocus, act);
	}

	
}
