/*
 * Checks the account SDK's logout against the host's fake server, whose received list logs every
 * request since launch, so the test waits on its size. The guest login is request 0 and the first
 * logout request 1. Then come a login (2), an offline logout that sends nothing, a login (3) and a
 * logout (4), for five in all.
 */
package com.lib.sdk.pelvobex_oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvotia.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void logoutTellsTheServerAndTheGame() {
		host.launch();
		host.guestLogin();
		String uid = PelvoBexData.getInstance().getUserId();
		String token = PelvoBexData.getInstance().getToken();
		UnityPlayer.messages.clear();

		SDKCenter.account().logout();
		host.until(() -> host.pelvoBexServer.received.size() == 2);
		// The 1 equals AccountSDK.LogoutAuto, not the default LogoutByUser.
		assertEquals("[PelvotiaLib.OnLogout(1), PelvotiaLib.OnLogoutFinished()]", UnityPlayer.messages.toString());
		String request = host.pelvoBexServer.received.get(1);
		// The id and token were read before the logout, so this checks the request carries the
		// session being ended.
		assertTrue(request, request.startsWith("gact114 ") && request.contains("login=" + uid) && request.contains("usertoken=" + token));
		assertFalse(PelvoBexData.getInstance().isLogined());
		// the saved login is gone too, so the next start restores no one
		assertNull(PelvoBexData.getInstance().getLastLoginedUserInfo());

		// a logout without a network sends nothing, and the next logout still goes through
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		host.guestLogin();
		// The shadow reports no active default network, so the logout has nothing to send.
		shadowOf(network).setDefaultNetworkActive(false);
		SDKCenter.account().logout();
		host.pump(300);
		shadowOf(network).setDefaultNetworkActive(true);
		host.guestLogin();
		SDKCenter.account().logout();
		// Five means the offline logout added no request and the last logout was sent; a queued
		// offline request would make six.
		host.until(() -> host.pelvoBexServer.received.size() == 5);
		assertTrue(host.pelvoBexServer.received.toString(),
				host.pelvoBexServer.received.size() == 5 && host.pelvoBexServer.received.get(4).startsWith("gact114 "));
	}
}
