/*
 * Hosts a UnityPlayer view and registers the game's SDKs with SDKCenter before the engine starts.
 * onCreate initialises LibMain and adds account, purchase, push and several analytics SDKs,
 * skipping any class SDKCenter already holds. It then runs LibMain.onCreate and builds the player.
 * Lifecycle callbacks go to LibMain, and pause, resume and destroy also reach the player. Focus
 * changes go to both the player and SDKCenter. Configuration changes and input go to the player.
 */
package com.mivevo.npc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.lib.scx.local_push.LocalPush;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaAccount;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaAnalysis;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaPurchase;
import com.lib.sdk.appsflyer.Appsflyer;
import com.lib.sdk.key_data.KeyData;
import com.lib.sdk.talking_data.TalkingData;
import com.pelvotia.lib.LibMain;
import com.pelvotia.lib.SDKCenter;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content is set, which setContentView does near the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Runs before any SDKCenter call here, while LibMain.onCreate waits until every SDK below
		// is registered.
		LibMain.initForUnity(savedInstanceState, this);
		SDKCenter.setIsPortrait(true);

		// Each guard checks by class name, so an SDK already in SDKCenter is neither rebuilt nor
		// registered twice.
		if (!SDKCenter.hasThisSDK(PelvobexOverseaAccount.class.getName())) {
			// All six account settings are read from string resources before the account becomes
			// the default account SDK.
			PelvobexOverseaAccount account = new PelvobexOverseaAccount();
			// 渠道Id
			account.setChannelId(getString(R.string.npc_game_key));
			// 渠道名称
			account.setChannelName(getString(R.string.npc_channel_name));
			// 应用ID
			account.setAppId(getString(R.string.npc_app_id));
			// 应用的密钥
			account.setAppKey(getString(R.string.npc_app_key));
			// FacebookId
			account.setFacebookId(getString(R.string.npc_facebook_id));
			// GooglePlay 密钥
			account.setGooglePayEncode(getString(R.string.npc_google_endcode_id));
			// 设置账号系统SDK
			SDKCenter.setDefaultAccountSDK(account);
		}

		if (!SDKCenter.hasThisSDK(PelvobexOverseaPurchase.class.getName())) {
			PelvobexOverseaPurchase purchase = new PelvobexOverseaPurchase();
			// 设置支付SDK
			SDKCenter.setDefaultPurchaseSDK(purchase);
		}

		if (!SDKCenter.hasThisSDK(PelvobexOverseaAnalysis.class.getName())) {
			// 数据分析
			PelvobexOverseaAnalysis analysis = new PelvobexOverseaAnalysis();
			// Analytics SDKs are added rather than set as a default, so several are registered
			// side by side.
			SDKCenter.addGameAnalysisSDK(analysis);
		}

		if (!SDKCenter.hasThisSDK(KeyData.class.getName())) {
			// keydata 数据分析SDK的接入
			KeyData analysis = new KeyData();
			// 游戏Id
			analysis.setAppId(getString(R.string.npc_app_id));
			// 游戏密钥
			analysis.setAppKey(getString(R.string.npc_app_key));
			// 渠道Id
			analysis.setChannelName(getString(R.string.npc_keydata_chan_id));
			// 是否为调试模式
			analysis.setDebugMode(false);
			SDKCenter.addGameAnalysisSDK(analysis);
		}

		if (!SDKCenter.hasThisSDK(Appsflyer.class.getName())) {
			Appsflyer analysis = new Appsflyer();
			// Appsflyer is initialised with the Application object and its id before it is added.
			analysis.initAppsflyer(this.getApplication(),getString(R.string.npc_appsflyer_id));

			SDKCenter.addGameAnalysisSDK(analysis);
		}

		// Becomes the default push SDK. Its own onCreate binds PushService when called with an
		// activity.
		if (!SDKCenter.hasThisSDK(LocalPush.class.getName())) {
			// 本地推送SDK
			LocalPush push = new LocalPush();
			// 设置推送SDK
			SDKCenter.setDefaultPushSDK(push);
		}

		if (!SDKCenter.hasThisSDK(TalkingData.class.getName())) {
			TalkingData analysis = new TalkingData();
			// 设置Id TalkingData平台给的ID
			analysis.setAppKey(getString(R.string.npc_talkingdata_id));
			// 设置渠道
			analysis.setChannelId(getString(R.string.npc_channel_name2));
			// 加入分析SDK到 游戏引擎
			SDKCenter.addGameAnalysisSDK(analysis);
		}

		// Runs after all the registrations above, so every SDK is already in SDKCenter.
		LibMain.onCreate(savedInstanceState, this);
		// The window format is set before the UnityPlayer view is created and attached.
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	// Quit Unity
	@Override
	protected void onDestroy() {
		// The player quits before super.onDestroy, and LibMain is told last.
		mUnityPlayer.quit();
		super.onDestroy();
		LibMain.onDestroy(this);
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		LibMain.onPause(this);
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		LibMain.onResume(this);
	}

	// This ensures the layout will be correct.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LibMain.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LibMain.onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LibMain.onStop(this);
	}

	@Override
	public void finish() {
		super.finish();
		LibMain.finish(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LibMain.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent results) {
		super.onActivityResult(requestCode, resultCode, results);
		// Results go to SDKCenter, together with this activity, after the framework handler has
		// run.
		SDKCenter.onActivityResult(requestCode, resultCode, results, this);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		SDKCenter.onWindowFocusChanged(hasFocus, this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to the player. Other key events follow normal
		// dispatch to onKeyDown and onKeyUp, which also inject them into the player.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the account SDK's exit window and is still injected into the player, whose
		// result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SDKCenter.account().defaultSDKExitWindow();
		}
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
}
