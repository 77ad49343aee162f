// Stand-in for Google Play's purchase screen, started by the buy intent of InAppBillingServiceStandIn:
// it shows nothing, sets the result and finishes. Unpaid (the default): RESULT_CANCELED with
// RESPONSE_CODE 1 (user canceled). Paid (only after a test's markNextPurchasePaid()): RESULT_OK with
// RESPONSE_CODE 0, INAPP_PURCHASE_DATA (the purchase JSON) and INAPP_DATA_SIGNATURE.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = InAppBillingServiceStandIn.completeBuy(
                getIntent().getStringExtra(InAppBillingServiceStandIn.EXTRA_PURCHASE_KEY));
        Intent result = new Intent();
        if (data == null) {
            result.putExtra("RESPONSE_CODE", InAppBillingServiceStandIn.RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra("RESPONSE_CODE", InAppBillingServiceStandIn.RESULT_OK);
            result.putExtra("INAPP_PURCHASE_DATA", data);
            result.putExtra("INAPP_DATA_SIGNATURE", InAppBillingServiceStandIn.SIGNATURE);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
