/*
 * Checks, under Robolectric, what a host that is not Unity gets from LibMain's two startup calls
 * on a plain Activity. It expects the Connectivity singleton to be registered for connectivity
 * broadcasts and Device to be filled from the app's package, resources, screen and secure
 * settings. It also expects Device.openURL to start a browser. ANDROID_ID is seeded before the
 * calls so the identifier can be compared.
 */
package com.pelvotia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LibMainTest {

	@Test
	public void initOnAPlainActivityFillsDeviceAndOpensTheBrowser() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c2a9b7d3e48");
		// what a host that is not Unity does in its onCreate
		LibMain.init(null, activity);
		LibMain.onCreate(null, activity);

		boolean registered = false;
		// Scans every receiver on the application; the |= keeps true once any one matches both the
		// singleton and the action.
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			registered |= wrapper.broadcastReceiver == Connectivity.getInstance()
					&& wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue(registered);

		Device device = Device.getInstance();
		assertEquals("1.0", device.bundleVersion());
		assertEquals("com.mivevo.npc", device.bundleIdentifier());
		assertEquals("NPC", device.displayName());
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Guards against the equality below passing as 0 == 0.
		assertTrue(device.screenWidth() > 0);
		assertEquals(metrics.widthPixels, device.screenWidth());
		assertEquals(metrics.heightPixels, device.screenHeight());
		assertEquals("5e1f0c2a9b7d3e48", device.uniqueIdentifier());

		// the device has a browser, but not the stock one
		ComponentName other = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, filter);
		// With activity checks on, Robolectric throws when no activity resolves a started intent,
		// so the filter added above is what lets openURL succeed.
		shadowOf(activity.getApplication()).checkActivities(true);
		device.openURL("https://example.com/help?id=1");
		// Runs anything openURL posted to the main thread before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/help?id=1", browser.getDataString());
		// A null component means an implicit intent, left to whatever browser resolves it, not one
		// pinned to a package.
		assertNull(browser.getComponent());
	}
}
