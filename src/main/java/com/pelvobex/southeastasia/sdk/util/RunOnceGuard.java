/*
 * Runs a callback only the first time a key is seen in this process, and remove lets that key run
 * again. The key is recorded before the callback runs, so a nested call with the same key during
 * the callback is skipped.
 */
package com.pelvobex.southeastasia.sdk.util;

import java.util.HashMap;

public class RunOnceGuard {
	private HashMap<String, Integer> runningKeys = new HashMap<String, Integer>();
	private static RunOnceGuard instance = null;

	private RunOnceGuard() {
	}

	public static RunOnceGuard getInstance() {
		if (instance == null) {
			instance = new RunOnceGuard();
		}

		return instance;
	}

	public void remove(String key) {
		if (runningKeys.containsKey(key)) {
			runningKeys.remove(key);
		}
	}

	public void runIfAbsent(String key, Callback callback) {
		if (!runningKeys.containsKey(key)) {
			runningKeys.put(key, 1);
			callback.run();
		}
	}

	public interface Callback {
		void run();
	}
}
