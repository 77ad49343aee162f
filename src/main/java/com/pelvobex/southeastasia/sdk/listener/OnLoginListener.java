package com.pelvobex.southeastasia.sdk.listener;

/**
 * Result of a guest, Facebook or Google login started by LoginManager.
 */
public interface OnLoginListener {
	void onLoginSuccess();

	/**
	 * err is an empty string when the login request failed without a message.
	 */
	void onLoginFail(String err);
}
