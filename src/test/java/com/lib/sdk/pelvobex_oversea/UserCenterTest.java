/*
 * Logs in a guest and drives the user center: its user id text, failed and then successful
 * Facebook and Google binds, closing, and logout. Results are read from TextViews on the top
 * activity, from the last request the Host's server received, and from the last log line under
 * PelvobexOverseaAccount.TAG. After logout, a Google login finds the bound account, and a Facebook
 * bind tapped after that must send no request.
 */
package com.lib.sdk.pelvobex_oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.facebook.AccessToken;
import com.mivevo.npc.UnityPlayerActivity;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexUserCenterActivity;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvotia.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Rule
	public final Host host = new Host();

	/**
	 * Looks up the view id by resource name on whatever activity is on top, so it only works while
	 * the user center is showing. If that view is absent, findViewById gives null and getText
	 * throws.
	 */
	private String text(String id) {
		return ((TextView) host.top().findViewById(host.top().getResources().getIdentifier(id, "id", host.top().getPackageName())))
				.getText().toString();
	}

	private String lastRequest() {
		return host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
	}

	/** What the account SDK's user-center listener made of the last code it got. */
	private String lastAccountLog() {
		// Indexes the final entry of the tag's log list. An empty list throws, so this is only
		// read after the listener has logged something.
		return ShadowLog.getLogsForTag(PelvobexOverseaAccount.TAG).get(ShadowLog.getLogsForTag(PelvobexOverseaAccount.TAG).size() - 1).msg;
	}

	@Test
	public void userCenterShowsTheUserBindsAGuestAndLogsOut() {
		host.launch();
		host.guestLogin();

		SDKCenter.account().gotoUserCetner();
		host.pump(300);
		assertTrue(host.top() instanceof PelvoBexUserCenterActivity);
		assertEquals(PelvoBexData.getInstance().getUserId(), text("tv_usercenter_useridcontent"));
		// an answer cut short fails each bind: the screen says so, and the Facebook session is closed
		for (String bind : new String[] { "rl_usercenter_fbbind", "rl_login_ggbind" }) {
			ShadowToast.reset();
			// Each pass sets the server's answer again before its own tap. Resetting the toast
			// first means the wait below ends only on this bind's toast, not on the previous
			// pass's.
			host.pelvoBexServer.nextAnswer = "0eyJyZXN1bHQiO";
			assertTrue(host.tap(bind));
			host.until(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("Binding failed", ShadowToast.getTextOfLatestToast());
			assertNull(AccessToken.getCurrentAccessToken());
		}
		// nextAnswer is not set again here, and this Facebook bind succeeds. It is sent as gact211
		// with fb_id, as the check below shows.
		assertTrue(host.tap("rl_usercenter_fbbind"));
		host.until(() -> "Bound to Facebook".equals(text("tv_usercenter_bindedcontent")));
		assertTrue(lastRequest(), lastRequest().startsWith("gact211 ") && lastRequest().contains("fb_id=fb_10001"));
		assertEquals("Bound to Facebook", text("tv_usercenter_bindedcontent"));
		assertTrue(host.tap("rl_login_ggbind"));
		host.until(() -> "Bound to Google".equals(text("tv_usercenter_bindedcontent")));
		assertTrue(lastRequest(), lastRequest().startsWith("gact311 ") && lastRequest().contains("gg_id=google_20001"));
		assertEquals("Bound to Google", text("tv_usercenter_bindedcontent"));
		assertTrue(host.tap("ic_usercenter_close"));
		host.pump(300);
		assertTrue(host.top() instanceof UnityPlayerActivity);
		assertEquals("回到游戏", lastAccountLog());

		// logout from the user center; then the Google login finds the bound account, which binds no more
		SDKCenter.account().gotoUserCetner();
		host.pump(300);
		UnityPlayer.messages.clear();
		assertTrue(host.tap("tv_usercenter_logout"));
		// Logout is treated as done once gact114 is the newest request. The message list was
		// cleared before the tap, so the two logout messages are its only entries.
		host.until(() -> lastRequest().startsWith("gact114 "));
		assertEquals("[PelvotiaLib.OnLogout(1), PelvotiaLib.OnLogoutFinished()]", UnityPlayer.messages.toString());
		SDKCenter.account().login();
		host.pump(300);
		host.tap("rl_login_gglogin");
		// The two logout messages plus the new login's message make three.
		host.until(() -> UnityPlayer.messages.size() == 3);
		SDKCenter.account().gotoUserCetner();
		host.pump(300);
		assertEquals("Bound to Google", text("tv_usercenter_bindedcontent"));
		// Counting the requests before the tap lets the test show that this bind for an already
		// bound account only logs and sends nothing.
		int requests = host.pelvoBexServer.received.size();
		assertTrue(host.tap("rl_usercenter_fbbind"));
		host.pump(500);
		assertEquals("已经存在绑定关系", lastAccountLog());
		assertEquals(requests, host.pelvoBexServer.received.size());
	}
}
