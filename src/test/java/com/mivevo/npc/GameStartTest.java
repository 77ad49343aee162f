/*
 * Launches the game and checks start-up: every listed SDK is registered with SDKCenter, there are
 * four game-analysis SDKs, a UnityPlayer is the content view, and an /analysis/start report
 * arrives after about three seconds of pumping. A second launch must keep the same registered push
 * SDK.
 */
package com.mivevo.npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lib.scx.local_push.LocalPush;
import com.lib.sdk.appsflyer.Appsflyer;
import com.lib.sdk.key_data.KeyData;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaAccount;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaAnalysis;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaPurchase;
import com.lib.sdk.talking_data.TalkingData;
import com.mivevo.npc.host.Host;
import com.pelvotia.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void startRegistersTheSdksOnceAndSendsTheStartReport() {
		UnityPlayerActivity game = host.launch();
		for (Class<?> sdk : new Class<?>[] { PelvobexOverseaAccount.class, PelvobexOverseaPurchase.class,
				PelvobexOverseaAnalysis.class, KeyData.class, Appsflyer.class, LocalPush.class, TalkingData.class }) {
			assertTrue(sdk.getSimpleName(), SDKCenter.hasThisSDK(sdk.getName()));
		}
		assertEquals(4, SDKCenter.gameAnalysis().size());
		assertTrue(shadowOf(game).getContentView() instanceof UnityPlayer);
		host.pump(3000);
		// The start report must be the first request the report server received, not just one of
		// them.
		assertTrue(host.reportServer.received.toString(), host.reportServer.received.get(0).startsWith("/analysis/start "));
		// a second create keeps the registered SDKs
		LocalPush push = (LocalPush) SDKCenter.push();
		host.launch();
		// An identity check (==): a new but equal LocalPush would still mean the SDKs were
		// registered again.
		assertTrue(push == SDKCenter.push());
	}
}
