/*
 * Connects a WebView to the host activity: JavaScript alerts are shown as a native dialog that
 * cannot be cancelled, and page load progress drives a circular progress bar that hides itself at
 * 100.
 */
package com.pelvobex.southeastasia.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvobex.southeastasia.sdk.voucherutil.CircleProgressBar;

public class AppWebChromeClient extends WebChromeClient {

    private CircleProgressBar progressBar;
    private Activity activity;

    public AppWebChromeClient(Activity activity,CircleProgressBar progressBar) {
        this.progressBar = progressBar;
        this.activity = activity;
    }

    /**
     * Builds the dialog from SDK string resources and the page's message. Because
     * setCancelable(false) is set, the confirm button is the only way to close it, and its
     * confirm() releases the waiting script. Returning true tells the WebView the alert has been
     * handled.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // 覆盖掉WebView默认的对话框
        builder.setTitle(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_progress_tishi")))
                .setMessage(message)
                .setPositiveButton(ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_btn_confirm")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setCancelable(false);

        builder.create();
        builder.show();

        return true;
    }

    /**
     * Example: a progress of 40 shows the bar and sets it to 40, and a progress of 100 hides it.
     * When no bar was given, nothing runs here, including the super call.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
