/*
 * Sets the SDK language to Korean, opens the login screen and checks its locale. It then delivers
 * a configuration change to both the App and the top activity and checks that the screen's locale
 * is English.
 */
package com.mivevo.npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexLoginActivity;
import com.pelvotia.lib.SDKCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameLanguageTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void sdkScreensFollowTheChosenLanguageUntilTheConfigurationChanges() {
		UnityPlayerActivity game = host.launch();
		PelvoBex.getInstance().setLanguage(game, PelvoBex.IDS_KOREA);
		SDKCenter.account().login();
		host.pump(300);
		assertTrue(host.top() instanceof PelvoBexLoginActivity);
		assertEquals(Locale.KOREAN, host.top().getResources().getConfiguration().locale);
		// a configuration change puts the SDK back on English
		((App) RuntimeEnvironment.getApplication()).onConfigurationChanged(new Configuration());
		// A new Configuration() carries no locale of its own, so English afterwards is what the
		// app and activity set in response to the change, not a value passed in.
		host.top().onConfigurationChanged(new Configuration());
		assertEquals(Locale.ENGLISH, host.top().getResources().getConfiguration().locale);
	}
}
