/*
 * Listens for a payment-success broadcast and reports each purchase to a voucher endpoint. The
 * receiver is registered once, in onCreate or onStartCommand, and removed in onDestroy. Each
 * broadcast's sku, package name, purchase token, order id and yoid extras go to requestVoucher,
 * which merges them with player, server and user details from the PelvoBexData singleton into one
 * form-style string. It wraps that string with PayloadUtil, posts it, and only logs the response.
 */
package com.pelvobex.southeastasia.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.config.PathConfig;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.http.BaseRequest;
import com.pelvobex.southeastasia.sdk.http.PostRequest;
import com.pelvobex.southeastasia.sdk.util.CommonUtil;
import com.pelvobex.southeastasia.sdk.util.PayloadUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;
import com.pelvobex.southeastasia.sdk.util.SdkRequestBuilder;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 领劵服务
 */

public class PelvoBexVoucherService extends Service {
    private String TAG = PelvoBexVoucherService.class.getSimpleName();

    /**
     * Created lazily; the null check in registerPaySuccessReceiver keeps repeated start commands
     * from registering a second receiver.
     */
    private PaySuccessReceiver receiver;

    class PaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("southeast_google_pay_success_action")) {
                Bundle bundle = intent.getExtras();
                // Missing or null extras become empty strings.
                String sku = bundle.getString("google_pay_success_key_sku", "");
                String packageName = bundle.getString("google_pay_success_key_packagename", "");
                String token = bundle.getString("google_pay_success_key_token", "");
                String orderId = bundle.getString("google_pay_success_key_orderid", "");
                String yoid = bundle.getString("GOOGLE_PAY_SUCCESS_KEY_YOID", "");

                // sku is passed as goodsId, and orderId ends up in the request's goid field.
                requestVoucher(sku, packageName, token, orderId, yoid);
            }
        }
    }

    private void registerPaySuccessReceiver() {
        if (receiver == null) {
            receiver = new PaySuccessReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("southeast_google_pay_success_action");
            registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterPaySuccessReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private String createTimestamp() {
        // Seventeen digits in the pattern yyyyMMddHHmmssSSS, to the millisecond.
        return CommonUtil.formatNow("yyyyMMddHHmmssSSS");
    }

    public void requestVoucher(String goodsId, String packageName, String token, String orderId, String yoid) {

        // 请求领取优惠券接口
        String timestamp = createTimestamp();
        // One timestamp feeds both the URL and the signature below, so the two carry the same
        // value; two separate calls could differ by a millisecond.
        String url = String.format("%s&timestamp=%s", PathConfig.UrlConfig.googlePay100Url, timestamp);

        ArrayList<NameValuePair> params = new ArrayList<>();

        // Nineteen placeholders are filled in order by the format call below; pid uses %d, so
        // getAppId() must return an integer type or String.format throws
        // IllegalFormatConversionException.
        String base =
                "goodsid=%s&pid=%d&playerid=%s&playername=%s&servid=%s&servname=%s&login=%s&nickname=%s&mac=%s&usertoken=%s&md5=%s&payexpanddata=%s&sdkver=%s&package=%s&token=%s&goid=%s&yoid=%s&versioncode=%s&extrasparams=%s";
        // Player, server and user values are replaced by empty strings when CommonUtil.isNull
        // reports them; the MAC address, signature, version code and extras are passed unchecked,
        // and String.format prints a null as the text null. Values are inserted without escaping,
        // so a value containing & or = cannot be told apart from the separators.
        String body =
                String.format(base, goodsId, PelvoBexData.getInstance().getAppId(), CommonUtil.isNull(PelvoBexData
                                .getInstance().getPlayerId()) ? "" : PelvoBexData.getInstance().getPlayerId(),

                        CommonUtil.isNull(PelvoBexData.getInstance().getPlayerName()) ? ""

                                : PelvoBexData.getInstance().getPlayerName(), CommonUtil.isNull(PelvoBexData
                                .getInstance().getServId()) ? "" : PelvoBexData.getInstance().getServId(),

                        CommonUtil.isNull(PelvoBexData.getInstance().getServName()) ? "" : PelvoBexData
                                .getInstance().getServName(), CommonUtil.isNull(PelvoBexData.getInstance()
                                .getUserId()) ? "" : PelvoBexData.getInstance().getUserId(),

                        CommonUtil.isNull(PelvoBexData.getInstance().getNickName()) ? "" : PelvoBexData
                                .getInstance().getNickName(), ResourceUtil.getMacAddress(), CommonUtil.isNull(PelvoBexData
                                .getInstance().getToken()) ? "" : PelvoBexData.getInstance().getToken(),

                        SdkRequestBuilder.getSignWithToken(timestamp), CommonUtil.isNull(PelvoBexData
                                .getInstance().getPayExpandData()) ? ""

                                : PelvoBexData.getInstance().getPayExpandData(), "1.1.0.7", packageName,
                        token, orderId, yoid, SdkRequestBuilder.getVersionCode(this), PelvoBex.getInstance().getExtrasparams());

        // The body is sent as the ua parameter after PayloadUtil.buildPayload; ua1 carries the
        // common query string from SdkRequestBuilder.
        params.add(new BasicNameValuePair("ua", PayloadUtil.buildPayload(body)));

        params.add(new BasicNameValuePair("ua1", SdkRequestBuilder.buildQueryString(null)));

        new PostRequest(url, params, SdkRequestBuilder.buildQueryString(null),
                new BaseRequest.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject responseJo) {
                        Log.d(TAG, responseJo.toString());
                    }

                    // A failed request is neither retried nor reported from here.
                    @Override
                    public void onFailure() {

                    }
                });

    }

    /**
     * Started-only service: binding returns no binder.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        registerPaySuccessReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        unregisterPaySuccessReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Calling it again is harmless, because the null check makes it a no-op once onCreate has
        // registered the receiver.
        registerPaySuccessReceiver();
        return super.onStartCommand(intent, flags, startId);
    }
}
