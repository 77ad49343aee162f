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

	/** Runs the app until the game has count messages (at most 10 s), then a little longer for the screens to settle. */
	private void untilMessages(int count) {
		for (int i = 0; i < 100 && UnityPlayer.messages.size() < count; i++) {
			host.pump(100);
		}
		host.pump(300);
	}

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
		untilMessages(1);
		assertEquals("[PelvotiaLib.OnLoginFailed(Login Failed)]", UnityPlayer.messages.toString());
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof PelvoBexLoginActivity);
		assertTrue(host.tap("rl_login_fblogin"));
		untilMessages(2);
		assertTrue(lastRequest(), lastRequest().startsWith("gact210 ") && lastRequest().contains("fb_id=fb_10001"));
		assertEquals("PelvotiaLib.OnLoginFinished(" + PelvoBexData.getInstance().getUserId() + ")", UnityPlayer.messages.get(1));
		assertTrue(host.top() instanceof UnityPlayerActivity);

		SDKCenter.account().logout();
		untilMessages(4);
		UnityPlayer.messages.clear();
		SDKCenter.account().login();
		host.pump(300);
		GoogleSignInStandInActivity.setNextResult(GoogleSignInStandInActivity.FAIL);
		assertTrue(host.tap("rl_login_gglogin"));
		untilMessages(1);
		assertEquals("[PelvotiaLib.OnLoginFailed(Login Failed)]", UnityPlayer.messages.toString());
		assertTrue(host.top() instanceof PelvoBexLoginActivity);
		assertTrue(host.tap("rl_login_gglogin"));
		untilMessages(2);
		assertTrue(lastRequest(), lastRequest().startsWith("gact310 ") && lastRequest().contains("gg_id=google_20001"));
		assertEquals("PelvotiaLib.OnLoginFinished(" + PelvoBexData.getInstance().getUserId() + ")", UnityPlayer.messages.get(1));
		assertTrue(host.top() instanceof UnityPlayerActivity);
	}
}
