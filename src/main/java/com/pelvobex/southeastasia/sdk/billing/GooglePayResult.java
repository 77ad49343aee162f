package com.pelvobex.southeastasia.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play purchase, read from the purchase data JSON (INAPP_PURCHASE_DATA) and its
 * signature (INAPP_DATA_SIGNATURE). BillingHelper checks the signature before it makes one; the
 * data and signature then go to the PelvoBex server, which confirms the purchase.
 */
public class GooglePayResult {

    private String orderId;
    private String goodsId;
    private String token;
    private String originalJson;
    private String dataSignature;

    public GooglePayResult(String purchaseData, String dataSignature) throws JSONException {
        // Throws JSONException for text that is not a JSON object.
        JSONObject json = new JSONObject(purchaseData);
        // optString returns "" for a missing key, so these fields are never null.
        this.orderId = json.optString("orderId");
        this.goodsId = json.optString("productId");
        this.token = json.optString("purchaseToken");
        this.originalJson = purchaseData;
        this.dataSignature = dataSignature;
    }

    /** Google Play's order id. */
    public String getOrderId() {
        return orderId;
    }

    /** The product id (sku) bought. */
    public String getGoodsId() {
        return goodsId;
    }

    /** The purchase data JSON as Google Play sent it (the signed text). */
    public String getTransactionNo() {
        // Returned unchanged because the signature covers exactly this text.
        return originalJson;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    String getToken() {
        return token;
    }
}
