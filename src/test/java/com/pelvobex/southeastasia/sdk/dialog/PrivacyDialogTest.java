package com.pelvobex.southeastasia.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivevo.npc.UnityPlayerActivity;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void privacyDialogShowsThePolicyAndCloseAndConfirmReport33() {
		UnityPlayerActivity game = host.launch();
		final List<Integer> codes = new ArrayList<Integer>();
		OnProcessListener listener = new OnProcessListener() {
			public void finishProcess(int resultCode, Bundle callbackInfo) {
				codes.add(resultCode);
			}
		};
		PelvoBex.getInstance().showPrivacyPolicyDialog(game, true, listener);
		host.pump(100);
		String screen = host.dump();
		assertTrue(screen, host.dialog() instanceof DialogView);
		assertTrue(screen, screen.contains("text: Privacy Policy"));
		assertTrue(screen, screen.contains("page: https://service.example/privacy.html"));
		assertTrue(screen, screen.contains("[control] #iv_privacy_close"));
		assertTrue(screen, screen.contains("[control] Agree"));
		assertTrue(host.tap("iv_privacy_close"));
		assertNull(host.dialog());
		assertEquals("[33]", codes.toString());

		// a second call within a second of the last shown one is ignored
		host.pump(1100);
		PelvoBex.getInstance().showPrivacyPolicyDialog(game, true, listener);
		PelvoBex.getInstance().showPrivacyPolicyDialog(game, true, listener);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(host.tap("Agree"));
		assertNull(host.dialog());
		assertEquals("[33, 33]", codes.toString());
	}
}
