/*
 * Base SDK with empty update and resource hooks for subclasses to override, plus private helpers
 * that post each hook onto the game activity's UI thread.
 */
package com.pelvotia.lib;

public class PackageProcessingSDK extends ISDK {
	public void queuryUpdate()
	{
		
	}
	public void downloadFullRes()
	{
		
	}
	public void setResExtracting(boolean isFinish)
	{
		
	}

	private void queuryUpdateInGLThread() {
		getGameActivity().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						queuryUpdate();
					}
				}
		);
	}

	private void downloadFullResInGLThread() {
		getGameActivity().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						downloadFullRes();
					}
				}
		);
	}

	private void setResExtractingInGLThread(boolean isFinish) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final boolean paramIsFinish = isFinish;
		getGameActivity().runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						setResExtracting(paramIsFinish);
					}
				}
		);
	}

}
