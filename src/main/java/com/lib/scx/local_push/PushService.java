/*
 * Keeps pending notifications by key and posts them from a polling thread once they are due.
 * Callers get the instance through PushBinder, then queue items with notification or drop them
 * with cancelNotification. PushThread runs checkPushItem every ten seconds. It removes each item
 * whose time has passed and posts it only while the background flag is set. Queuing, cancelling
 * and checking all lock on the service's own monitor.
 */
package com.lib.scx.local_push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.pelvotia.lib.LibMain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushService extends Service {
	/**
	 * Polling interval in milliseconds (10 s). An item is posted on the first check at or after
	 * its time, so it can appear up to about ten seconds late.
	 */
	private static final long HeartBeat = 1000 * 10;

	private PushThread mThread = null;

	private PushBinder mPushBinder = new PushBinder();
	
	// 需要设置成一个Map用于检查取消的时候，有对应的Key 值
	protected HashMap<String, NotificationItem> mNotificationMap = new HashMap<String, NotificationItem>();
	/**
	 * Volatile because callers write it and PushThread reads it without taking the monitor.
	 */
	protected volatile boolean mOnBackground = false;
	
	public void setOnBackground(boolean onBackground) {
		mOnBackground = onBackground;
	}

	protected class NotificationItem {
		int pushId;
		int icon;
		String title;
		String content;
		long pushTime;
	}
	public class PushBinder extends Binder {
		public PushService getService() {
			return PushService.this;
		}
	}
	protected class PushThread extends Thread {
		@Override
		public void run() {
			// Loops until onDestroy interrupts it; any other exception from a check is swallowed so
			// polling goes on.
			while (true) {
				try {
					Thread.sleep(HeartBeat);
					checkPushItem();
				} catch (InterruptedException e) {
					// An interrupt from onDestroy ends the loop. If it arrives during a check, the
					// flag stays set and the next sleep throws at once.
					return;
				} catch (Exception e) {
					// 忽略异常，继续轮询
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mPushBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		startForeground(1, new Notification());  
		
		mThread = new PushThread();
		mThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		stopForeground(true);  
		mThread.interrupt();
	}
	
	public void notification(String pushKey, int pushId, int icon, String title, String content, long time) {
		synchronized (this) {
			NotificationItem newItem = new NotificationItem();
			newItem.pushId = pushId;
			newItem.icon = icon;
			newItem.title = title;
			newItem.content = content;
			newItem.pushTime = time;
			// Queuing a key that is already present replaces its pending item, so only the latest
			// push for each key remains.
			mNotificationMap.remove(pushKey);
			mNotificationMap.put(pushKey, newItem);
		}
	}
	
	public void cancelNotification(String pushKey) {
		synchronized (this) {
			mNotificationMap.remove(pushKey);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void sendNotification(int pushId, int icon, String title, String content, long time) {
		Activity activity = LibMain.getsGameActivity();
		Notification.Builder builder = new Notification.Builder(activity);
		builder.setAutoCancel(true);
		builder.setSmallIcon(icon);
		BitmapDrawable iconBit;
		try {
			Drawable drawableIcon = getApplicationInfo().loadIcon(
					getPackageManager());
			// If the app icon is not a BitmapDrawable, the failed cast is caught and the
			// notification has no large icon.
			iconBit = (BitmapDrawable) drawableIcon;
			builder.setLargeIcon(iconBit.getBitmap());
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setWhen(time);
	    builder.setDefaults(Notification.DEFAULT_SOUND);
	    // Tapping starts the game activity's class, and setAutoCancel removes the notification.
	    builder.setContentIntent(
				PendingIntent.getActivity(this, 0, new Intent(this, activity.getClass()), 0));
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under pushId lets LocalPush cancel the notification through NotificationManager
		// with the id it recorded.
		nm.notify(pushId, builder.build());
	}
	
	protected void checkPushItem() {
		synchronized (this) {
			long time = System.currentTimeMillis();
			Iterator<Map.Entry<String, NotificationItem>> iter = mNotificationMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, NotificationItem> entry = iter.next();
				NotificationItem item = entry.getValue();
				// Due items are removed whether or not they are posted. With pushTime 5,000 and a
				// check at 5,200 while the flag is false, the item is removed and nothing is
				// shown.
				if (time >= item.pushTime) {
					if (mOnBackground == true) {
						sendNotification(item.pushId, item.icon, item.title, item.content, item.pushTime);
					}
					// Removing through the iterator avoids ConcurrentModificationException while
					// looping over the map.
					iter.remove();
				}
			}
		}
	}
}
