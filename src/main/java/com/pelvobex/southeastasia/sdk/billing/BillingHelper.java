package com.pelvobex.southeastasia.sdk.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Google Play billing service (in-app billing API 3): setup, owned purchases,
 * the purchase flow and consume. Each purchase's data is checked against its signature with the
 * app's Google Play public key; one that does not verify is not taken. Inventory query and
 * consume are short binder calls made on the caller's thread, and their listeners are called
 * before the method returns.
 */
public class BillingHelper {

    /**
     * Package-private so BillingResult can compare against it.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Codes of this helper for failures that are not a service response.
    private static final int HELPER_REMOTE_EXCEPTION = -1001;
    /**
     * All helper codes are negative, so they never collide with the service's codes, which are 0
     * or above.
     */
    private static final int HELPER_BAD_RESPONSE = -1002;
    private static final int HELPER_SEND_INTENT_FAILED = -1004;
    private static final int HELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    private static final int HELPER_MISSING_TOKEN = -1007;

    /**
     * Every service call passes this version.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Present and non-empty while getPurchases has more pages; it is passed back to fetch the next
     * page.
     */
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    private Context context;

    /** Base64 text of the app's X.509 RSA public key from Google Play. */
    private String publicKey;

    /**
     * Null until onServiceConnected and again after a disconnect or dispose. Each call checks it
     * and reports BILLING_UNAVAILABLE while it is null.
     */
    private IInAppBillingService service;

    private ServiceConnection connection;

    /**
     * True only when bindService accepted the bind, and dispose unbinds only then.
     */
    private boolean bound;

    /** Request code of the purchase flow in progress, -1 when none. */
    private int requestCode = -1;

    private PurchaseFinishedListener purchaseListener;

    /**
     * publicKey is the Base64 text of the app's X.509 RSA public key, which checks every purchase.
     */
    public BillingHelper(Context context, String publicKey) {
        // The application context outlives any activity, so the binding holds no activity. The
        // given context is used when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.publicKey = publicKey;
    }

