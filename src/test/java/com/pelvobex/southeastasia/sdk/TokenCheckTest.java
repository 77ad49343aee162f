/*
 * Checks PelvoBex.check_token three ways. After a guest login it sends gact401 with the issued
 * token and reports code 0. On a relaunch whose saved login holds a changed token, it clears that
 * login and sends the game no message. With no saved login it reports code 3. Listener codes are
 * gathered in order in codes.
 */
package com.pelvobex.southeastasia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserEntity;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenCheckTest {

	@Rule
	public final Host host = new Host();
	private final List<Integer> codes = new ArrayList<Integer>();
	private final OnProcessListener listener = new OnProcessListener() {
		@Override
		public void finishProcess(int type, Bundle bundle) {
			codes.add(type);
		}
	};

	@Test
	public void checkTokenAcceptsAnIssuedTokenAndClearsAnUnknownOne() {
		host.launch();
		host.guestLogin();
		String token = PelvoBexData.getInstance().getToken();

		PelvoBex.getInstance().check_token(host.top(), listener);
		host.until(() -> codes.size() == 1);
		assertEquals("[0]", codes.toString());
		String last = host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
		assertTrue(last, last.startsWith("gact401 ") && last.contains("token=" + token));
		assertTrue(PelvoBexData.getInstance().isLogined());

		// the next start finds a saved login whose token the server never issued: it is cleared, and the game is told nothing
		UserEntity saved = PelvoBexData.getInstance().getLastLoginedUserInfo();
		saved.setToken("f00d");
		PelvoBexData.getInstance().saveLastLoginedUserInfo(saved);
		// Destroys the first game activity so the next launch starts afresh and checks the saved
		// login.
		host.stack.get(0).pause().stop().destroy();
		UnityPlayer.messages.clear();
		host.launch();
		// The saved login becoming null marks the end of the relaunch check, so that is what is
		// waited for.
		host.until(() -> PelvoBexData.getInstance().getLastLoginedUserInfo() == null);
		last = host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1);
		assertTrue(last, last.startsWith("gact401 ") && last.contains("token=f00d"));
		assertFalse(PelvoBexData.getInstance().isLogined());
		assertEquals("[]", UnityPlayer.messages.toString());

		// with no saved login the check fails at once
		PelvoBex.getInstance().check_token(host.top(), listener);
		host.until(() -> codes.size() == 2);
		// codes keeps the first check's 0, so the new code is the second entry.
		assertEquals("[0, 3]", codes.toString());
	}
}
