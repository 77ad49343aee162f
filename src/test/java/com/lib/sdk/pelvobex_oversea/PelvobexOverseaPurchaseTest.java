package com.lib.sdk.pelvobex_oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.mivevo.npc.host.Host;
import com.pelvotia.lib.PurchaseOtherInfo;
import com.pelvotia.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PelvobexOverseaPurchaseTest {

	@Rule
	public final Host host = new Host();

	/** Runs the game until the toast text shows and gives the server's last request. */
	private String awaitToast(final String text) {
		// Toasts come after the server answers, so the game runs until this text shows.
		host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		// Fails on an empty request list.
		return host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
	}

	@Test
	public void orderedPurchaseStopsUnpaidOrAtThePlayKeyCheck() {
		host.launch();
		// RoleId then ServerId, which the order request below carries as "extrasparams=r7,s2,".
		SDKCenter.purchase().setOtherInfo(PurchaseOtherInfo.RoleId, "r7");
		SDKCenter.purchase().setOtherInfo(PurchaseOtherInfo.ServerId, "s2");
		// no user yet: the server makes no order and Google Play is not asked
		SDKCenter.purchase().purchase("gem_60");
		// Even with no user the order request goes out. The toast carries the server's error.
		assertTrue(awaitToast("ERROR:83200").startsWith("googlePay99 "));
		// A null buy intent shows Google Play was never asked.
		assertNull(InAppBillingServiceStandIn.getLastBuyIntent());

		host.guestLogin();
		SDKCenter.purchase().purchase("gem_60");
		// The purchase is not marked paid, so Google Play answers with a failure after the order
		// is made.
		String order = awaitToast("Payment failed");
		assertTrue(order, order.startsWith("googlePay99 ") && order.contains("extrasparams=r7,s2,"));
		assertFalse(UnityPlayer.messages.toString(), UnityPlayer.messages.toString().contains("OnPurchaseFinished"));

		// paid, but the stand-in signs with no key, so the purchase fails the Play public key check
		InAppBillingServiceStandIn.markNextPurchasePaid();
		SDKCenter.purchase().purchase("gem_60");
		assertTrue(awaitToast("The product could not be found").startsWith("googlePay99 "));
		// After the key check fails, no googlePay100 request is sent.
		assertFalse(host.pelvoBexServer.received.toString(), host.pelvoBexServer.received.toString().contains("googlePay100"));
		assertFalse(UnityPlayer.messages.toString(), UnityPlayer.messages.toString().contains("OnPurchaseFinished"));
	}
}
