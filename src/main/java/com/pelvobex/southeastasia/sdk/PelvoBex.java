/*
 * Acts as the game-facing SDK entry point. init stores the app settings, sets the locale and
 * registers receivers; login, logout, token checks, player reporting and store payment then answer
 * the game through broadcasts on actions built from the package name plus a fixed suffix.
 * Listeners are tied to those actions through a static map of receivers on the global context, and
 * game-wide messages fan out to a static listener list. Network callbacks pass results to a
 * message handler, which shows toasts, restores login state and drives the purchase steps. A
 * payment runs entryGooglePay, then the handler's purchase branch, then postPayRequest, and these
 * share orderId and payHelper.
 */
package com.pelvobex.southeastasia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pelvobex.southeastasia.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexNewVoucherActivity;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexUserCenterActivity;
import com.pelvobex.southeastasia.sdk.billing.GooglePayResult;
import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.dialog.PrivacyDialog;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.PaymentOrderEntity;
import com.pelvobex.southeastasia.sdk.entity.ResultEntity;
import com.pelvobex.southeastasia.sdk.entity.UserEntity;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.southeastasia.sdk.http.BaseRequest;
import com.pelvobex.southeastasia.sdk.http.GetRequest;
import com.pelvobex.southeastasia.sdk.http.PostRequest;
import com.pelvobex.southeastasia.sdk.http.ProgressHandler;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.listener.ProcessListener;
import com.pelvobex.southeastasia.sdk.receiver.PelvoBexProcessReceiver;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.HttpUtil;
import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.pelvobex.southeastasia.sdk.util.LoginManager;
import com.pelvobex.southeastasia.sdk.util.PayloadUtil;
import com.pelvobex.southeastasia.sdk.util.RunOnceGuard;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;
import com.pelvobex.southeastasia.sdk.util.SdkRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Login and player data are read from and written to PelvoBexData; the fields here hold the pay,
 * language, pending-report and extra-parameter state.
 */
public class PelvoBex {

	/**
	 * Pattern for request timestamps, 17 digits down to milliseconds; formatTimeStamp uses it for
	 * the pay URLs and their signatures.
	 */
	public static final String FORMAT_TIME_STAMP = "yyyyMMddHHmmssSSS";
	public static final String MENUITEM_NAME = "MENUITEM_NAME";
	/**
	 * KEY_ORDER_CODE is the bundle key that carries the SDK order id in the pay-finished
	 * broadcast.
	 */
	public static final String KEY_ORDER_CODE = "ordercode";
	public static final String KEY_GOODS_ID = "goodsid";
	public static final String KEY_ADSID = "ads_id";

	/**
	 * Bundle keys for broadcast extras: ERROR_MESSAGE holds error text, and TPYE holds the server
	 * result in the pay broadcast.
	 */
	public static final String ERROR_MESSAGE = "key_error_message";
	public static final String TPYE = "key_type";
	public static final String EXT = "ext_value";

	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 2;
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;
	public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 4;

	public static final String TAG = PelvoBex.class.getSimpleName();

	/**
	 * Language codes read from PelvoBexInfo.getLanguage and mapped to locales in setLocale, which
	 * also handles 6, a value with no constant here.
	 */
	public final static int IDS_ENGLISH = 5;
	public final static int IDS_CHINA = 9;
	public final static int IDS_KOREA = 7;
	public final static int IDS_TAIWAN = 8;
	public final static int IDS_INDONESIAN = 10;
	public final static int IDS_THAILAND = 11;
	public final static int IDS_VIETNAM = 12;



	private static PelvoBex instance;

	/**
	 * Creates the instance on the first call and returns that same one afterward. The public
	 * constructor still allows separate instances, each with its own handler and fields but
	 * sharing the static receiver map and listener list.
	 */
	public static PelvoBex getInstance() {
		if (instance == null) {
			instance = new PelvoBex();
		}
		return instance;
	}

	/**
	 * Every action string is built from this value, so init must set it before any receiver is
	 * registered or any broadcast is sent.
	 */
	public static String getPackageName() {
		return PelvoBexData.getInstance().getPackage_name();
	}

	/**
	 * Current language code, either one of the IDS_ values or 6; setLocale maps it to a locale and
	 * the setLanguage methods reapply it.
	 */
	private int kindOfLanguage;

	private ProgressHandler handler;
	/**
	 * Handler message codes: errorWhat (0) shows a toast and payRequestWhat (9) starts the store
	 * purchase. The literal 128 carries a token-check reply.
	 */
	private int errorWhat = 0;
	private int payRequestWhat = 9;

	private OnProcessListener processListener;

	/**
	 * Static, so all instances share one receiver per action. Keys are full action strings, and a
	 * key keeps its first receiver until it is unregistered.
	 */
	private static HashMap<String, PelvoBexProcessReceiver> processReceivers = new HashMap<String, PelvoBexProcessReceiver>();
	/**
	 * Game listeners fed by the message-action receiver that registerMessageListener installs;
	 * clearAllReceivers empties this list.
	 */
	private static ArrayList<OnProcessListener> messageListeners = new ArrayList<OnProcessListener>();

