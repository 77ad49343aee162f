package com.pelvobex.southeastasia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;

/**
 * The window DialogManager shows an SDK dialog's view in. With the in-dialog flag set, the back
 * key closes it and reports 33 (closed) to its listener, as the dialog's own close control
 * does; otherwise the back key is ignored and only the dialog's controls close it.
 */
public class DialogView extends Dialog {

	private OnProcessListener processListener;
	private boolean inDialog = false;

	public DialogView(Context context) {
		this(context, null);
	}

	public DialogView(Context context, OnProcessListener processListener) {
		super(context);
		this.processListener = processListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside never closes it. Only the back key with the in-dialog flag, or the
		// dialog's controls, can.
		setCanceledOnTouchOutside(false);
	}

	public void setInDialog(boolean inDialog) {
		this.inDialog = inDialog;
	}

	@Override
	public void onBackPressed() {
		// Without the flag the back key does nothing, because super.onBackPressed is not called.
		if (inDialog) {
			dismiss();
			if (processListener != null) {
				processListener.finishProcess(33, null);
			}
		}
	}
}
