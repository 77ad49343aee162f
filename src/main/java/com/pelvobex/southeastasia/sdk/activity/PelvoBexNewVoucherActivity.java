/*
 * Shows the SDK's recharge channel page in a full-screen WebView. onCreate fixes the orientation
 * and window style, inflates the layout, applies the SDK language, wires the views and then loads
 * the page. The page's URL carries the customer grade, and its first request carries a User-Agent1
 * header. The close control and the back key both go through close, which notifies the process
 * listener held by ProcessListener and finishes the activity.
 */
package com.pelvobex.southeastasia.sdk.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.listener.ProcessListener;
import com.pelvobex.southeastasia.sdk.util.AppWebChromeClient;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;
import com.pelvobex.southeastasia.sdk.util.SdkRequestBuilder;
import com.pelvobex.southeastasia.sdk.voucherutil.CircleProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换(充值渠道)页面：加载 payChannelMenuUrl，带 User-Agent1 请求头和开启时传入的等级。
 */
public class PelvoBexNewVoucherActivity extends Activity implements View.OnClickListener {

	private WebView webView;

	/**
	 * Stays SCREEN_ORIENTATION_UNSPECIFIED unless the app info gives one of the four SDK
	 * orientation values.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Same mapping as the other SDK screens: 1 to 4 are the SDK's orientation settings, any
	 * other value leaves the orientation unspecified.
	 */
	private void applyScreenOrientation() {
		int screenOrientation = PelvoBexData.getInstance().getAppinfo().getScreenOrientation();
		if (screenOrientation == PelvoBex.SCREEN_ORIENTATION_LANDSCAPE)
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		else if (screenOrientation == PelvoBex.SCREEN_ORIENTATION_PORTRAIT)
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		else if (screenOrientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		else if (screenOrientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		setRequestedOrientation(orientation);

		// requestWindowFeature only works before content is set, which is why onCreate calls this
		// method before setContentView; calling it later throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void initViews() {
		// The progress bar is handed to AppWebChromeClient below; every view here is found by its
		// resource name through ResourceUtil.
		CircleProgressBar progressBar = (CircleProgressBar) findViewById(ResourceUtil.getViewId("pelvobex_voucher_progress"));
		findViewById(ResourceUtil.getViewId("pelvobex_voucher_close")).setOnClickListener(this);

		webView = (WebView) findViewById(ResourceUtil.getViewId("pelvobex_voucher_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		// Links open inside this screen; JS alerts and load progress go through AppWebChromeClient.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new AppWebChromeClient(this, progressBar));
	}

	private void loadPage() {
		String grade = PelvoBex.getInstance().getCustomerGrade();
		// appendQueryParameter encodes the value and keeps any query the base URL already has; a
		// null grade still adds the parameter, as grade= with an empty value.
		String url = Uri.parse(PathConfig.UrlConfig.payChannelMenuUrl).buildUpon()
				.appendQueryParameter("grade", grade != null ? grade : "")
				.build().toString();
		Map<String, String> headers = new HashMap<String, String>();
		// Extra headers given to loadUrl go with this request only, not with pages the WebView
		// later opens from it.
		headers.put("User-Agent1", SdkRequestBuilder.buildQueryString(null));
		webView.loadUrl(url, headers);
	}

	/**
	 * Closing reports 33 to the listener given to PelvoBex.startPelvoBexVoucherActivity.
	 */
	private void close() {
		OnProcessListener listener = ProcessListener.getInstance().getOnProcessListener();
		// With no listener registered the screen still finishes, just without a report.
		if (listener != null) {
			listener.finishProcess(33, null);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getViewId("pelvobex_voucher_close")) {
			close();
		}
	}

	/**
	 * Back leaves the screen the same way as the close control, so the listener always hears 33.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyScreenOrientation();
		setContentView(ResourceUtil.getLayoutId("pelvobex_act_voucher"));
		PelvoBex.getInstance().setLanguage(this);
		initViews();
		// Must follow initViews, which assigns webView; loading first would hit a null webView.
		loadPage();
	}
}
