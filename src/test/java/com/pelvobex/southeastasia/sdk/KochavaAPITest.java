/*
 * Checks that KochavaAPI passes events to Feature.EVENTS only after initKochava gets a non-null
 * app guid. Calls before init, and after init with null, record nothing. After init, the purchase,
 * level and custom events are compared by name and values in call order.
 */
package com.pelvobex.southeastasia.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.kochava.android.tracker.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KochavaAPITest {

	@Test
	public void eventsReachTheTrackerOnlyAfterInitWithAnAppGuid() {
		Context context = RuntimeEnvironment.getApplication();
		KochavaAPI kochava = KochavaAPI.getInstance();
		kochava.purchases("u1", "USD", 4.99f, "ord-1", "gems");
		kochava.initKochava(context, null);
		kochava.sendCustomEvent("Trade-In", "304597603895");
		assertEquals(0, Feature.EVENTS.size());

		kochava.initKochava(context, "guid-1");
		kochava.purchases("u1", "USD", 4.99f, "ord-1", "gems");
		kochava.levelComplete("u1", "World 1", "3");
		kochava.sendCustomEvent("Trade-In", "304597603895");
		StringBuilder events = new StringBuilder();
		// Writes each event as name, space, values map and newline, so one comparison checks
		// content and order together.
		for (Feature.Event event : Feature.EVENTS) {
			events.append(event.name).append(' ').append(event.values).append('\n');
		}
		assertEquals("Purchase {user_id=u1, currency=USD, price=4.99, order_id=ord-1, description=gems}\n"
				+ "LevelComplete {user_id=u1, name=World 1, level=3}\n"
				+ "Trade-In {value=304597603895}\n", events.toString());
	}
}
