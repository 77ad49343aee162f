/*
 * Drives the SDK login screen through a Facebook login and then a Google login, each made to fail
 * once and then retried from the same screen. Each step is checked in three places: the messages
 * sent to UnityPlayer, the requests the Host's PelvoBex server received, and the activity on top.
 * Logout between the two rounds returns the game to its start state, and clearing the message list
 * lets the Google round count its messages from zero.
 */
package com.lib.sdk.pelvobex_oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.login.FacebookLoginStandInActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInStandInActivity;
import com.mivevo.npc.UnityPlayerActivity;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvotia.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

	@Rule
	public final Host host = new Host();

	/**
	 * Gives the newest request the server received. A List throws on get(-1), so this is only
	 * called after a login has reached the server.
	 */
	private String lastRequest() {
		return host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
	}

	@Test
	public void facebookAndGoogleLoginFailFirstThenFinish() {
		host.launch();
		SDKCenter.account().login();
		host.pump(300);
		FacebookLoginStandInActivity.setNextResult(FacebookLoginStandInActivity.CANCEL);
		assertTrue(host.tap("rl_login_fblogin"));
		host.until(() -> UnityPlayer.messages.size() >= 1);
		assertEquals("[PelvotiaLib.OnLoginFailed(Login Failed)]", UnityPlayer.messages.toString());
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof PelvoBexLoginActivity);
		// The failed attempt left the login screen on top, so the same button is tapped again. No
		// setNextResult precedes this tap, and it succeeds.
		assertTrue(host.tap("rl_login_fblogin"));
		host.until(() -> UnityPlayer.messages.size() >= 2);
		// A successful Facebook login reaches the server as a gact210 request carrying the fb_id,
		// and its finish message carries the stored user id.
		assertTrue(lastRequest(), lastRequest().startsWith("gact210 ") && lastRequest().contains("fb_id=fb_10001"));
		assertEquals("PelvotiaLib.OnLoginFinished(" + PelvoBexData.getInstance().getUserId() + ")", UnityPlayer.messages.get(1));
		assertTrue(host.top() instanceof UnityPlayerActivity);

		SDKCenter.account().logout();
		// Logout adds two messages to the two from the Facebook round. Waiting for four makes sure
		// both have arrived before the list is cleared.
		host.until(() -> UnityPlayer.messages.size() >= 4);
		UnityPlayer.messages.clear();
		SDKCenter.account().login();
		host.pump(300);
		GoogleSignInStandInActivity.setNextResult(GoogleSignInStandInActivity.FAIL);
		assertTrue(host.tap("rl_login_gglogin"));
		host.until(() -> UnityPlayer.messages.size() >= 1);
		assertEquals("[PelvotiaLib.OnLoginFailed(Login Failed)]", UnityPlayer.messages.toString());
		assertTrue(host.top() instanceof PelvoBexLoginActivity);
		assertTrue(host.tap("rl_login_gglogin"));
		host.until(() -> UnityPlayer.messages.size() >= 2);
		// The Google login mirrors the Facebook one: it is sent as gact310 with gg_id instead of
		// gact210 with fb_id.
		assertTrue(lastRequest(), lastRequest().startsWith("gact310 ") && lastRequest().contains("gg_id=google_20001"));
		assertEquals("PelvotiaLib.OnLoginFinished(" + PelvoBexData.getInstance().getUserId() + ")", UnityPlayer.messages.get(1));
		assertTrue(host.top() instanceof UnityPlayerActivity);
	}
}
