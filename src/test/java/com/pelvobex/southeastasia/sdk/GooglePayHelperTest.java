/*
 * Checks that GooglePayHelper's queryAndConsume passes over an owned purchase whose signature
 * fails the helper's public key. A paid purchase is completed by building PurchaseStandInActivity
 * from the last buy intent, without the purchase listener reporting back. The query must then
 * report no purchase, and the billing service must still list one owned purchase.
 */
package com.pelvobex.southeastasia.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.android.vending.billing.PurchaseStandInActivity;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.billing.GooglePayResult;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayHelperTest {

	@Rule
	public final Host host = new Host();
	/**
	 * Records the listener callbacks that ran, in order. A single string comparison then shows
	 * that only the no-purchase callback fired.
	 */
	private final List<String> heard = new ArrayList<String>();

	/**
	 * Makes a new helper with the key from the app's resources and starts setup. It then idles the
	 * main looper so setup's queued work has run before the helper is used.
	 */
	private GooglePayHelper readyHelper(Activity activity) {
		GooglePayHelper helper = new GooglePayHelper();
		helper.setPublicKey(activity.getString(com.mivevo.npc.R.string.npc_google_endcode_id));
		helper.setup(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return helper;
	}

	@Test
	public void ownedPurchaseThatFailsTheKeyCheckIsLeftOut() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResourceUtil.init(activity);
		// a paid purchase whose result never came back to the game (the game was closed) stays owned
		InAppBillingServiceStandIn.markNextPurchasePaid();
		readyHelper(activity).launchPurchase(activity, "gem_60", "PB1", new GooglePayHelper.PurchaseListener() {
			@Override
			public void onPurchaseSuccess(GooglePayResult productInfo) {
				heard.add("success");
			}

			@Override
			public void onPurchaseFailure(String message) {
				heard.add("failure");
			}
		});
		Robolectric.buildActivity(PurchaseStandInActivity.class, InAppBillingServiceStandIn.getLastBuyIntent()).setup();

		// its signature does not verify with the app's key: it is not taken as this product's purchase, nor consumed
		readyHelper(activity).queryAndConsume(activity, "gem_60", new GooglePayHelper.NoPurchaseListener() {
			@Override
			public void onNoPurchaseFound() {
				heard.add("no purchase left");
			}
		});
		assertEquals("[no purchase left]", heard.toString());
		InAppBillingServiceStandIn play = new InAppBillingServiceStandIn(activity);
		// API version 3 with type "inapp" returns the owned list. One entry means the purchase was
		// not consumed.
		assertEquals(1, play.getPurchases(3, activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
	}
}
