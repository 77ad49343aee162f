package com.lib.sdk.pelvobex_oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivevo.npc.UnityPlayerActivity;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvotia.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * Guest login from a cold start to a restored login on the next start, driven end to end through
 * the host's activity stack and fake server.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void guestLoginIsToldAndRestoredAtTheNextStart() {
		// a login asked for before the SDK's init has answered opens the login screen once it has
		host.stack.add(Robolectric.buildActivity(UnityPlayerActivity.class).create());
		// This login is asked for while only the created game activity exists, before any launch.
		SDKCenter.account().login();
		host.pump(300);
		assertTrue(host.top() instanceof PelvoBexLoginActivity);
		// Index 1 is the login screen pushed above the game; it is torn down by hand so the launch
		// below starts from the game alone.
		host.stack.remove(1).pause().stop().destroy();
		host.launch();
		// leaving the login screen with Back is a failed login for the game
		SDKCenter.account().login();
		host.pump(300);
		// Back is sent straight to the login screen, as a user pressing it would.
		host.top().onBackPressed();
		host.pump(300);
		assertEquals("[PelvotiaLib.OnLoginFailed(BACK TO GAME)]", UnityPlayer.messages.toString());
		UnityPlayer.messages.clear();

		SDKCenter.account().login();
		host.pump(300);
		assertTrue(host.tap("tv_login_guestlogin"));
		host.pump(300);
		// no serial and no Android id here: the notice comes first
		assertTrue(host.tap("tv_notice_btnsure"));
		// The guest login answers the game asynchronously, so wait for its first message.
		host.until(() -> !UnityPlayer.messages.isEmpty());
		// Only the guest request has gone out so far; its prefix sets it apart from the token
		// check later.
		assertTrue(host.pelvoBexServer.received.toString(), host.pelvoBexServer.received.get(0).startsWith("gact1121 "));
		String uid = PelvoBexData.getInstance().getUserId();
		assertEquals("[PelvotiaLib.OnLoginFinished(" + uid + ")]", UnityPlayer.messages.toString());
		assertTrue(host.top() instanceof UnityPlayerActivity);

		// the game ends (the SDK forgets the login in memory) and starts again
		host.stack.get(0).pause().stop().destroy();
		// Destroying the game activity alone clears the in-memory login.
		assertFalse(PelvoBexData.getInstance().isLogined());
		UnityPlayer.messages.clear();
		host.launch();
		host.until(() -> !UnityPlayer.messages.isEmpty());
		assertEquals("[PelvotiaLib.OnLoginFinished(" + uid + ")]", UnityPlayer.messages.toString());
		// Restoring opens no login screen: only the game is on the stack.
		assertEquals(1, host.stack.size());
		// the saved login came back through the server's token check, before the game was told
		assertEquals(2, host.pelvoBexServer.received.size());
		assertTrue(host.pelvoBexServer.received.get(1), host.pelvoBexServer.received.get(1).startsWith("gact401 "));
	}
}
