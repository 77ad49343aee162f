package com.pelvotia.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

/**
 * Base of the account SDKs: the account settings, the login state, and the notifications that
 * tell the game (through UnityPlayer.UnitySendMessage to GameObject) how login and logout ended.
 */
public class AccountSDK extends ISDK {

	/**
	 * The game object and methods that receive the account and purchase results.
	 */
	public static final String GameObject = "PelvotiaLib";

	/**
	 * These are the values of mLogoutFrom. The game receives them as "0" or "1" in OnLogout.
	 */
	public static final int LogoutByUser = 0;
	public static final int LogoutAuto = 1;

	protected String mAppId;
	protected String mAppKey;
	protected String mChannelId;
	protected String mChannelName;
	protected String mAccountId;
	protected String mSessionId;
	/**
	 * Sent by notifyLogout. It stays LogoutByUser unless it is changed.
	 */
	protected int mLogoutFrom = LogoutByUser;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public void setChannelName(String channelName) {
		mChannelName = channelName;
	}

	public String getAccountId() {
		return mAccountId;
	}

	public void setAccountId(String accountId) {
		mAccountId = accountId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	/**
	 * These do nothing in the base class. An SDK that supports them overrides them.
	 */
	public void login() {
	}

	public void logout() {
	}

	public void gotoUserCetner() {
	}

	public void gotoBBS() {
	}

	/**
	 * error null means the login succeeded: the game gets the account id; otherwise it gets the
	 * error.
	 */
	protected void notifLoginFinished(String error) {
		if (error == null) {
			// The game gets mAccountId as it stands, so set it before calling with null.
			UnityPlayer.UnitySendMessage(GameObject, "OnLoginFinished", mAccountId);
		} else {
			UnityPlayer.UnitySendMessage(GameObject, "OnLoginFailed", error);
		}
	}

	protected void notifyLogout() {
		UnityPlayer.UnitySendMessage(GameObject, "OnLogout", String.valueOf(mLogoutFrom));
	}

	protected void notifyLogoutFinished() {
		UnityPlayer.UnitySendMessage(GameObject, "OnLogoutFinished", "");
	}

	/**
	 * The exit confirmation shown for the Back key: "exit" finishes the game, "cancel" keeps it.
	 * The texts are the app's string resources named in com.pelvotia.lib.R.string.
	 */
	public void defaultSDKExitWindow() {
		// Call this on the main thread, since the dialog is built and shown here on the game
		// activity.
		final Activity act = getGameActivity();
		new AlertDialog.Builder(act)
				.setTitle(getString(act, R.string.app_name))
				.setMessage(getString(act, R.string.exit_confirm))
				.setPositiveButton(getString(act, R.string.exit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finishing the game activity ends the game.
						act.finish();
					}
				})
				.setNegativeButton(getString(act, R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private static String getString(Activity act, String name) {
		// Names are resolved at runtime in the app's own package. A missing name yields id 0, and
		// getString then throws Resources.NotFoundException.
		return act.getString(act.getResources().getIdentifier(name, "string", act.getPackageName()));
	}
}
