/*
 * Robolectric tests of local push. The first test launches the game through Host, binds
 * PushService to inspect its pending map, schedules pushes through SDKCenter.push(), and moves the
 * activity between background and foreground while pumping the host and polling the shadow
 * NotificationManager for shown texts. The second test drives PushService and LocalPush directly,
 * without launching the game.
 */
package com.lib.scx.local_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.mivevo.npc.host.Host;
import com.pelvotia.lib.PushSDK;
import com.pelvotia.lib.SDKCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void pushShowsOnceDueInTheBackgroundAndIsDroppedInTheForeground() throws Exception {
		host.launch();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Bound only to read mNotificationMap, which tells when a push has been handled.
		PushService service = boundService(app);

		// The third argument is a time as text; the second test shows a non-numeric one schedules
		// nothing.
		SDKCenter.push().localPush("a", "Your energy is full", "1", 1, 0);
		SDKCenter.push().localPush("b", "Cancelled", "1", 1, 0);
		SDKCenter.push().cancelPush("b");
		// Pausing and stopping the only activity puts the game in the background, the state in
		// which a due push is expected to show.
		host.stack.get(0).pause().stop();
		// Polls up to 120 times 100 ms, that is 12 s of host time.
		Notification shown = waitFor(nm, "Your energy is full");
		assertEquals("NPC", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// "b" was cancelled before it was due, so no notification with its text may exist.
		assertNull(find(nm, "Cancelled"));

		// in the foreground a due push is dropped at the next check and never shows later
		host.stack.get(0).restart().resume();
		SDKCenter.push().localPush("c", "Dropped", "1", 1, 0);
		// Ends as soon as "c" has left the pending map, or after 120 pumps.
		for (int i = 0; i < 120 && service.mNotificationMap.containsKey("c"); i++) {
			host.pump(100);
		}
		assertFalse(service.mNotificationMap.containsKey("c"));
		assertNull(find(nm, "Dropped"));
		// a new push for a key clears the one shown for it
		SDKCenter.push().localPush("a", "Your energy is full again", "100", 1, 0);
		// find matches the whole text, so the new "again" notification does not match; a null here
		// means the earlier "a" notification was removed.
		assertNull(find(nm, "Your energy is full"));
	}

	@Test
	public void sameKeyReplacesAndNonNumericTimeSchedulesNothing() {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// Same key with different ids: the map keeps one entry, holding the later content.
		service.notification("a", 10001, R.mipmap.ic_launcher, "NPC", "first", 1000L);
		service.notification("a", 10002, R.mipmap.ic_launcher, "NPC", "second", 2000L);
		assertEquals(1, service.mNotificationMap.size());
		assertEquals("second", service.mNotificationMap.get("a").content);

		LocalPush push = new LocalPush();
		push.localPush("b", "Later", "soon", PushSDK.PushTypeTimer, 0);
		assertTrue(push.mPushMap.isEmpty());
	}

	private static PushService boundService(Application app) {
		final IBinder[] bound = new IBinder[1];
		app.bindService(new Intent(app, PushService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound[0] = service;
			}
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Runs the queued connection callback; without it bound[0] would still be null when read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((PushService.PushBinder) bound[0]).getService();
	}

	private Notification waitFor(NotificationManager nm, String text) {
		// At most 12 s of host time before the assertion fails.
		for (int i = 0; i < 120 && find(nm, text) == null; i++) {
			host.pump(100);
		}
		Notification found = find(nm, text);
		assertTrue(text + " not shown", found != null);
		return found;
	}

	private static Notification find(NotificationManager nm, String text) {
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Only EXTRA_TEXT is compared, so notifications without text are skipped and titles
			// are ignored.
			CharSequence shown = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (shown != null && text.equals(shown.toString())) {
				return n;
			}
		}
		return null;
	}
}
