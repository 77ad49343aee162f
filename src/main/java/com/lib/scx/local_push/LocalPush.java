/*
 * Schedules delayed local notifications through a bound PushService and cancels them by key.
 * onCreate binds the service, and the connection callback stores the PushService reference. The
 * lifecycle callbacks pass the service a background flag. localPush clears any earlier push under
 * the same key, turns a seconds string into an absolute time and queues it under the static
 * PushId, recording the key and id in mPushMap. cancelPush uses that map.
 */
package com.lib.scx.local_push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.pelvotia.lib.PushSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LocalPush extends PushSDK {
	/**
	 * Shared by every instance and bumped once per localPush call whatever the type, so ids run
	 * 10000, 10001 and so on. PushService posts under the same id that is cancelled here.
	 */
	public static int PushId = 10000;
	public String drawableIconName = "ic_launcher";

	@Override
	public void onCreate(Bundle savedInstanceState, Activity act) {
		mOnBackground = false;
		
		try {
			Intent bindIntent = new Intent(act, PushService.class);
			// mPushService stays null until onServiceConnected runs asynchronously, so pushes made
			// before then are not queued in the service.
			act.bindService(bindIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void localPush(String key, String content, String time,
			int pushType, int repeatType) {
		Log.e("----------", "-------------:" + time);
		// A repeated key first clears the notification already posted under its old id, so the new
		// push replaces it rather than stacking.
		Integer pushIdInt = mPushMap.get(key);
		if (pushIdInt != null) {
			NotificationManager nm =(NotificationManager)  getGameActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(pushIdInt);
			mPushMap.remove(key);
		}
		// 延时推送，time 为秒数
		if (PushTypeTimer == pushType) {
			pushTimer(key, content, time);
		}
		PushId++;
	}

	@Override
	public void cancelPush(String key) {
		// Cancelling by the recorded id clears a notification already posted. The service call
		// below drops one still waiting for its time.
		Integer pushIdInt = mPushMap.get(key);
		if (pushIdInt != null) {
			NotificationManager nm =(NotificationManager)  getGameActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(pushIdInt);
			mPushMap.remove(key);
		}
		if (mPushService != null) {
			mPushService.cancelNotification(key);
		}
	}

	@Override
	public void onPause(Activity act) {
		// Pause, stop and destroy mark the game as backgrounded. The service posts due items only
		// in that state and discards those that come due in the foreground.
		mOnBackground = true;
		if (mPushService != null) {
			mPushService.setOnBackground(mOnBackground);
		}
	}

	@Override
	public void onStop(Activity act) {
		mOnBackground = true;
		if (mPushService != null) {
			mPushService.setOnBackground(mOnBackground);
		}
	}

	@Override
	public void onDestroy(Activity act) {
		mOnBackground = true;
		if (mPushService != null) {
			mPushService.setOnBackground(mOnBackground);
		}
		act.unbindService(mServiceConn);
	}

	@Override
	public void onRestart(Activity act) {
		mOnBackground = false;
		if (mPushService != null) {
			mPushService.setOnBackground(mOnBackground);
		}
	}

	@Override
	public void onStart(Activity act) {
		mOnBackground = false;
		if (mPushService != null) {
			mPushService.setOnBackground(mOnBackground);
		}
	}

	@Override
	public void onResume(Activity act) {
		mOnBackground = false;
		if (mPushService != null) {
			mPushService.setOnBackground(mOnBackground);
		}
	}

	protected boolean mOnBackground = false;
	HashMap<String, Integer> mPushMap = new HashMap<String, Integer>();

	public void notification(String key, int pushId, String content, long time) {
		// With no connected service the push is dropped and never retried.
		if (mPushService != null) {
			Activity act = getGameActivity();
			ApplicationInfo info = act.getApplicationInfo();
			String appName = "";
			try {
				PackageManager pm = act.getPackageManager();
				appName = (String) pm.getApplicationLabel(info);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mPushService.notification(key, pushId,
					R.mipmap.ic_launcher, appName,
					content, time);
		}
	}

	private void pushTimer(String key, String content, String time) {
		try {
			// The time string holds seconds from now: "300" at 1,000,000 ms gives 1,300,000 ms. A
			// non-numeric string throws NumberFormatException, which is caught before the key is
			// recorded.
			long pushTime = System.currentTimeMillis()
					+ (Long.parseLong(time) * 1000);
			notification(key, PushId, content, pushTime);
			mPushMap.put(key, PushId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pushOnTime(String key, String content, String time) {
		// 时间
		long pushTime = 0;
		Date today = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy:MM:dd" + time);
		String todayTime = sf.format(today);
		sf = new SimpleDateFormat("yyyy:MM:dd:hh:mm:ss");

		notification(key, PushId, content, pushTime);
		// 推送Id 存入 map 表，用于取消
		mPushMap.put(key, PushId);
		PushId++;
	}
	
	private PushService.PushBinder mPushBinder;
	private PushService mPushService;
	/**
	 * The cast to PushBinder relies on the service running in this process, where onBind's Binder
	 * object arrives unchanged.
	 */
	private final ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPushBinder = (PushService.PushBinder) service;
			mPushService = mPushBinder.getService();
			if (mPushService != null) {
				// Sends the flag recorded while disconnected, because lifecycle calls made earlier
				// could not reach the service.
				mPushService.setOnBackground(mOnBackground);
			}
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	public void setDrawableIconName(String drawableIcon) {
		drawableIconName = drawableIcon;
	}
}