	private boolean isBusy = false;
	private long intervalMillis = 1000;
	private long lastTimeMillis = 0;
	public static boolean isGuestLogin = false;
	public static boolean isGuestFirstLogin = false;

	/**
	 * SDK order id from the order request. The handler sets it before the purchase starts, and
	 * postPayRequest sends it as yoid and puts it in the pay broadcast.
	 */
	private String orderId;
	/**
	 * Set by the player and server setters and cleared after any report reply; reportPlayerInfo
	 * sends only when both are true.
	 */
	private boolean playerInfoPending = false;
	private boolean serverInfoPending = false;

	/**
	 * Store public key taken from init and handed to each new GooglePayHelper in entryGooglePay;
	 * it stays null if init had no key.
	 */
	private String publicKey;
	private boolean tokenCheckFinished = true;

	private PelvoBexInfo appInfo;
	/**
	 * Grade saved by startPelvoBexVoucherActivity. extrasparams is appended to both pay request
	 * bodies and is empty by default.
	 */
	private String customerGrade = "";
	private String extrasparams = "";
	/**
	 * Replaced on each entryGooglePay, so handleGooglePayResult and the purchase branch work with
	 * the helper of the latest payment.
	 */
	private GooglePayHelper payHelper;

	/**
	 * Builds the handler that network callbacks post to, so their toasts, broadcasts and purchase
	 * steps run on the handler's thread. Branches are tested in the order 128, payRequestWhat,
	 * errorWhat.
	 */
	public PelvoBex() {
		handler = new ProgressHandler(ResourceUtil.getGlobalContext(), new ProgressHandler.MessageListener() {
			@Override
			public void onMessage(Message msg) {
				// Token-check reply: param1 is the action to answer and param2 is the raw response
				// JSON. A missing bundle leaves both values empty.
				if (msg.what == 128) {
					Context ctx = (Context) msg.obj;
					Bundle bundle = msg.getData();
					String action = "";
					String content = "";
					if (bundle != null) {
						action = bundle.getString("param1");
						content = bundle.getString("param2");
					}

					ResultEntity result = new ResultEntity(content);

					// On success, if no one is logged in yet, the saved last user becomes the
					// login state before type 0 is sent on the action. Any other reply clears both
					// the login and the saved user, then sends the server's desc as an error.
					if (CommonUtil.isNotNull(result) && result.isSuccess()) {
						if (!PelvoBexData.getInstance().isLogined()) {
							PelvoBexData.getInstance().setLoginJSONResultEntity(
									PelvoBexData.getInstance()
											.getLastLoginedUserInfo());
						}

						ResourceUtil.sendBroadcast(action, 0,
								ctx);
					} else {
						clearLoginData();
						broadcastErrorMessage(ctx, action, result.getDesc());
					}
				} else if (msg.what == payRequestWhat) {
					final Activity ctx = (Activity) msg.obj;
					Bundle data = msg.getData();
					orderId = data.getString("orderId");
					final String goodsId = data.getString("goodsId");
					payHelper.queryAndConsume(ctx, goodsId, new GooglePayHelper.NoPurchaseListener() {

						@Override
						public void onNoPurchaseFound() {
							payHelper.launchPurchase(ctx, goodsId, orderId,
									new GooglePayHelper.PurchaseListener() {

										@Override
										public void onPurchaseFailure(
												String error) {
											showToast(ctx, error);
										}

										@Override
										public void onPurchaseSuccess(
												GooglePayResult result) {
											postPayRequest(ctx, result.getGoodsId(),
													result.getTransactionNo(), result.getDataSignature(),
													result.getOrderId());
											showToast(
													ctx,
													ResourceUtil.getStringRes(ResourceUtil
															.getStringId("pelvobex_voucheractivity_toast_paysuccess")));
										}
									});
						}
					});
				} else if (msg.what == errorWhat) {
					Context ctx = (Context) msg.obj;
					Bundle data = msg.getData();
					String error = data.getString("error");
					PelvoBex.this.showToast(ctx, error);
				}
			}
		});
	};

	/**
	 * Maps a language code to a locale and writes it into the given context's resource
	 * configuration. Unknown codes fall back to English. For example, 12 (IDS_VIETNAM) gives
	 * vi_VN, and 6 gives Japanese.
	 */
	private void setLocale(int lang, Context context) {

		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		if (lang == IDS_ENGLISH) {
			configuration.locale = Locale.ENGLISH;
		}else if(lang == 6){
			configuration.locale = Locale.JAPANESE;
		}else if (lang == IDS_KOREA) {
			configuration.locale = Locale.KOREAN;
		} else if (lang == IDS_TAIWAN) {
			configuration.locale = Locale.TAIWAN;
		} else if (lang == IDS_CHINA) {
			configuration.locale = Locale.CHINESE;
		} else if (lang == IDS_INDONESIAN) {
			configuration.locale = new Locale("in","ID");
		} else if (lang == IDS_THAILAND) {
			configuration.locale = new Locale("th","TH");
		} else if (lang == IDS_VIETNAM) {
			configuration.locale = new Locale("vi","VN");
		} else{
			configuration.locale = Locale.ENGLISH;
		}

		resources.updateConfiguration(configuration, dm);
	}

