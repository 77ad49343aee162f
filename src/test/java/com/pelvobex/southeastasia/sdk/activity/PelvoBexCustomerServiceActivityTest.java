/*
 * Opens the customer-service page from the login screen and drives it through the JavaScript
 * object on its WebView named local_obj. It checks the page URL and the encoded User-Agent1
 * header, then picks two device images through the select-image screens and submits a problem form
 * with both. A second submit within 60 s must send nothing and show a toast. Last come email
 * copying to the clipboard, the select-image grid with no list, and the sampling of a large photo.
 */
package com.pelvobex.southeastasia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.GridView;

import com.mivevo.npc.host.Host;
import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.jslocalobj.PelvoBexUploadFileJavascriptLocalObj;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.PayloadUtil;
import com.pelvotia.lib.SDKCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PelvoBexCustomerServiceActivityTest {

	@Rule
	public final Host host = new Host();

	@Test
	public void pageSendsTheFormWithTheChosenImages() throws Exception {
		// Images added before launch are the ones tapped by name as a.png and b.png later on.
		host.addImage("a.png");
		host.addImage("b.png");
		host.launch();
		SDKCenter.account().login();
		host.pump(1000);
		assertTrue(host.tap("tv_login_customerservice"));
		host.pump(300);
		WebView web = host.page();
		assertEquals(PathConfig.UrlConfig.feedbackUrl, shadowOf(web).getLastLoadedUrl());
		// The header value is decoded with parsePayloadString and the arguments shown, and the
		// decoded text must carry the app id as pid.
		String userAgent = PayloadUtil.parsePayloadString("0", 0, shadowOf(web).getLastAdditionalHttpHeaders().get("User-Agent1"));
		assertTrue(userAgent, userAgent.contains("&pid=" + PelvoBexData.getInstance().getAppId() + "&"));

		// the page's "upload" control: select-image screen, then the device's images
		PelvoBexUploadFileJavascriptLocalObj page = (PelvoBexUploadFileJavascriptLocalObj) shadowOf(web).getJavascriptInterface("local_obj");
		page.uploadfile();
		host.pump(300);
		assertTrue(host.tap("Add"));
		host.pump(300);
		assertTrue(host.tap("a.png") && host.tap("b.png") && host.tap("pelvobex_btn_multi_image_commit"));
		host.pump(300);
		assertTrue(host.tap("pelvobex_btn_ensure_select"));
		host.pump(300);

		// Sends the page to ?page=2 first, so the wait below depends on the submit bringing it
		// back to feedbackUrl.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PathConfig.UrlConfig.feedbackUrl + "?page=2");
		page.problem_submit("title=Login%20problem&content=Cannot%20log%20in");
		host.until(() -> PathConfig.UrlConfig.feedbackUrl.equals(shadowOf(web).getLastLoadedUrl()));
		// The server's record must list the decoded form fields, two images named image0 and
		// image1 of any size, and the User-Agent1 header.
		assertTrue(host.pelvoBexServer.received.toString(), host.pelvoBexServer.received.get(host.pelvoBexServer.received.size() - 1).matches(
				"problem_submit fields \\{title=Login problem, content=Cannot log in\\} images \\[image0 \\d+ bytes, image1 \\d+ bytes\\] with User-Agent1"));
		// result 1 took the page back to its start; a second submit within 60 s is refused
		assertEquals(PathConfig.UrlConfig.feedbackUrl, shadowOf(web).getLastLoadedUrl());
		int sent = host.pelvoBexServer.received.size();
		// A different form's submit right after the first is still refused, so the 60 s limit
		// covers both problem and account submits.
		page.account_submit("account=1");
		host.pump(300);
		assertEquals(sent, host.pelvoBexServer.received.size());
		assertEquals(web.getContext().getString(com.mivevo.npc.R.string.pelvobex_text_sumbitqa_too_more), ShadowToast.getTextOfLatestToast());

		page.CopyEmail("service@example.com");
		ClipboardManager clipboard = (ClipboardManager) web.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("service@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// the select-image screen opened with no list shows only its "add" cell
		Activity select = Robolectric.buildActivity(PelvoBexSelectImageActivity.class).setup().get();
		host.pump(300);
		assertEquals(1, ((GridView) select.findViewById(com.mivevo.npc.R.id.pelvobex_gdv_select_image)).getChildCount());

		// a large square photo is sampled down before it is uploaded
		File square = new File(select.getCacheDir(), "square.jpg");
		ImageIO.write(new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB), "jpg", square);
		// A 1200-pixel square decoded to 600 pixels wide means it was sampled by a factor of 2.
		assertEquals(600, CommonUtil.decodeSampledBitmap(square.getPath()).getWidth());
	}
}
