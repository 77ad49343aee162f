package com.pelvobex.southeastasia.sdk.listener;

/**
 * Holds the listener of the voucher screen: PelvoBex stores it before starting the screen, and
 * the screen reads it back to report its result.
 */
public class ProcessListener {
	private static ProcessListener instance;

	private OnProcessListener onProcessListener;

	/**
	 * Created lazily without synchronization; there is one holder per process, so each set
	 * replaces the previous listener.
	 */
	public static ProcessListener getInstance() {
		if (instance == null) {
			instance = new ProcessListener();
		}
		return instance;
	}

	public void setOnProcessListener(OnProcessListener listener) {
		this.onProcessListener = listener;
	}

	public OnProcessListener getOnProcessListener() {
		return onProcessListener;
	}
}
