package com.pelvobex.southeastasia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.mivevo.npc.R;
import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.jslocalobj.PelvoBexUploadFileJavascriptLocalObj;
import com.pelvotia.lib.SDKCenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PelvoBexCustomerServiceSubmitTest {

	@Rule
	public final Host host = new Host();
	private String start;
	private String subPage;
	private WebView web;
	private PelvoBexUploadFileJavascriptLocalObj page;

	@Before
	public void setUp() throws Exception {
		start = PathConfig.UrlConfig.feedbackUrl;
		subPage = start + "?page=2";
	}

	/** The page opens a sub-page, then submits form with the server answering result; returns what the server got, or null. */
	private String submit(int result, String form) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, subPage);
		host.pelvoBexServer.feedbackResult = result;
		int sent = host.pelvoBexServer.received.size();
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		page.problem_submit(form);
		host.until(() -> ShadowToast.getTextOfLatestToast() != toast || !subPage.equals(shadowOf(web).getLastLoadedUrl()));
		return host.pelvoBexServer.received.size() > sent ? host.pelvoBexServer.received.get(sent) : null;
	}

	@Test
	public void submitParsesTheFormAndFollowsTheResultAndTheLimits() throws Exception {
		host.launch();
		// an orientation setting outside 1 to 4 leaves the screen's orientation unspecified
		PelvoBexData.getInstance().getAppinfo().setScreenOrientation(0);
		SDKCenter.account().login();
		host.pump(1000);
		assertTrue(host.tap("tv_login_customerservice"));
		host.pump(300);
		web = host.page();
		page = (PelvoBexUploadFileJavascriptLocalObj) shadowOf(web).getJavascriptInterface("local_obj");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, host.top().getRequestedOrientation());

		// the form is split on "&" and "=", then each part decoded: "a=b=c" is dropped, "d" has an empty value,
		// and an "&" or "=" inside a value stays there
		assertEquals("problem_submit fields {d=, e=f g&h=i} images [] with User-Agent1", submit(0, "a=b=c&d&e=f%20g%26h%3Di"));
		// 0 only shows the message; 2 also stays on the page (reloads it); 3 goes back to the start; none of them
		// starts the 60 s limit
		assertEquals("feedback result 0", ShadowToast.getTextOfLatestToast());
		assertEquals(subPage, shadowOf(web).getLastLoadedUrl());
		assertTrue(submit(2, "x=2") != null);
		assertEquals("feedback result 2", ShadowToast.getTextOfLatestToast());
		assertEquals(subPage, shadowOf(web).getLastLoadedUrl());
		assertTrue(submit(3, "x=3") != null);
		assertEquals("feedback result 3", ShadowToast.getTextOfLatestToast());
		assertEquals(start, shadowOf(web).getLastLoadedUrl());

		// only result 1 starts the 60 s limit (the app's clock is the real one), which has passed 60 s later
		assertTrue(submit(1, "x=1") != null);
		assertEquals(start, shadowOf(web).getLastLoadedUrl());
		long now = System.currentTimeMillis() / 1000;
		assertTrue(Math.abs(PelvoBexData.getInstance().getKefuTime() - now) <= 1);
		PelvoBexData.getInstance().setKefuTime(now - 60);
		assertEquals("problem_submit fields {x=5} images [] with User-Agent1", submit(0, "x=5"));

		// without a network nothing is sent
		shadowOf((ConnectivityManager) web.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		assertEquals(null, submit(0, "x=6"));
		assertEquals(web.getContext().getString(R.string.pelvobex_hint_has_not_network), ShadowToast.getTextOfLatestToast());
	}
}
