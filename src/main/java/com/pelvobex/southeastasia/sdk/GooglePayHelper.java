/*
 * Wraps in-app billing through BillingHelper as a lazily created singleton. setPublicKey must come
 * before the first setup, because setup creates the helper with that key and then starts an
 * asynchronous setup whose result sets setupDone. launchPurchase and queryAndConsume show a toast
 * and stop until setupDone is true. A successful purchase is consumed and reported to the caller,
 * while queryAndConsume looks up an owned purchase for one sku and either consumes it or reports
 * that none exists. The host activity must forward its results to onActivityResult so the helper
 * can complete the purchase flow.
 */
package com.pelvobex.southeastasia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelvobex.southeastasia.sdk.billing.BillingHelper;
import com.pelvobex.southeastasia.sdk.billing.BillingResult;
import com.pelvobex.southeastasia.sdk.billing.GooglePayResult;
import com.pelvobex.southeastasia.sdk.billing.Inventory;
import com.pelvobex.southeastasia.sdk.util.LogUtil;
import com.pelvobex.southeastasia.sdk.util.ResourceUtil;

public class GooglePayHelper {

    /**
     * Passed to the helper for each purchase; onActivityResult also compares against it when the
     * helper does not take a result.
     */
    private int requestCodePay = 1001;
    /**
     * Only compared in onActivityResult; no launch in this class uses it.
     */
    private int requestCodeAux = 1002;

    private static final String TAG = GooglePayHelper.class.getSimpleName();

    public static GooglePayHelper instance;

    private BillingHelper helper;

    /**
     * The listener from the latest queryAndConsume; consumePurchase calls it only when fromQuery
     * is true.
     */
    private NoPurchaseListener payListener;

    /**
     * Stays false until the setup callback reports success and goes back to false on a failed
     * setup; both public purchase paths check it first.
     */
    private boolean setupDone;

    /**
     * Read only when the helper is created, so a key set after the first setup does not reach an
     * existing helper.
     */
    private String publicKey;

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    /**
     * fromQuery true means the consume came from queryAndConsume, whose listener is then told no
     * purchase is left; after a fresh purchase nothing is reported.
     */
    private void consumePurchase(GooglePayResult purchase, final boolean fromQuery) {
        // A failed consume, or one that returns a null purchase, produces no callback at all.
        helper.consume(purchase, new BillingHelper.ConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(GooglePayResult purchase, BillingResult result) {
                if (result.isSuccess()) {
                    if (purchase!=null) {
                        if (fromQuery) {
                            payListener.onNoPurchaseFound();
                        }
                    }

                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper != null) {
            // The helper returns true when the result belonged to its purchase flow; otherwise the
            // request code is only logged.
            if (!helper.handleActivityResult(requestCode, resultCode, data)) {
                if (requestCode == requestCodePay) {
                    LogUtil.logDebug(TAG, "requestCode:" + requestCode);
                } else if (requestCode == requestCodeAux) {
                    LogUtil.logDebug(TAG, "requestCode:" + requestCode);
                }
            } else {
                LogUtil.logDebug(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    public void launchPurchase(final Activity context, String sku, String extra, final PurchaseListener listener) {
        if (!setupDone) {
            // The toast text is looked up by resource name at run time.
            Toast.makeText(context, context.getString(ResourceUtil.getStringId("pelvobex_voucheractivity_toast_cant_googlepay")),
                    Toast.LENGTH_SHORT).show();
        } else {
            // A null sku returns without calling the listener.
            if (sku != null) {
                helper.launchPurchase(context, sku, requestCodePay, new BillingHelper.PurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(BillingResult result, GooglePayResult info) {
                        LogUtil.logError(TAG, "result----:" + result.isSuccess());
                        if (!result.isSuccess()) {
                            // handle error
                            listener.onPurchaseFailure(context.getString(ResourceUtil.getStringId("pelvobex_voucheractivity_toast_payfail")));
                        } else if (info == null) {
                            //未识别的购买凭证
                            listener.onPurchaseFailure(context.getString(ResourceUtil.getStringId("pelvobex_voucheractivity_toast_losegood")));
                        } else {
                            // Consuming starts before success is reported and is not awaited, so
                            // onPurchaseSuccess can run while the item is still unconsumed.
                            GooglePayHelper.this.consumePurchase(info, false);
                            listener.onPurchaseSuccess(info);
                        }

                    }
                }, extra);
            }
        }
    }

    /**
     * An existing helper is reused, so calling setup again restarts setup on it with the key it
     * was built with.
     */
    public void setup(Context context) {
        if (helper == null) {
            helper = new BillingHelper(context, publicKey);
        }
        helper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    setupDone = false;
                    LogUtil.logError(TAG, "Google初始化失败!");
                } else {
                    setupDone = true;
                    LogUtil.logDebug(TAG, "Google初始化成功!");
                }

            }
        });
    }

    public void queryAndConsume(final Context context, final String sku, final NoPurchaseListener listener) {
        if (!setupDone) {
            // Shows the pay-failure toast and returns without calling the listener.
            Toast.makeText(context, context.getString(ResourceUtil.getStringId("pelvobex_voucheractivity_toast_payfail")),
                    Toast.LENGTH_SHORT).show();
        } else {
            payListener = listener;
            helper.queryInventory(new BillingHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                    // A failed query calls neither listener.
                    if (result.isSuccess()) {
                        // For example, when the sku is owned but not consumed, it is consumed here
                        // and onNoPurchaseFound follows once the consume succeeds.
                        GooglePayResult productInfo = inventory.getPurchase(sku);
                        if (productInfo == null) {
                            //未消耗商品列表为空!
                            listener.onNoPurchaseFound();
                        } else {
                            GooglePayHelper.this.consumePurchase(productInfo, true);

                        }
                    }
                }
            });
        }
    }

    public void setPublicKey(String key) {
        this.publicKey = key;
    }

    public void dispose() {
        // Only a helper whose setup succeeded is released; afterwards helper is null, so the next
        // setup builds a new one with the current key.
        if (helper != null && setupDone) {
            helper.dispose();
            helper = null;
        }
    }

    public interface PurchaseListener {
        void onPurchaseSuccess(GooglePayResult productInfo);

        void onPurchaseFailure(String message);
    }

    public interface NoPurchaseListener {
        void onNoPurchaseFound();
    }
}
