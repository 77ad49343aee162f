/*
 * Posts a status-bar notification that opens pLaunchIntent when tapped; the shorter overloads fill
 * in id 0, cancelling of the previous notification and no custom view.
 */
package com.pelvotia.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class NotificationHelper {
	/**
	 * The id used when the caller gives none.
	 */
	private static int NOTIFICATION_DEFAULT_ID = 0;
	public static void showNotification(Context pContext, int pIcon, CharSequence pTickerText, CharSequence pContentTitle, CharSequence pContentText, Intent pLaunchIntent) {
		
		showNotification(pContext, NOTIFICATION_DEFAULT_ID, pIcon, pTickerText, pContentTitle, pContentText, pLaunchIntent);
	}
	
	public static void showNotification(Context pContext, int pId, int pIcon, CharSequence pTickerText, CharSequence pContentTitle, CharSequence pContentText, Intent pLaunchIntent) {

		showNotification(pContext, pId, pIcon, pTickerText, pContentTitle, pContentText, pLaunchIntent,true);
	}
	
	public static void showNotification(Context pContext, int pId, int pIcon, CharSequence pTickerText, CharSequence pContentTitle, CharSequence pContentText, Intent pLaunchIntent , boolean pCancelLast) {
		
		showNotification(pContext, pId, pIcon, pTickerText, pContentTitle, pContentText, null, pLaunchIntent, pCancelLast);
		
	}
	
	public static void showNotification(Context pContext, int pId, int pIcon, CharSequence pTickerText, CharSequence pContentTitle, CharSequence pContentText,
                                        RemoteViews pContentView, Intent pLaunchIntent , boolean pCancelLast) {
		int id = pId;
		if(id == 0)
		{
			id = NOTIFICATION_DEFAULT_ID;
		}
		NotificationManager notificationManager = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the earlier notification with the same id before the new one is posted.
		if(pCancelLast)
			notificationManager.cancel(id);
		// Using the current time, cut to int, as the request code gives each call its own
		// PendingIntent; FLAG_ONE_SHOT lets it fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(pContext, (int)System.currentTimeMillis(), pLaunchIntent,
				PendingIntent.FLAG_ONE_SHOT);


		NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext);
		// Tapping the notification dismisses it.
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		builder.setSmallIcon(pIcon);
		builder.setTicker(pTickerText);
		builder.setContentTitle(pContentTitle);
		builder.setContentText(pContentText);
		builder.setContentIntent(pendingIntent);

		if(pContentView!=null) {
			// A custom view, when given, replaces the standard title and text layout.
			builder.setContent(pContentView);
		}
		// Building through BigTextStyle lets the full pContentText show when the notification is
		// expanded.
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBuilder(builder);
		bigStyle.bigText(pContentText);
		Notification notification = bigStyle.build();


		notificationManager.notify(id,notification);

	}
}