	/**
	 * Hands orderId and goodsId to the handler's purchase branch; the Activity travels in msg.obj
	 * because the purchase calls need one.
	 */
	private void sendPayMessage(Activity ctx, String orderId, String goodsId) {
		Message msg = handler.obtainMessage();
		msg.what = payRequestWhat;
		msg.obj = ctx;

		Bundle data = new Bundle();
		data.putString("orderId", orderId);
		data.putString("goodsId", goodsId);

		msg.setData(data);

		handler.sendMessage(msg);
	}

	/**
	 * Tells the init listener that init has finished, using type 39 on the init action.
	 */
	private void broadcastInit(Context ctx) {
		ResourceUtil.sendBroadcast(
				PelvoBexData.getInstance().getPackage_name()
						.concat("_APPAAME_ACTION_INIT"),
				39, ctx);
	}

	private void broadcastError(Context ctx, String action) {
		broadcastErrorMessage(ctx, action, "");
	}

	/**
	 * Sends type 3 on the given action, with the text under ERROR_MESSAGE; broadcastInitError uses
	 * the same type for the init action.
	 */
	private void broadcastErrorMessage(Context ctx, String action, String msg) {
		Bundle bundle = new Bundle();
		bundle.putString(ERROR_MESSAGE, msg);
		ResourceUtil.sendBroadcastWithExtras(action, 3, ctx, bundle);
	}

