package com.pelvobex.southeastasia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.android.vending.billing.PurchaseStandInActivity;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.billing.GooglePayResult;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

import org.junit.Before;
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
	private Activity activity;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ResourceUtil.init(activity);
	}

	private GooglePayHelper readyHelper() {
		GooglePayHelper helper = new GooglePayHelper();
		helper.setup(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return helper;
	}

	private GooglePayHelper.PurchaseListener purchaseListener() {
		return new GooglePayHelper.PurchaseListener() {
			@Override
			public void onPurchaseSuccess(GooglePayResult productInfo) {
				heard.add("success " + productInfo.getGoodsId());
			}

			@Override
			public void onPurchaseFailure(String message) {
				heard.add("failure " + message);
			}
		};
	}

	private GooglePayHelper.NoPurchaseListener noPurchaseListener() {
		return new GooglePayHelper.NoPurchaseListener() {
			@Override
			public void onNoPurchaseFound() {
				heard.add("no purchase left");
			}
		};
	}

	@Test
	public void paidAnswerWithoutReadablePurchaseIsNoSuccess() {
		GooglePayHelper helper = readyHelper();
		helper.launchPurchase(activity, "gem_60", "PB1", purchaseListener());
		Intent answer = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "not a purchase")
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
		// another request's result is not the purchase's
		helper.onActivityResult(1002, Activity.RESULT_OK, answer);
		assertTrue(heard.toString(), heard.isEmpty());
		helper.onActivityResult(1001, Activity.RESULT_OK, answer);
		assertEquals("[failure The product could not be found]", heard.toString());
	}

	@Test
	public void ownedPurchaseIsConsumedBeforeANewOne() throws Exception {
		// a paid purchase whose result never came back to the game (the game was closed) stays owned
		InAppBillingServiceStandIn.markNextPurchasePaid();
		readyHelper().launchPurchase(activity, "gem_60", "PB1", purchaseListener());
		Robolectric.buildActivity(PurchaseStandInActivity.class, InAppBillingServiceStandIn.getLastBuyIntent()).setup();
		InAppBillingServiceStandIn play = new InAppBillingServiceStandIn(activity);
		assertEquals(1, play.getPurchases(3, activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());

		GooglePayHelper helper = readyHelper();
		// another product's owned purchase does not hold this one up and is kept
		helper.queryAndConsume(activity, "gem_30", noPurchaseListener());
		assertEquals("[no purchase left]", heard.toString());
		assertEquals(1, play.getPurchases(3, activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
		helper.queryAndConsume(activity, "gem_60", noPurchaseListener());
		assertEquals("[no purchase left, no purchase left]", heard.toString());
		assertTrue(play.getPurchases(3, activity.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
	}
}
