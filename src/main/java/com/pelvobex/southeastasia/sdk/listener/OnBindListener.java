package com.pelvobex.southeastasia.sdk.listener;

/**
 * Result of a Facebook or Google bind started by LoginManager; type is 49 for Facebook and 50
 * for Google.
 */
public interface OnBindListener {
	/**
	 * type is 49 after a Facebook bind and 50 after a Google bind; no other value is sent.
	 */
	void onBindSuccess(int type);

	/**
	 * err is an empty string when the bind request failed without a message.
	 */
	void onBindFail(String err);
}
