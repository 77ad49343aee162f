/*
 * Sends a Google Pay purchase through PelvoBex and passes its completion back to PurchaseSDK.
 * startPurchase builds order extras from the game user, server, account channel id and
 * NorbetroKeyData's channel, registers payResponse, and then opens payment for mProductId. The
 * payment's activity result has to reach onActivityResult so PelvoBex can handle it.
 */
package com.lib.sdk.pelvobex_oversea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.PurchaseSDK;
import com.pelvotia.lib.SDKCenter;
import com.norbetro.analysis.sdk.NorbetroKeyData;

/**
 * Starts PelvoBex Google Pay and reports the result through payResponse.
 */
public class PelvobexOverseaPurchase extends PurchaseSDK {

    private OnProcessListener payResponse = new OnProcessListener() {
        @Override
        public void finishProcess(int resultCode, Bundle callbackInfo) {
            if (51 == resultCode) {
                // Only code 51 is handled; the reported value joins key_type and ordercode with no
                // separator, so 1 and "A9" give "1A9".
                String code = callbackInfo.getInt("key_type") + "";
                String ordercode = callbackInfo.getString("ordercode");
                notifyPurchaseFinish(code + ordercode);
                Log.d("appframe_oversea", "SDK 通知客服端支付操作已经完成");
            }
        }

    };

    @Override
    public void startPurchase() {
        SDKCenter.getInstance();
        AccountSDK accDK = SDKCenter.account();
        String channelId = accDK.getChannelId();
        String channelTag = NorbetroKeyData.getChannel();
        String extraInfo = getCpOrder(mGameUserId,mGameUserServer, channelId, channelTag);
        // Extras and the callback are set before entryGooglePay so they apply to this order.
        PelvoBex.getInstance().setExtrasparams(extraInfo);
        // The result (51) comes through PelvoBex's message listeners, which PelvoBex.init clears.
        PelvoBex.getInstance().setMessageCallBack(payResponse);
        PelvoBex.getInstance().entryGooglePay(getGameActivity(), mProductId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity act) {
        super.onActivityResult(requestCode, resultCode, data, act);
        // The base class handles the result first, then PelvoBex checks it for its Google Pay
        // request.
        PelvoBex.getInstance().handleGooglePayResult(requestCode, resultCode, data);
    }
}