    /**
     * Whether signature (Base64 text of a SHA1withRSA signature) is the public key's signature
     * over purchaseData; a missing or unreadable key, data or signature does not verify.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        // Any missing piece returns false instead of throwing.
        if (publicKey == null || purchaseData == null || signature == null) {
            return false;
        }
        try {
            // The key is rebuilt from its Base64 text on every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Checks the UTF-8 bytes of the exact JSON text. The text must not be reformatted
            // before this check, or it will not verify.
            verifier.update(purchaseData.getBytes(Charset.forName("UTF-8")));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Binds the Play billing service; the listener hears once the service is connected (or at
     * once when it cannot be bound) whether in-app billing is supported.
     */
    public void startSetup(final SetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // asInterface returns null for a null binder.
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
                    return;
                }
                int response;
                try {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = HELPER_REMOTE_EXCEPTION;
                }
                listener.onSetupFinished(new BillingResult(response));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // If the service reconnects later, onServiceConnected runs again and the setup
                // listener hears a second result.
                service = null;
            }
        };

        // bindService rejects implicit service intents on Android 5.0 and later; naming the
        // package makes this one explicit.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        try {
            // A bind that is not permitted is treated like a failed bind.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // onServiceConnected never runs after a failed bind, so the listener is told here, before
        // startSetup returns.
        if (!bound) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
        }
    }

    /**
     * Reads the in-app purchases the user owns into an Inventory.
     */
    public void queryInventory(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        int response;
        try {
            // Purchases added before a failure stay in the inventory, and the listener gets them
            // along with the error code.
            response = queryPurchases(inventory);
        } catch (RemoteException e) {
            response = HELPER_REMOTE_EXCEPTION;
        } catch (JSONException e) {
            response = HELPER_BAD_RESPONSE;
        }
        listener.onQueryInventoryFinished(new BillingResult(response), inventory);
    }

    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        if (service == null) {
            return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            // A bundle without RESPONSE_CODE counts as OK (see getResponseCode).
            int response = getResponseCode(owned.get(RESPONSE_CODE));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // All three lists must be present on every page, or the whole query ends with
            // BAD_RESPONSE.
            if (!owned.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !owned.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !owned.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return HELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Purchase data and signatures are paired by index.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                // A purchase whose signature fails is left out without any error code.
                if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new GooglePayResult(purchaseDataList.get(i), signatureList.get(i)));
                }
            }
            // A null or empty token ends the loop.
            continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (continueToken != null && continueToken.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Starts Google Play's purchase screen for sku with extraData as the developer payload; its
     * result comes back to act's onActivityResult under requestCode and must be handed to
     * handleActivityResult, which calls listener.
     */
    public void launchPurchase(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
            String extraData) {
        try {
            if (service == null) {
                listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE), null);
                return;
            }
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle.get(RESPONSE_CODE));
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new BillingResult(response), null);
                return;
            }
            // A missing buy intent is BAD_RESPONSE even when the response is OK.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            if (pendingIntent == null) {
                listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE), null);
                return;
            }
            // Set before the screen starts so handleActivityResult can match its result, and reset
            // below if the screen cannot start.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            // The three zeros are the fill-in intent's flags mask, flag values and extra flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            this.requestCode = -1;
            this.purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(HELPER_SEND_INTENT_FAILED), null);
        } catch (RemoteException e) {
            // Only getBuyIntent throws this, before requestCode and the listener are set, so there
            // is nothing to reset.
            listener.onPurchaseFinished(new BillingResult(HELPER_REMOTE_EXCEPTION), null);
        }
    }

    /**
     * Returns false for a result that is not the purchase flow's. A paid result (RESULT_OK and
     * response 0) is a success whose purchase is null when the purchase data or signature is
     * missing or unreadable, or does not verify with the public key; a canceled screen is
     * USER_CANCELED.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also false when no purchase is pending, so a second delivery of the same result is
        // ignored.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // Cleared before the listener runs, so the listener may start a new purchase from its
        // callback.
        PurchaseFinishedListener listener = purchaseListener;
        this.requestCode = -1;
        this.purchaseListener = null;

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(HELPER_BAD_RESPONSE), null);
            return true;
        }
        Bundle extras = data.getExtras();
        // A result without a response code is taken as OK, as Google Play has sent such results.
        int response = extras == null ? BILLING_RESPONSE_RESULT_OK : getResponseCode(extras.get(RESPONSE_CODE));
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            GooglePayResult purchase = null;
            if (verifyPurchase(purchaseData, dataSignature)) {
                try {
                    purchase = new GooglePayResult(purchaseData, dataSignature);
                } catch (JSONException e) {
                    purchase = null;
                }
            }
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_USER_CANCELED), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(HELPER_UNKNOWN_PURCHASE_RESPONSE), null);
        }
        return true;
    }

    /**
     * Consumes purchase so its product can be bought again.
     */
    public void consume(GooglePayResult purchase, ConsumeFinishedListener listener) {
        int response;
        String token = purchase.getToken();
        // optString gives "" for a missing purchaseToken. Such a purchase is not sent to the
        // service.
        if (token == null || token.length() == 0) {
            response = HELPER_MISSING_TOKEN;
        } else if (service == null) {
            response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        } else {
            try {
                // consumePurchase returns the response code directly, not a bundle.
                response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
            } catch (RemoteException e) {
                response = HELPER_REMOTE_EXCEPTION;
            }
        }
        listener.onConsumeFinished(purchase, new BillingResult(response));
    }

    /**
     * Unbinds the billing service; the helper is not used afterwards.
     */
    public void dispose() {
        // A second call finds bound false and only clears the fields again.
        if (bound && connection != null) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // already unbound
            }
        }
        bound = false;
        connection = null;
        service = null;
        requestCode = -1;
        purchaseListener = null;
    }

    /**
     * A Long is cut to int. Null counts as OK, and any other type counts as BAD_RESPONSE.
     */
    private int getResponseCode(Object code) {
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return HELPER_BAD_RESPONSE;
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, GooglePayResult info);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(GooglePayResult purchase, BillingResult result);
    }
}
