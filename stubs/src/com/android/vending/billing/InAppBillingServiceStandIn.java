// Stand-in for the Google Play billing service that answers the bind intent
// "com.android.vending.billing.InAppBillingService.BIND" (package "com.android.vending"). No money moves:
// every buy flow ends as a user who did not pay (RESULT_CANCELED, response 1 = user canceled) and nothing
// is owned. Only a test's own call to markNextPurchasePaid() makes the next buy flow return a purchase
// (orderId, productId, purchaseToken and the developerPayload of the buy call); that purchase is then
// owned until it is consumed. The buy intent starts PurchaseStandInActivity, which sets the result and
// finishes; getLastBuyIntent() gives a test the intent the last buy flow would start.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;

public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Extra of the buy intent naming the paid purchase waiting for PurchaseStandInActivity (absent: unpaid). */
    static final String EXTRA_PURCHASE_KEY = "stand_in_purchase_key";

    /** Fixed text given as the purchase signature: nothing is signed here. */
    static final String SIGNATURE = "stand-in-unsigned";

    private static boolean nextPurchasePaid;
    private static int counter;
    private static Intent lastBuyIntent;
    /** Paid purchases whose buy screen has not run yet, by key. */
    private static final Map<String, String> pending = new HashMap<String, String>();
    /** Owned (bought, not consumed) purchase data, by purchase token. */
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();

    /** Purchase tokens of every paid purchase issued, consumed or not. */
    private static final Set<String> issued = new HashSet<String>();

    private final Context context;

    public InAppBillingServiceStandIn(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Test hook: the next buy flow ends paid, once. */
    public static synchronized void markNextPurchasePaid() {
        nextPurchasePaid = true;
    }

    /** For the pay server stand-in: whether Play issued this paid purchase (as a server would ask Play). */
    public static synchronized boolean isPaid(String purchaseToken) {
        return issued.contains(purchaseToken);
    }

    /** Test hook: the intent the last getBuyIntent's PendingIntent starts (null before any). */
    public static synchronized Intent getLastBuyIntent() {
        return lastBuyIntent;
    }

    /**
     * Called by PurchaseStandInActivity: the purchase data of the paid purchase under key, now owned;
     * null for an unpaid flow or an unknown key.
     */
    static synchronized String completeBuy(String key) {
        if (key == null) {
            return null;
        }
        String data = pending.remove(key);
        if (data == null) {
            return null;
        }
        try {
            owned.put(new JSONObject(data).getString("purchaseToken"), data);
        } catch (JSONException e) {
            return null;
        }
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent intent = new Intent(context, PurchaseStandInActivity.class);
        int number;
        synchronized (InAppBillingServiceStandIn.class) {
            number = ++counter;
            if (nextPurchasePaid) {
                nextPurchasePaid = false;
                String key = "buy-" + number;
                JSONObject data = new JSONObject();
                try {
                    data.put("orderId", "GPA.STAND-IN-" + number)
                            .put("packageName", packageName)
                            .put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("developerPayload", developerPayload == null ? "" : developerPayload)
                            .put("purchaseToken", "stand-in-token-" + number);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                pending.put(key, data.toString());
                issued.add("stand-in-token-" + number);
                intent.putExtra(EXTRA_PURCHASE_KEY, key);
            }
            lastBuyIntent = intent;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Bundle bundle = new Bundle();
        // This is always OK. Unlike Play, an unknown sku or one still owned gets no error code (4
        // or 7).
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, number, intent, flags));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        // The type is not read, so a subs query gets the same inapp list, unlike Play.
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (InAppBillingServiceStandIn.class) {
            for (String purchase : owned.values()) {
                try {
                    skus.add(new JSONObject(purchase).getString("productId"));
                } catch (JSONException e) {
                    continue;
                }
                data.add(purchase);
                signatures.add(SIGNATURE);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (InAppBillingServiceStandIn.class) {
            return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }
}
