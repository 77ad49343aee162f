package com.pelvobex.southeastasia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.mivevo.npc.UnityPlayerActivity;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelvoBexNewVoucherActivityTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void voucherScreenLoadsThePayChannelPageAndCloseReports33() {
		UnityPlayerActivity game = host.launch();
		final List<Integer> codes = new ArrayList<Integer>();
		PelvoBex.getInstance().startPelvoBexVoucherActivity(game, "7", new OnProcessListener() {
			public void finishProcess(int resultCode, Bundle callbackInfo) {
				codes.add(resultCode);
			}
		});
		host.pump(200);
		assertTrue(host.top() instanceof PelvoBexNewVoucherActivity);
		String screen = host.dump();
		assertTrue(screen, screen.contains("[control] Close  #pelvobex_voucher_close"));
		WebView page = (WebView) host.top().findViewById(host.top().getResources().getIdentifier("pelvobex_voucher_webview", "id", host.top().getPackageName()));
		assertEquals(System.getProperty("pelvobex.server") + "/payChannelMenu.php?grade=7", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().toString(), shadowOf(page).getLastAdditionalHttpHeaders().get("User-Agent1").length() > 0);

		// a JS alert shows as the confirm dialog, whose button answers the page
		final List<Boolean> answered = new ArrayList<Boolean>();
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				answered.add(result.getResult());
			}
		});
		assertTrue(page.getWebChromeClient().onJsAlert(page, "", "Voucher used", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(alert).getTitle().toString());
		assertEquals("Voucher used", shadowOf(alert).getMessage().toString());
		assertTrue(host.tap("OK"));
		host.pump(100);
		assertEquals("[true]", answered.toString());

		assertTrue(host.tap("pelvobex_voucher_close"));
		host.pump(200);
		assertEquals("[33]", codes.toString());
		assertTrue(host.top() instanceof UnityPlayerActivity);
	}
}
