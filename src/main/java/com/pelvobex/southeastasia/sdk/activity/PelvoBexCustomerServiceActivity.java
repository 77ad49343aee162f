/*
 * Hosts the customer-service feedback page in a WebView and carries its form submissions to the
 * server. The page calls the JavaScript object registered as "local_obj" to pick images, copy text
 * or submit a form. submitFeedback stores the encoded form and posts message 205, whose handler
 * starts a thread running uploadFeedback, and that thread posts message 106 with the server reply
 * back to the handler. The handler then reloads the feedback page, steps back or shows the reply's
 * description, depending on the result code. urlHistory is a hand-kept page stack shared by
 * navigateTo, goBack and goBackOrReload, and submitted stops back navigation through it once a
 * submission has gone through.
 */
package com.pelvobex.southeastasia.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.ResultEntity;
import com.pelvobex.southeastasia.sdk.http.ProgressHandler;
import com.pelvobex.southeastasia.sdk.jslocalobj.PelvoBexUploadFileJavascriptLocalObj;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.ConfirmDialog;
import com.pelvobex.southeastasia.sdk.util.HandlerUtil;
import com.pelvobex.southeastasia.sdk.util.HttpUtil;
import com.pelvobex.southeastasia.sdk.util.LocaleUtil;
import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;
import com.pelvobex.southeastasia.sdk.util.SdkRequestBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PelvoBexCustomerServiceActivity extends Activity implements View.OnClickListener {

	private static final String TAG = PelvoBexCustomerServiceActivity.class.getSimpleName();
	private TextView titleView;
	private TextView versionView;

	private WebView webView;
	private ConfirmDialog permissionDialog;

	/**
	 * Built on first use by getRequestHeaders and reused for every loadUrl call.
	 */
	private Map<String, String> headers;
	/**
	 * Feedback page loaded in onCreate and again after a submission returns result 1 or 3.
	 */
	private String url = PathConfig.UrlConfig.feedbackUrl;
	/**
	 * Compared with "1" in initWebView and onCreate; with the value set here the version label
	 * stays hidden.
	 */
	private String showVersion = "0";

	/**
	 * Stack of loaded URLs whose last entry is the current page; navigateTo does not push a URL
	 * equal to the top entry.
	 */
	private ArrayList<String> urlHistory = new ArrayList<String>();
	/**
	 * File paths returned by the image picker; onActivityResult replaces the list, and back
	 * presses and results 1, 2 and 3 clear it.
	 */
	private ArrayList<String> selectedImages = new ArrayList<String>();

	/**
	 * Set after result 1 or 3; once true, the back key and back press close the activity instead
	 * of walking urlHistory.
	 */
	private boolean submitted = false;
	/**
	 * Written on the handler's thread in submitFeedback and read later by the upload thread in
	 * uploadFeedback.
	 */
	private String encodedParam = null;

	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * Runs on the worker thread started for message 205, turns the selected paths into files,
	 * uploads them with the decoded form fields, and posts message 106 with the reply text.
	 */
	private void uploadFeedback(String urlType) {
		HandlerUtil.postWhat(messageHandler, 102);
		ArrayList<File> imageList = null;
		{ // 图片列表作为文件上传
			ArrayList<File> files = new ArrayList<File>();
			// imageList stays null unless the selected-image list passes CommonUtil.isNotNull.
			if (CommonUtil.isNotNull(this.selectedImages)) {
				for (int i = 0; i < this.selectedImages.size(); i++) {
					files.add(new File(this.selectedImages.get(i)));
				}
				imageList = files;
			}
		}


		// An unknown urlType yields an empty URL, so only the toast is shown and no 106 message is
		// sent.
		String serviceUrl = getSubmitUrl(urlType);
		String result = "";
		if (CommonUtil.isNotEmpty(serviceUrl)) {
			try {
				// encodedParam is set in submitFeedback before message 205 is posted; if it cannot
				// be decoded parseQuery throws here, leaving result empty.
				result = HttpUtil.uploadFiles(serviceUrl, parseQuery(encodedParam), imageList, "image",
						SdkRequestBuilder.buildQueryString(null));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent in this branch even when the upload threw, so the handler parses an empty
			// result.
			Message msg = this.messageHandler.obtainMessage();
			msg.what = 106;
			msg.obj = result;
			messageHandler.sendMessage(msg);
		} else {
			ResourceUtil.showToastMessage("url is empty");
		}
	}

	/**
	 * Allows a submission only when at least 60 seconds have passed since the stored kefu time,
	 * which the handler sets after result 1. With a last success at 1000 s, a call at 1059 s gives
	 * 59 and shows the too-many toast, while a call at 1060 s goes on.
	 */
	private void submitFeedback(String param, String urlType) {
		if (currentTimeSeconds() - PelvoBexData.getInstance().getKefuTime() >= 60) {
			if (HttpUtil.isNetworkAvailable(this)) {
				// The page sends the form URL-encoded; parseQuery splits it on "&" and "=" first and
				// then decodes each name and value, so a value may itself hold "&" or "=".
				this.encodedParam = param;
				Message msg = this.messageHandler.obtainMessage();
				Bundle bundle = new Bundle();
				// Carried in the message bundle so the 205 handler can pass it on to
				// uploadFeedback.
				bundle.putString("url_type", urlType);
				msg.setData(bundle);
				msg.what = 205;
				messageHandler.sendMessage(msg);
			} else {
				ResourceUtil.showToast(ResourceUtil.getStringId("pelvobex_hint_has_not_network"));
			}
		} else {
			ResourceUtil.showToast(ResourceUtil.getStringId("pelvobex_text_sumbitqa_too_more"));
		}
	}

	/**
	 * Maps the two submit types sent by the page to their endpoints and returns "" for any other
	 * value; urlType must not be null because equals is called on it.
	 */
	private String getSubmitUrl(String urlType) {
		String url = "";
		if (urlType.equals("problem_submit")) {
			url = PathConfig.UrlConfig.problemSubmitUrl;
		} else if (urlType.equals("account_submit")) {
			url = PathConfig.UrlConfig.accountSubmitUrl;
		}
		return url;
	}

	/**
	 * Looks views up by resource name, so it must run after setContentView, as onCreate does.
	 */
	private void initWebView() {
		LinearLayout left = (LinearLayout) findViewById(ResourceUtil.getViewId("left_layout"));
		LinearLayout right = (LinearLayout) findViewById(ResourceUtil.getViewId("right_layout"));
		titleView = (TextView) findViewById(ResourceUtil.getViewId("mTextView_pelvobex_view_titlebar"));
		ProgressBar progressbar = (ProgressBar) findViewById(
				ResourceUtil.getViewId("pelvobex_customerservice_progressBar"));

		webView = (WebView) findViewById(ResourceUtil.getViewId("pelvobex_web_container_customer"));
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(createWebViewClient());
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new ProgressChromeClient(progressbar));
		// These callbacks are invoked by the page's JavaScript through the "local_obj" name.
		webView.addJavascriptInterface(
				new PelvoBexUploadFileJavascriptLocalObj(new PelvoBexUploadFileJavascriptLocalObj.PelvoBexUploadFileJavascriptCallback() {
					@Override
					public void uploadfile() {
						selectImages();
					}

					@Override
					public void problem_submit(String param) {
						submitFeedback(param, "problem_submit");
					}

					@Override
					public void account_submit(String param) {
						submitFeedback(param, "account_submit");
					}

					@Override
					public void copyEmail(String email) {
						Log.e(TAG, "param:" + email);
						CommonUtil.copyToClipboard(PelvoBexCustomerServiceActivity.this, email);
						ResourceUtil.showToast(ResourceUtil.getStringId("pelvobex_copy_success"));
					}

				}), "local_obj");

		// The same showVersion check is repeated in onCreate.
		versionView = (TextView) findViewById(ResourceUtil.getViewId("pelvobex_web_text_version"));
		if ("1".equals(showVersion)) {
			versionView.setText(PelvoBex.getInstance().getVersion());
			versionView.setVisibility(View.VISIBLE);
		} else {
			versionView.setVisibility(View.GONE);
		}

		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * Shows the progress bar while loading and hides it at 100. Received page titles update the
	 * title bar.
	 */
	class ProgressChromeClient extends WebChromeClient {
		private ProgressBar progressBar;

		public ProgressChromeClient(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			setTitleText(title);
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * shouldOverrideUrlLoading returns true in every branch, so the WebView never follows a link
	 * itself. URLs on the service scheme and host go through navigateTo so they join urlHistory
	 * and carry the headers. For example, "tel:12345" is copied to the clipboard as "12345", while
	 * other schemes are handed to another app.
	 */
	private WebViewClient createWebViewClient() {
		return new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.logDebug(TAG, "onPageFinished:" + url);
				// Takes the title from the WebView, not from the url argument.
				setTitleText(webView.getTitle());
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.logDebug(TAG, "shouldOverrideUrlLoading: " + url);
				// The ".apk" test runs before any scheme check, so such a URL on the service host
				// still goes to another app.
				if (url.endsWith(".apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					if (url.startsWith("tel:")) {
						copyPhoneNumber(url);
					} else if (url.startsWith("mqqwpa:")) {
						if (LocaleUtil.isPackageInstalled(PelvoBexCustomerServiceActivity.this, "com.tencent.mobileqq")) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(mIntent);
						} else {
							ResourceUtil.showToastMessage("请先下载并安装QQ客户端");
						}
					} else if (isServiceUrl(url)) {
						navigateTo(url);
					} else {
						// A URL that no installed app can open is only logged.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		};
	}

	private boolean isServiceUrl(String url) {
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(PathConfig.UrlConfig.feedbackUrl);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
	}

	/**
	 * substring(4) drops the "tel:" prefix, so "tel:+6612" is copied as "+6612"; percent escapes
	 * are not decoded.
	 */
	private void copyPhoneNumber(String url) {
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboardManager.setText(url.substring(4));
		ResourceUtil.showToast(ResourceUtil.getStringId("pelvobex_copied_to_clipboard"));
	}

	/**
	 * Every message first posts code 103 before branching. For a 106 reply, result 1 clears
	 * images, resets history, reloads the feedback page, stores the time used by the 60-second
	 * throttle and sets submitted. Result 3 does the same but leaves the stored time alone, result
	 * 2 re-shows the current page, and result 0 only shows the description. Any other code does
	 * nothing.
	 */
	ProgressHandler messageHandler = new ProgressHandler(this, new ProgressHandler.MessageListener() {

		@Override
		public void onMessage(Message msg) {
			HandlerUtil.postWhat(messageHandler, 103);
			if (106 == msg.what) {
				String result = (String) msg.obj;
				ResultEntity resultEntity = new ResultEntity(result);
				if (resultEntity.getResult() == 1) {
					selectedImages.clear();
					clearHistory();
					PelvoBexCustomerServiceActivity.this.navigateTo(url);
					PelvoBexData.getInstance().setKefuTime(currentTimeSeconds());
					submitted = true;
				} else if (resultEntity.getResult() == 0) {
					ResourceUtil.showToastMessage(resultEntity.getDesc());
				} else if (resultEntity.getResult() == 2) {
					selectedImages.clear();
					PelvoBexCustomerServiceActivity.this.goBackOrReload();
					ResourceUtil.showToastMessage(resultEntity.getDesc());
				} else if (resultEntity.getResult() == 3) {
					selectedImages.clear();
					clearHistory();
					PelvoBexCustomerServiceActivity.this.navigateTo(url);
					ResourceUtil.showToastMessage(resultEntity.getDesc());
					submitted = true;
				}
			} else if (205 == msg.what) {
				// Falls back to "" when the message has no bundle, which getSubmitUrl turns into
				// an empty URL.
				final String urlType = CommonUtil.isNotNull(msg.getData()) ? msg.getData().getString("url_type") : "";

				// The upload runs off the handler's thread because it does network I/O.
				new Thread() {
					@Override
					public void run() {
						uploadFeedback(urlType);
					}
				}.start();
			}
		}
	});

	/**
	 * Splits on "&" and then "=", decoding each side as UTF-8. For example, "name=a%26b&k=&x=1=2"
	 * gives name="a&b" and k="" (split drops the trailing empty piece, leaving one element), while
	 * "x=1=2" splits into three pieces and is dropped.
	 */
	private ArrayList<NameValuePair> parseQuery(String query) throws UnsupportedEncodingException {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		String[] parts = query.split("&");
		for (int i = 0; i < parts.length; i++) {
			String[] kv = parts[i].split("=");
			if (kv.length == 2) {
				params.add(new BasicNameValuePair(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8")));
			} else if (kv.length == 1) {
				params.add(new BasicNameValuePair(URLDecoder.decode(kv[0], "utf-8"), ""));
			}
		}
		return params;
	}

	/**
	 * On API 23 and later without the storage permission, it either shows a dialog that leads to
	 * app settings or requests the permission with code 102, and a grant re-enters this method.
	 * Otherwise it opens the picker with a clone of the current selection and request code 2888,
	 * which onActivityResult reads.
	 */
	private void selectImages() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					permissionDialog = new ConfirmDialog(PelvoBexCustomerServiceActivity.this,
							ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_text_dialog_need_read_permission")),
							ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_text_dialog_goto_set")),
							ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_text_dialog_dont_upload")),
							new ConfirmDialog.ButtonClickListener() {
								@Override
								public void onButtonClick(View clickView) {
									// Clicks on views other than these two buttons do nothing.
									if (ResourceUtil.getViewId("pelvobex_dialog_btn_cannel") == clickView
											.getId()) {
										permissionDialog.dismiss();
									}
									if (ResourceUtil.getViewId("pelvobex_dialog_btn_sure") == clickView.getId()) {
										ResourceUtil.openAppSettings(PelvoBexCustomerServiceActivity.this);
										permissionDialog.dismiss();
									}
								}
							});
					permissionDialog.show();
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							102);
				}
			} else {
				Intent intent = new Intent(this, PelvoBexSelectImageActivity.class);
				intent.putStringArrayListExtra("select_result", (ArrayList<String>) selectedImages.clone());
				startActivityForResult(intent, 2888);
			}
		} else {
			Intent intent = new Intent(this, PelvoBexSelectImageActivity.class);
			intent.putStringArrayListExtra("select_result", (ArrayList<String>) selectedImages.clone());
			startActivityForResult(intent, 2888);
		}

	}

	/**
	 * Seconds, the same unit as the stored kefu time that submitFeedback compares against.
	 */
	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 101 is never requested here, and the grant check does nothing.
			case 101: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					;
				break;
			}
			// Calling selectImages again after a grant passes the permission check and opens the
			// picker.
			case 102: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					selectImages();
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void setTitleText(String title) {
		if (title != null) {
			titleView.setText(title);
		}
	}

	/**
	 * Pushes the URL unless it equals the top entry, then loads it with the SDK header. With
	 * history [A], navigateTo(A) keeps [A] and reloads A, while navigateTo(B) gives [A, B].
	 */
	private void navigateTo(String url) {
		String currentUrl = urlHistory.size() > 0 ? urlHistory.get(urlHistory.size() - 1) : "";
		if (!currentUrl.equals(url)) {
			urlHistory.add(url);
		}

		webView.loadUrl(url, getRequestHeaders());
	}

	private boolean canGoBack() {
		return urlHistory.size() > 1;
	}

	/**
	 * Removes the current entry and the one before it, because navigateTo pushes the earlier page
	 * again. For example, [A, B, C] becomes [A], and navigateTo(B) makes it [A, B].
	 */
	private void goBack() {
		if (urlHistory.size() > 1) {
			urlHistory.remove(urlHistory.size() - 1);
			String latestUrl = urlHistory.remove(urlHistory.size() - 1);
			navigateTo(latestUrl);
		}
	}

	/**
	 * Pops the current entry and lets navigateTo push it back, which reloads the current page with
	 * headers; with an empty history it falls back to the WebView's own reload.
	 */
	private void goBackOrReload() {
		if (urlHistory.size() > 0) {
			String latestUrl = urlHistory.remove(urlHistory.size() - 1);
			navigateTo(latestUrl);
		} else {
			webView.reload();
		}
	}

	private void clearHistory() {
		urlHistory.clear();
	}

	/**
	 * Adds the "User-Agent1" header once, and later calls return the same map unchanged.
	 */
	private Map<String, String> getRequestHeaders() {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		if (!headers.containsKey("User-Agent1")) {
			headers.put("User-Agent1", SdkRequestBuilder.buildQueryString(null));
		}

		return headers;
	}

	/**
	 * Drops any picked images on every back press, then walks urlHistory unless a submission has
	 * gone through.
	 */
	@Override
	public void onBackPressed() {
		if (selectedImages != null) {
			selectedImages.clear();
		}

		if (canGoBack() && !submitted) {
			goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Applies the same rule as onBackPressed to the back key; returning true consumes the key so
	 * the activity stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && selectedImages != null) {
			selectedImages.clear();
		}

		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack() && !submitted) {
			this.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The left button walks urlHistory even after submitting, and finishes when only one page
	 * remains; the right button always closes.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == ResourceUtil.getViewId("left_layout")) { // 返回
			if (canGoBack()) {
				goBack();
			} else {
				finish();
			}
		} else if (v.getId() == ResourceUtil.getViewId("right_layout")) { // 关闭

			finish();
		}
	}

	/**
	 * Must run before setContentView, because Android requires requestWindowFeature before content
	 * is added.
	 */
	private void applyOrientation() {
		int toOrientation = PelvoBexData.getInstance().getAppinfo().getScreenOrientation();
		// 1 to 4 are the SDK's screen orientation settings
		PelvoBex.getInstance();
		// Any value outside 1 to 4 leaves orientation unspecified.
		if (toOrientation == PelvoBex.SCREEN_ORIENTATION_LANDSCAPE) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			PelvoBex.getInstance();
			if (toOrientation == PelvoBex.SCREEN_ORIENTATION_PORTRAIT) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				PelvoBex.getInstance();
				if (toOrientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				} else {
					PelvoBex.getInstance();
					if (toOrientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
						orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
					}
				}
			}
		}
		setRequestedOrientation(orientation);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * The order matters: window features, then layout, language, and WebView setup. The first page
	 * loads only when the network is available.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyOrientation();
		setContentView(ResourceUtil.getLayoutId("pelvobex_act_customerservice"));
		PelvoBex.getInstance().setLanguage(this);
		initWebView();

		if (!HttpUtil.isNetworkAvailable(this)) {
			ResourceUtil.showToast(ResourceUtil.getStringId("pelvobex_hint_has_not_network"));
		} else { // 刷新webview
			navigateTo(url);
		}

		if ("1".equals(showVersion)) {
			versionView.setText(PelvoBex.getInstance().getVersion());
			versionView.setVisibility(View.VISIBLE);
		} else {
			versionView.setVisibility(View.GONE);
		}
	}

	/**
	 * A cancelled picker or a different request code keeps the previous selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (2888 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
			selectedImages = data.getStringArrayListExtra("select_result");
		}
	}
}
