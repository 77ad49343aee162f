/*
 * Shows the privacy-policy popup, loading a title and a policy URL from string resources into a
 * TextView and a WebView, and reports to an OnProcessListener when the popup is closed.
 * getInstance hands out one shared object. show throttles repeat calls, builds a DialogView that
 * carries the listener and the inDialog flag, inflates the layout, and hands both to
 * DialogManager. The close icon and the confirm button both call finishProcess with the same code
 * and null, then dismiss.
 */
package com.pelvobex.southeastasia.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

/**
 * @file PrivacyDialog.java
 * @brief Privacy policy notice popup window implementation
 */
public class PrivacyDialog implements View.OnClickListener {
	public static PrivacyDialog instance;

	private WebView webView;
	private TextView titleView;

	private long lastShowTime;
	/**
	 * Calls to show are ignored unless the gap since lastShowTime exceeds this value: with
	 * lastShowTime 5000, a call at 6000 (gap 1000) is skipped and a call at 6001 runs.
	 */
	private long minInterval = 1000;

	private DialogView contentView;
	private OnProcessListener processListener;

	private View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceUtil.getLayoutId("layout_privacypolicy_dialog"), null);

		ImageView closeImage = (ImageView) view.findViewById(ResourceUtil.getViewId("iv_privacy_close"));
		TextView btnSure = (TextView) view.findViewById(ResourceUtil.getViewId("tv_privacy_sure"));

		titleView = (TextView) view.findViewById(ResourceUtil.getViewId("tv_privacy_title"));
		webView = (WebView) view.findViewById(ResourceUtil.getViewId("wv_privacy_webview"));

		closeImage.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		return view;
	}

	public static PrivacyDialog getInstance() {
		if(instance == null) {
			instance = new PrivacyDialog();
		}
		return instance;
	}

	private void hideDialog() {
		DialogManager.getInstance().dismiss(contentView);
	}
	
	public void show(Context context, boolean inDialog, OnProcessListener processListener) {
		long nowDate = CommonUtil.currentTimeMillis();
		if(nowDate - lastShowTime > minInterval) {
			lastShowTime = nowDate;

            contentView = new DialogView(context, processListener);			
			contentView.setInDialog(inDialog);

            this.processListener = processListener;

			DialogManager.getInstance().show(createView(context), contentView);

			// titleView and webView are assigned inside createView, which runs as the argument of
			// the DialogManager show call above, so these two lines must stay after that call.
			titleView.setText(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_tv_dialog_privacy_title")));
			webView.loadUrl(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_url_data_privacypolicy")));
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == ResourceUtil.getViewId("iv_privacy_close")) {
			if(processListener != null) {
				processListener.finishProcess(33, null);	
			}

			hideDialog();

		} else if(viewId == ResourceUtil.getViewId("tv_privacy_sure")) {
			if(processListener != null) {
				processListener.finishProcess(33, null);	
			}

			hideDialog();
		}
	}
}
