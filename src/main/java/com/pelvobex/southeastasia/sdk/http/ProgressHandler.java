package com.pelvobex.southeastasia.sdk.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

public class ProgressHandler extends Handler {

	Context context;
    MessageListener listener;

	/**
	 * @param context
	 *        Context of current activity
     * @param listener
     *        Receives the messages not handled here
	 */
	public ProgressHandler(Context context, MessageListener listener) {
		super();
		this.context = context;
        this.listener = listener;
	}

	// ---------------------------------------------
	// -----                                   -----
	// -------             Process           -------
	// -----                                   -----
	// ---------------------------------------------

	/**
	 * progress dialog.
	 */
	static private ProgressDialog progressDialog = null;

	/**
	 * Create and instantiate the progress dialog
	 * 
	 * @param context
	 *            context of current activity
	 * @return instance of the progress dialog
	 */
	static private ProgressDialog obtainDialog(Context context) {
		// One dialog is shared by all instances; it is bound to the first context given and reused
		// until dismissDialog clears it.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, "", "", false, true);
		}
		return progressDialog;
	}

	/**
	 * Close the progress dialog
	 */
	static public void dismissDialog() {
		try {
			if (CommonUtil.isNotNull(progressDialog)) {
				progressDialog.dismiss();
				// Cleared so the next showDialog builds a dialog for the caller's context.
				progressDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Showing the progress dialog
	 * 
	 * @param context
	 *            Context of current activity
	 * @param title
	 *            title
	 * @param message
	 *            message
	 * @param indeterminate
	 *            allow or deny indeterminate (infinitely;repeat)
	 * @param cancelable
	 *            allow or deny cancelable (interrupt)
	 * @param reTryBool
	 *            retry once with a new dialog if showing fails
	 */
	static private void showDialog(Context context, String title,
								   String message, boolean indeterminate, boolean cancelable, boolean reTryBool) {

		if (CommonUtil.isNotNull(context)) {
			try {
				// Hidden first so the new title, message and flags apply before it is shown again.
				obtainDialog(context).dismiss();
				obtainDialog(context).setTitle(title);
				obtainDialog(context).setMessage(message);
				obtainDialog(context).setIndeterminate(indeterminate);
				obtainDialog(context).setCancelable(cancelable);
				obtainDialog(context).show();
			} catch (Exception ex) {
				ex.printStackTrace();
				dismissDialog();
				progressDialog = null;
				if (reTryBool) {
					showDialog(context, title, message, indeterminate,
							cancelable, false);
				}
			}

		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// 101 to 104 are handled here; every other code is passed to the listener.
		if (101 == msg.what) {
			ResourceUtil.showToastMessage((String) msg.obj);
		} else if (102 == msg.what) {
			ResourceUtil.showProgressDialog(context, "", ResourceUtil
				.getStringRes(ResourceUtil.getStringId("pelvobex_hint_progress_send_http_request")), false, false);
		} else if (104 == msg.what) {
			ResourceUtil.showProgressDialogById(context, ResourceUtil
				.getStringId("pelvobex_hint_progress_send_http_request"));
		} else if (103 == msg.what) {
            ResourceUtil.dismissProgressDialog();
		} else {
            if (listener != null) {
                listener.onMessage(msg);
            }
        }

        // 114 and 115 are also passed to the listener above, then handled here; 114 needs a
        // Context in msg.obj.
        if (114 == msg.what) {
            showDialog((Context) msg.obj, "", ResourceUtil.getStringRes(ResourceUtil.getStringId("pelvobex_hint_progress_send_http_request")),
                    false, false, true);
        } else if (115 == msg.what) {
            dismissDialog();
        }
	}

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