	/**
	 * Reports a completed store purchase to the server. The body has the same field list as
	 * entryGooglePay plus yoid. Here the package, token and goid slots hold the transaction
	 * number, the data signature and the store order id, and yoid holds the SDK order id. Null
	 * player and server fields become empty strings. pid uses %d, so the app id must be a whole
	 * number or String.format throws.
	 */
	private void postPayRequest(final Context ctx, String goodsId,
			String transactionNo, String dataSignature, String orderId) {

		// The same timestamp goes into the URL and into the signature from getSignWithToken, so
		// both must come from this one call.
		String ts = formatTimeStamp();
		String url = String.format("%s&timestamp=%s",
				PathConfig.UrlConfig.googlePay100Url, ts);

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		String requestBodyOriginal = String
				.format("goodsid=%s&pid=%d&playerid=%s&playername=%s&servid=%s&servname=%s&login=%s&nickname=%s&mac=%s&usertoken=%s&md5=%s&payexpanddata=%s&sdkver=%s&package=%s&token=%s&goid=%s&yoid=%s&versioncode=%s&extrasparams=%s",
						goodsId,
						PelvoBexData.getInstance().getAppId(),
						CommonUtil.isNull(PelvoBexData.getInstance()
								.getPlayerId()) ? ""
								: (PelvoBexData.getInstance().getPlayerId()),
						CommonUtil.isNull(PelvoBexData.getInstance()
								.getPlayerName()) ? ""
								: (PelvoBexData.getInstance().getPlayerName()),
						CommonUtil.isNull(PelvoBexData.getInstance().getServId()) ? ""
								: (PelvoBexData.getInstance().getServId()),
						CommonUtil.isNull(PelvoBexData.getInstance()
								.getServName()) ? ""
								: (PelvoBexData.getInstance().getServName()),
						CommonUtil.isNull(PelvoBexData.getInstance().getUserId()) ? ""
								: (PelvoBexData.getInstance().getUserId()),
						CommonUtil.isNull(PelvoBexData.getInstance()
								.getNickName()) ? ""
								: (PelvoBexData.getInstance().getNickName()),
						ResourceUtil.getMacAddress(),
						CommonUtil.isNull(PelvoBexData.getInstance().getToken()) ? ""
								: (PelvoBexData.getInstance().getToken()),
						SdkRequestBuilder.getSignWithToken(ts),
						CommonUtil.isNull(PelvoBexData.getInstance()
								.getPayExpandData()) ? ""
								: (PelvoBexData.getInstance()
										.getPayExpandData()),
						"1.1.0.7", transactionNo, dataSignature,
						orderId, this.orderId,
						SdkRequestBuilder.getVersionCode(ctx), getInstance().getExtrasparams());
		// The body is sent encoded by PayloadUtil as ua; ua1 repeats the common query string that
		// is also passed to PostRequest.
		params.add(new BasicNameValuePair("ua", PayloadUtil
				.buildPayload(requestBodyOriginal)));

		params.add(new BasicNameValuePair("ua1", SdkRequestBuilder
				.buildQueryString(null)));

		new PostRequest(url, params, SdkRequestBuilder
				.buildQueryString(null), new BaseRequest.ResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				LogUtil.logInfo(TAG, "googlePaySuccess:"
						+ response.toString());
				// Once the server has confirmed the pay, the game hears 51 (purchase finished) through
				// the message listeners, with the server's result as key_type and the SDK order id as
				// ordercode.
				ResultEntity result = new ResultEntity(response);
				if (result.isSuccess()) {
					Bundle bundle = new Bundle();
					bundle.putInt(TPYE, result.getResult());
					bundle.putString(KEY_ORDER_CODE, PelvoBex.this.orderId);
					ResourceUtil.sendBroadcastWithExtras(getPackageName().concat(
							"_APPAAME_ACTION_MESSAGE_POSTFIX"), 51, ctx, bundle);
				}
			}

			// A failed report only shows a toast; no broadcast reaches the game.
			@Override
			public void onFailure() {
				sendErrorMessage(
						ctx,
						ResourceUtil
								.getStringRes(ResourceUtil
										.getStringId("pelvobex_hint_http_request_fail")));
			}
		});
	}

	/**
	 * Unregisters and forgets the receiver for action. Unknown actions are ignored, so this can
	 * safely run before every register.
	 */
	private void unregisterProcessReceiver(String action) {

		if (CommonUtil.isNotEmpty(processReceivers)
				&& processReceivers.containsKey(action)) {
			ResourceUtil.getGlobalContext().unregisterReceiver(processReceivers.get(action));
			processReceivers.remove(action);
		}
	}

	/**
	 * Registers a receiver for action on the global context only once. If one already exists, the
	 * call does nothing and the new listener is dropped, which is why check_token and loginOut
	 * unregister first.
	 */
	private void registerProcessReceiver(String action,
			OnProcessListener listener) {
		if (!processReceivers.containsKey(action)) {
			PelvoBexProcessReceiver receiver = new PelvoBexProcessReceiver(
					action, listener);
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			ResourceUtil.getGlobalContext().registerReceiver(receiver, filter);
			processReceivers.put(action, receiver);
		}
	}

	private FacebookLoginHelper getFacebookHelper() {
		return FacebookLoginHelper.getInstance();
	}

	/**
	 * Shows msg as a toast through the handler's error branch, so network callbacks can call it.
	 */
	private void sendErrorMessage(Context ctx, String msg) {
		Message message = handler.obtainMessage();
		message.what = errorWhat;
		message.obj = ctx;

		Bundle bundle = new Bundle();
		bundle.putString("error", msg);

		message.setData(bundle);

		handler.sendMessage(message);
	}

	/**
	 * Empties the game listener list and unregisters every stored receiver before clearing the
	 * map; init calls it before registering again, and finish calls it too.
	 */
	private void clearAllReceivers() {
		if (CommonUtil.isNotEmpty(messageListeners)) {
			messageListeners.clear();
		}

		if (CommonUtil.isNotEmpty(processReceivers)) {

			Iterator<Map.Entry<String, PelvoBexProcessReceiver>> iterator = processReceivers
					.entrySet().iterator();

			while (iterator.hasNext()) {
				PelvoBexProcessReceiver value = iterator.next().getValue();
				if (value != null) {
					ResourceUtil.getGlobalContext().unregisterReceiver(value);
				}
			}

			processReceivers.clear();
		}
	}

	private void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sends player and server info only after both halves have been set since the last reply. For
	 * example, setPlayerInfo alone sets one flag and returns here; a later setServerInfo sets the
	 * other and the request goes out with both. A reply or a failure clears both flags.
	 */
	private void reportPlayerInfo() {
		if (!serverInfoPending || !playerInfoPending) {
			return;
		}

		String url = PathConfig.UrlConfig.gameUserUrl;

		new GetRequest(url, SdkRequestBuilder.buildUserParams(
				CommonUtil.isNull(PelvoBexData.getInstance().getPlayerId()) ? ""
						: (PelvoBexData.getInstance().getPlayerId()),
				CommonUtil.isNull(PelvoBexData.getInstance().getPlayerName()) ? ""
						: (PelvoBexData.getInstance().getPlayerName()),
				CommonUtil.isNull(PelvoBexData.getInstance().getServId()) ? ""
						: (PelvoBexData.getInstance().getServId()),
				CommonUtil.isNull(PelvoBexData.getInstance().getServName()) ? ""
						: (PelvoBexData.getInstance().getServName())),
				SdkRequestBuilder.buildQueryString(null),
				new BaseRequest.ResponseCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						LogUtil.logDebug(TAG, "设置充值的用户信息结果： " + response);
						playerInfoPending = false;
						serverInfoPending = false;
					}

					@Override
					public void onFailure() {
						playerInfoPending = false;
						serverInfoPending = false;
					}
				});

	}

	/**
	 * Installs one receiver on the message action. Its listener hands each broadcast to the
	 * entries of messageListeners in insertion order, reading the list at delivery time, so later
	 * setMessageCallBack calls take effect.
	 */
	private void registerMessageListener() {
		processListener = new OnProcessListener() {
			@Override
			public void finishProcess(int type, Bundle bundle) {
				if (CommonUtil.isNotEmpty(messageListeners)) {

					for (int x = 0; x < messageListeners.size(); x++) {
						OnProcessListener listener = messageListeners.get(x);
						if (listener != null) {
							listener.finishProcess(type, bundle);
						}
					}
				}
			}
		};

		registerProcessReceiver(getPackageName().concat(
				"_APPAAME_ACTION_MESSAGE_POSTFIX"), processListener);
	}

	/**
	 * Sends an init error as type 3 with the text under ERROR_MESSAGE, so the init listener hears
	 * the failure on its usual action.
	 */
	private void broadcastInitError(Context ctx, String msg) {
		Bundle bundle = new Bundle();
		bundle.putString(ERROR_MESSAGE, msg);

		ResourceUtil.sendBroadcastWithExtras(
				PelvoBexData.getInstance().getPackage_name()
						.concat("_APPAAME_ACTION_INIT"),
				3, ctx, bundle);
	}

	/**
	 * Clears both the current login and the saved last user, whereas finish clears only the
	 * current login.
	 */
	private void clearLoginData() {
		PelvoBexData.getInstance().clearLoginInfo();
		PelvoBexData.getInstance().clearLastLoginUserInfo();
	}

	private String formatTimeStamp() {
		return CommonUtil.formatNow(FORMAT_TIME_STAMP);
	}

	/**
	 * Checks the saved user's token with the server and answers on the check action. The
	 * check_token guard keeps a second check from starting while one runs, and every ending path
	 * removes the key. With no saved user an error goes out at once. Otherwise the user becomes
	 * the login state before the request, the reply goes to the handler's 128 branch, and a
	 * network failure clears login data and broadcasts an error.
	 */
	public void check_token(final Activity ctx, final OnProcessListener listener) {

		tokenCheckFinished = false;

		RunOnceGuard.getInstance().runIfAbsent("check_token",
				new RunOnceGuard.Callback() {
					@Override
					public void run() {
						String action = getPackageName().concat(
								"_APPAAME_ACTION_CHECK");

						// Unregistering first lets this call's listener replace the one left by an
						// earlier check.
						unregisterProcessReceiver(action);

						registerProcessReceiver(action, listener);

						UserEntity userEntity = PelvoBexData.getInstance()
								.getLastLoginedUserInfo();

						if (!CommonUtil.isNotEmpty(userEntity)) {
							broadcastError(ctx, action);
							RunOnceGuard.getInstance().remove("check_token");

							tokenCheckFinished = true;
						} else {
							PelvoBexData.getInstance().setLoginJSONResultEntity(
									userEntity);

							new GetRequest(PathConfig.UrlConfig.gact401Url,
									SdkRequestBuilder
											.buildQueryString(null),
									new BaseRequest.ResponseCallback() {

										@Override
										public void onSuccess(
												JSONObject response) {
											LogUtil.logDebug("检查token时效",
													response.toString());

											Message message = handler
													.obtainMessage();
											message.what = 128;
											message.obj = ctx;

											Bundle data = new Bundle();
											data.putString("param1", action);
											data.putString(
													"param2",
													response.toString());

											message.setData(data);

											handler.sendMessage(message);

											RunOnceGuard.getInstance().remove(
													"check_token");

											tokenCheckFinished = true;

										}

										@Override
										public void onFailure() {
											clearLoginData();
											broadcastError(ctx, action);
											RunOnceGuard.getInstance().remove(
													"check_token");

											tokenCheckFinished = true;
										}
									});
						}
					}
				});
	}

	/**
	 * Starts a store payment: a fresh helper is set up with the stored key, then an order is
	 * requested. Status "1" with goods, product and order ids present passes the order and goods
	 * ids to the handler; any other reply shows ERROR:83200. The requestGooglePay guard blocks a
	 * second order request until this reply or failure, but does not cover the purchase steps that
	 * follow.
	 */
	public void entryGooglePay(final Activity ctx, final String goodsId) {
		RunOnceGuard.getInstance().runIfAbsent("requestGooglePay",
				new RunOnceGuard.Callback() {
					@Override
					public void run() {
						payHelper = null;
						payHelper = new GooglePayHelper();
						payHelper.setPublicKey(publicKey);
						payHelper.setup(ctx);
						String ts = formatTimeStamp();
						String url = String
								.format("%s&timestamp=%s",
										PathConfig.UrlConfig.googlePay99Url,
										ts);

						ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

						// In this body the package slot holds the package name, and token and goid
						// are empty because no purchase exists yet.
						String requestBodyOriginal = String
								.format("goodsid=%s&pid=%d&playerid=%s&playername=%s&servid=%s&servname=%s&login=%s&nickname=%s&mac=%s&usertoken=%s&md5=%s&payexpanddata=%s&sdkver=%s&package=%s&token=%s&goid=%s&versioncode=%s&extrasparams=%s",
										goodsId,
										PelvoBexData.getInstance().getAppId(),
										CommonUtil.isNull(PelvoBexData
												.getInstance().getPlayerId()) ? ""
												: (PelvoBexData.getInstance()
														.getPlayerId()),
										CommonUtil.isNull(PelvoBexData
												.getInstance().getPlayerName()) ? ""
												: (PelvoBexData.getInstance()
														.getPlayerName()),
										CommonUtil.isNull(PelvoBexData
												.getInstance().getServId()) ? ""
												: (PelvoBexData.getInstance()
														.getServId()),
										CommonUtil.isNull(PelvoBexData
												.getInstance().getServName()) ? ""
												: (PelvoBexData.getInstance()
														.getServName()),
										CommonUtil.isNull(PelvoBexData
												.getInstance().getUserId()) ? ""
												: (PelvoBexData.getInstance()
														.getUserId()),
										CommonUtil.isNull(PelvoBexData
												.getInstance().getNickName()) ? ""
												: (PelvoBexData.getInstance()
														.getNickName()),
										ResourceUtil.getMacAddress(),
										CommonUtil.isNull(PelvoBexData
												.getInstance().getToken()) ? ""
												: (PelvoBexData.getInstance()
														.getToken()),
										SdkRequestBuilder.getSignWithToken(ts),
										CommonUtil.isNull(PelvoBexData
												.getInstance()
												.getPayExpandData()) ? ""
												: (PelvoBexData.getInstance()
														.getPayExpandData()),
										"1.1.0.7",
										PelvoBex.getPackageName(), "",
										"", SdkRequestBuilder.getVersionCode(ctx), getInstance().getExtrasparams());
						params.add(new BasicNameValuePair("ua", PayloadUtil
								.buildPayload(requestBodyOriginal)));

						params.add(new BasicNameValuePair("ua1",
								SdkRequestBuilder
										.buildQueryString(null)));

						new PostRequest(url, params,
								SdkRequestBuilder
										.buildQueryString(null),
								new BaseRequest.ResponseCallback() {

									@Override
									public void onSuccess(JSONObject response) {
										LogUtil.logInfo(TAG, "google请求结果:"
												+ response);
										PaymentOrderEntity paymentOrderEntity = new PaymentOrderEntity(
												response);

										String result = paymentOrderEntity
												.getStatus();
										if (result.equals("1")) {
											String gid = paymentOrderEntity.getGoodId();
											String productId = paymentOrderEntity
													.getProductId();
											String oid = paymentOrderEntity
													.getOrderId();

											// productId is only checked for presence; the purchase
											// uses the goods id from gid.
											if (gid != null
													&& productId != null
													&& oid != null) {
												sendPayMessage(ctx, oid, gid);
											} else {
												sendErrorMessage(ctx,
														"ERROR:83200");
											}
										} else {
											sendErrorMessage(ctx, "ERROR:83200");
										}

										RunOnceGuard.getInstance().remove(
												"requestGooglePay");
									}

									@Override
									public void onFailure() {
										sendErrorMessage(
												ctx,
												ResourceUtil
														.getStringRes(ResourceUtil
																.getStringId("pelvobex_hint_http_request_fail")));
										RunOnceGuard.getInstance().remove(
												"requestGooglePay");
									}
								});

					}
				});
	}

	/**
	 * Stops the menu service, hides the logo button, clears the current login and removes all
	 * receivers and game listeners. The saved last user is kept, so the next init can restore it
	 * through check_token.
	 */
	public void finish(Context ctx) {
 		MenuServiceHelper.stopService(ctx);
		PelvoBexData.getInstance().setShowLogoButon(false);
		PelvoBexData.getInstance().clearLoginInfo();
		clearAllReceivers();

	}

	public String getCustomerGrade() {
		return customerGrade;
	}

	public String getExtrasparams() {
		return extrasparams;
	}

	public int getKindOfLanguage() {
		return kindOfLanguage;
	}

	/**
	 * Returns null when no one is logged in.
	 */
	public PelvoBexUserInfo getUserInfo() {
		return isLogined() ? PelvoBexData.getInstance().getPelvoBexUserInfo()
				: null;
	}

	public String getVersion() {
		return "1.1.0.7";
	}

	/**
	 * Forwards an activity result to the helper from the latest entryGooglePay. Before any payment
	 * there is no helper, and the result is dropped.
	 */
	public void handleGooglePayResult(int request, int response, Intent data) {
		if(payHelper!=null){
			payHelper.onActivityResult(request, response, data);
		}
	}

	/**
	 * Needs a non-null appInfo with a context; otherwise it only logs. Without appId or appKey it
	 * sets just enough (package name and resources) to register the listener and send an init
	 * error. Otherwise it stores the settings, applies the language, passes the key to the pay
	 * helpers, sets up the appGuid and Facebook helpers when their values are present, rebuilds
	 * all receivers, starts the menu service, and sends init last.
	 */
	public void init(PelvoBexInfo appInfo, final OnProcessListener listener) {

		if (CommonUtil.isNull(appInfo)) {
			LogUtil.logInfo("PelvoBexInfo", "PelvoBexInfo不能为空");
			return;
		}

		if (CommonUtil.isNull(appInfo.getCtx())) {
			LogUtil.logInfo("PelvoBexInfo", "must do setCtx()");
			return;
		}

		if (CommonUtil.isEmpty(appInfo.getAppId())
				|| CommonUtil.isEmpty(appInfo.getAppKey())) {
			// the listener hears the error under the app's own package name
			PelvoBexData.getInstance().setPackage_name(appInfo.getCtx().getPackageName());
			ResourceUtil.init(appInfo.getCtx());
			registerProcessReceiver(getPackageName().concat("_APPAAME_ACTION_INIT"), listener);
			broadcastInitError(appInfo.getCtx(), "must set appid and appkey");
			return;
		}

		this.appInfo = appInfo;

		ResourceUtil.init(this.appInfo.getCtx());

		PelvoBexData.getInstance().setCanShowWelcomeToast(false);

		String packageName = appInfo.getCtx().getPackageName();
		LogUtil.logDebug(TAG, "当前包名: " + packageName);

		PelvoBexData.getInstance().setPackage_name(packageName);
		PelvoBexData.getInstance().setAppinfo(appInfo);
		kindOfLanguage = this.appInfo.getLanguage();
		setLocale(kindOfLanguage, this.appInfo.getCtx());

		if(appInfo.getBase64EncodedPublicKey()!=null){
			GooglePayHelper.getInstance().setPublicKey(appInfo.getBase64EncodedPublicKey());
			publicKey = appInfo.getBase64EncodedPublicKey();
		}

		if (appInfo.getAppGuid() != null) {
			KochavaAPI.getInstance().initKochava(appInfo.getCtx(), appInfo.getAppGuid());
		}

		if (CommonUtil.isNotEmpty(appInfo.getFacebookId())) {
			getFacebookHelper().init(appInfo);
		}

		// Clearing first drops the receivers and listeners of any earlier init, so a repeated init
		// does not register twice. Game listeners added before init are lost too.
		clearAllReceivers();

		registerMessageListener();

		registerProcessReceiver(
				getPackageName().concat("_APPAAME_ACTION_INIT"), listener);

		MenuServiceHelper.startService(this.appInfo.getCtx(), packageName);

		// The user saved by the last successful login comes back only through the token check:
		// init is sent once the server has answered, and finds the user only if the token was good.
		if (!PelvoBexData.getInstance().isLogined()
				&& CommonUtil.isNotEmpty(PelvoBexData.getInstance().getLastLoginedUserInfo())) {
			// The context is cast to Activity here, so when a saved user exists init must receive
			// an Activity context.
			check_token((Activity) appInfo.getCtx(), new OnProcessListener() {
				@Override
				public void finishProcess(int resultCode, Bundle callbackInfo) {
					broadcastInit(PelvoBex.this.appInfo.getCtx());
				}
			});
		} else {
			broadcastInit(appInfo.getCtx());
		}
	}

	public boolean isLogined() {
		return PelvoBexData.getInstance().isLogined();
	}

	/**
	 * Does nothing when no one is logged in, and the listener is not called in that case.
	 * Otherwise, under the loginOut guard, it re-registers the listener, logs out of Facebook when
	 * an id is stored, and tells the server if the network is up. Without waiting for that reply,
	 * it clears login data and sends type 6 on the logout action.
	 */
	public void loginOut(final Context ctx, final OnProcessListener listener) {

		if (PelvoBexData.getInstance().isLogined()) {
			RunOnceGuard.getInstance().runIfAbsent("loginOut",
					new RunOnceGuard.Callback() {
						@Override
						public void run() {
							String action = getPackageName().concat(
									"_APPAAME_ACTION_LOGOUT");

							unregisterProcessReceiver(action);

							registerProcessReceiver(action, listener);

							// getFBid is compared with equals, so it must return a non-null
							// string, empty when there is no Facebook login.
							if (!PelvoBexData.getInstance().getFBid()
									.equals("")) {
								getFacebookHelper().logOut();
							}

							if (HttpUtil
									.isNetworkAvailable(ResourceUtil.getGlobalContext())) {
								new GetRequest(PathConfig.UrlConfig.gact114Url,
										SdkRequestBuilder.buildTypeParams("1"),
										SdkRequestBuilder
												.buildQueryString(null),
										new BaseRequest.ResponseCallback() {
											@Override
											public void onSuccess(
													JSONObject response) {
												LogUtil.logDebug(TAG, "注销结果："
														+ response);
												RunOnceGuard.getInstance()
														.remove("loginOut");
											}

											@Override
											public void onFailure() {
												RunOnceGuard.getInstance()
														.remove("loginOut");

											}
										});
							} else {
								// no request is made, so nothing else frees the guard
								RunOnceGuard.getInstance().remove("loginOut");
							}

							clearLoginData();

							ResourceUtil
									.sendBroadcast(action,
											6,
											ctx);
						}
					});
		}
	}

	/**
	 * Opens the login screen unless it is already showing. The listener is held by LoginManager
	 * for that screen, and b goes along as the backcode extra.
	 */
	public void openLoginCenter(Context ctx, boolean b,
			OnProcessListener listener) {
		if (!PelvoBexData.getInstance().isLoginShow()) {
			LoginManager.getInstance().setLoginProcessListener(listener);
			Intent intent = new Intent(ctx, PelvoBexLoginActivity.class);
			intent.putExtra("backcode", b);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 取消事件监听回调
	 */
	public void removeMessageCallBack(OnProcessListener listener) {
		// The list is recreated first if it is null; null listeners and listeners not in the list
		// are ignored.
		if (CommonUtil.isNull(messageListeners)) {
			messageListeners = new ArrayList<OnProcessListener>();
		}
		if (CommonUtil.isNotNull(listener)
				&& messageListeners.contains(listener))
			messageListeners.remove(listener);
	}

	public void setExtrasparams(String extrasparams) {
		this.extrasparams = extrasparams;
	}

	/**
	 * 设置界面语言
	 */
	public void setLanguage(Context ctx) {

		// Reapplies the current language to ctx; init must already have set appInfo.
		appInfo.setLanguage(kindOfLanguage);

		setLocale(kindOfLanguage, ctx);
	}

	/**
	 * @param lang
	 * 设置界面语言
	 */
	public void setLanguage(Context ctx,int lang) {

		// Stores lang as the current language both here and in appInfo, then applies it to ctx.
		kindOfLanguage = lang;
		appInfo.setLanguage(kindOfLanguage);
		setLocale(kindOfLanguage, ctx);

	}

	/**
	 * 增加事件监听回调
	 */
	public void setMessageCallBack(OnProcessListener listener) {
		// Adds the listener once; null and duplicate listeners are ignored. Listeners hear
		// messages only while init's message receiver is registered.
		if (CommonUtil.isNull(messageListeners)) {
			messageListeners = new ArrayList<OnProcessListener>();
		}
		if (CommonUtil.isNotNull(listener)
				&& !messageListeners.contains(listener))
			messageListeners.add(listener);
	}

	/**
	 * 角色经过游戏登录后，设置服务器，角色信息
	 */
	public void setPlayerAndServerInfo(final String playerId,
			final String playerName, final String servId, final String servName) {

		// Sets both halves at once, so reportPlayerInfo sends on this call.
		PelvoBexData.getInstance().setPlayerId(playerId);

		PelvoBexData.getInstance().setPlayerName(playerName);
		playerInfoPending = true;

		PelvoBexData.getInstance().setServId(servId);
		PelvoBexData.getInstance().setServName(servName);
		serverInfoPending = true;

		reportPlayerInfo();
	}

	/**
	 * 角色经过游戏登录后，设置角色信息
	 */
	public void setPlayerInfo(String playerId, String playerName) {

		// Sets only the player half; the report goes out now only if server info is already
		// pending.
		PelvoBexData.getInstance().setPlayerId(playerId);
		PelvoBexData.getInstance().setPlayerName(playerName);
		playerInfoPending = true;

		reportPlayerInfo();
	}

	/**
	 * 游戏登录进入后，设置服务器信息
	 */
	public void setServerInfo(String servId, String servName) {

		// Sets only the server half; the report goes out now only if player info is already
		// pending.
		PelvoBexData.getInstance().setServId(servId);
		PelvoBexData.getInstance().setServName(servName);
		serverInfoPending = true;

		reportPlayerInfo();
	}

	/**
	 * 设置sdkLog日志
	 * @param isShow 是否显示日志
     */
	public void setShowLog(boolean isShow){
		PelvoBexData.getInstance().setShowLog(isShow);
	}

	/**
	 * 展示隐私声明界面
     */
	public void showPrivacyPolicyDialog(final Context ctx, final boolean b, final OnProcessListener listener){
		PrivacyDialog.getInstance().show(ctx,b,listener);
	};


	/**
	 * 打开用户中心界面
     */
	public void showUserCenter(Context ctx, boolean b,
			OnProcessListener listener) {
		if (!PelvoBexData.getInstance().isUserCenterShow()) {
			LoginManager.getInstance().setBindProcessListener(listener);
			Intent intent = new Intent(ctx, PelvoBexUserCenterActivity.class);
			intent.putExtra("backcode", b);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 开启兑换界面
	 */
	public void startPelvoBexVoucherActivity(Context ctx, String grade,
			OnProcessListener listener) {
		// Saves the grade for getCustomerGrade and stores the listener in ProcessListener for the
		// voucher screen before opening it.
		this.customerGrade = grade;
		ProcessListener.getInstance().setOnProcessListener(listener);
		Intent intent = new Intent(ctx, PelvoBexNewVoucherActivity.class);
		ctx.startActivity(intent);
	}

}
