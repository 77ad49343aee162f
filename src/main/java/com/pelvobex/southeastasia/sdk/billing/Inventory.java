package com.pelvobex.southeastasia.sdk.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns (bought and not yet consumed), by product id.
 */
public class Inventory {

    private Map<String, GooglePayResult> purchases = new HashMap<String, GooglePayResult>();

    /** The owned purchase of sku, or null. */
    public GooglePayResult getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(GooglePayResult purchase) {
        // Keyed by product id, so a later purchase of the same id replaces the earlier one.
        purchases.put(purchase.getGoodsId(), purchase);
    }
}
