package com.pelvobex.southeastasia.sdk.dialog;

import android.view.View;

/**
 * Shows an SDK dialog's content view in its DialogView and closes it again.
 */
public class DialogManager {

	private static DialogManager instance;

	public static DialogManager getInstance() {
		// Created lazily and without locking; there is one instance per class loader.
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	public void show(View view, DialogView dialogView) {
		dialogView.setContentView(view);
		dialogView.show();
	}

	public void dismiss(DialogView dialogView) {
		// A null or already hidden dialog is ignored.
		if (dialogView != null && dialogView.isShowing()) {
			dialogView.dismiss();
		}
	}
}
