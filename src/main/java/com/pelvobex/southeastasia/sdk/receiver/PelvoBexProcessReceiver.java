package com.pelvobex.southeastasia.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;

/**
 * Registered for one action (package name + "_APPAAME_ACTION_..."); hands the result code sent
 * under "APPAAME_CODE" and the broadcast's extras to its listener.
 */
public class PelvoBexProcessReceiver extends BroadcastReceiver {

	private String action;
	private OnProcessListener listener;

	public PelvoBexProcessReceiver(String action, OnProcessListener listener) {
		this.action = action;
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are dropped, as is everything when the listener is
		// null.
		if (intent != null && action.equals(intent.getAction()) && listener != null) {
			// A broadcast without APPAAME_CODE reaches the listener as code 0.
			listener.finishProcess(intent.getIntExtra("APPAAME_CODE", 0), intent.getExtras());
		}
	}
}
