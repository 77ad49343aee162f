/*
 * Posts one notification through NotificationHelper and reads it back from Robolectric's shadow
 * NotificationManager. It checks that exactly one was posted and that its title and text extras
 * carry the strings passed in.
 */
package com.pelvotia.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivevo.npc.R;
import com.mivevo.npc.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	@Test
	public void showNotificationPostsTheTitleAndText() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationHelper.showNotification(app, R.mipmap.ic_launcher, "Gift", "Daily gift",
				"Your daily gift is ready", new Intent(app, UnityPlayerActivity.class));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one, so index 0 below is the notification just posted.
		assertEquals(1, shadowOf(nm).size());
		Notification shown = shadowOf(nm).getNotification(0);
		// The extras hold CharSequence values; toString makes the comparison with a String work.
		assertEquals("Daily gift", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your daily gift is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
