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

	/** Runs the game until the toast text shows (at most 20 s) and gives the server's last request. */
	private String awaitToast(String text) {
		for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			host.pump(200);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		return host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
	}

	@Test
	public void orderedPurchaseTellsTheGameOnlyWhenPaid() {
		host.launch();
		SDKCenter.purchase().setOtherInfo(PurchaseOtherInfo.RoleId, "r7");
		SDKCenter.purchase().setOtherInfo(PurchaseOtherInfo.ServerId, "s2");
		// no user yet: the server makes no order and Google Play is not asked
		SDKCenter.purchase().purchase("gem_60");
		assertTrue(awaitToast("ERROR:83200").startsWith("googlePay99 "));
		assertNull(InAppBillingServiceStandIn.getLastBuyIntent());

		host.guestLogin();
		SDKCenter.purchase().purchase("gem_60");
		String order = awaitToast("Payment failed");
		assertTrue(order, order.startsWith("googlePay99 ") && order.contains("extrasparams=r7,s2,"));
		assertFalse(UnityPlayer.messages.toString(), UnityPlayer.messages.toString().contains("OnPurchaseFinished"));

		InAppBillingServiceStandIn.markNextPurchasePaid();
		SDKCenter.purchase().purchase("gem_60");
		awaitToast("Payment succeeded");
		for (int i = 0; i < 100 && !UnityPlayer.messages.toString().contains("OnPurchaseFinished"); i++) {
			host.pump(200);
		}
		String paid = host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
		assertTrue(paid, paid.startsWith("googlePay100 ") && paid.contains("yoid=PB"));
		String orderCode = paid.replaceAll(".*yoid=(PB\\d+).*", "$1");
		assertEquals("PelvotiaLib.OnPurchaseFinished(1" + orderCode + ")", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
	}
}
