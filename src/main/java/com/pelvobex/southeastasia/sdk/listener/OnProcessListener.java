package com.pelvobex.southeastasia.sdk.listener;

import android.os.Bundle;

/**
 * Receives the SDK's result codes (39 init, 35 login, 6 logout, 33 closed, 3 error, ...) with
 * the extras of the broadcast that carried them.
 */
public interface OnProcessListener {
	/**
	 * callbackInfo is the broadcast's whole extras Bundle, so it can be null when none were sent.
	 */
	void finishProcess(int resultCode, Bundle callbackInfo);
}
