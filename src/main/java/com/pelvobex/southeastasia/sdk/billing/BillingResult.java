package com.pelvobex.southeastasia.sdk.billing;

/**
 * Outcome of a Play billing call: the service's response code (0 is OK) or one of
 * BillingHelper's own negative codes.
 */
public class BillingResult {

    private int response;

    public BillingResult(int response) {
        this.response = response;
    }

    /**
     * True only for 0; every service error and helper code is false.
     */
    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }
}
