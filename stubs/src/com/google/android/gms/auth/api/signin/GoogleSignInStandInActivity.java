// Stand-in for the Google Sign-In screen: when started it finishes at once with its result.
// By default the sign-in succeeds with the account id "google_20001"; setNextResult makes the next
// sign-in cancel or fail instead.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInStandInActivity extends Activity {

    public static final int SUCCEED = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    /** Status codes of a cancelled and a failed sign-in. */
    static final int STATUS_CANCELLED = 12501;
    static final int STATUS_FAILED = 12500;

    static final String EXTRA_STATUS = "status";
    static final String EXTRA_ID = "id";

    private static int nextResult = SUCCEED;
    private static final String ACCOUNT_ID = "google_20001";

    /** SUCCEED, CANCEL or FAIL for the next sign-in only; later sign-ins succeed again. */
    public static void setNextResult(int result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = nextResult;
        nextResult = SUCCEED;
        if (result == SUCCEED) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATUS, 0).putExtra(EXTRA_ID, ACCOUNT_ID));
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, result == FAIL ? STATUS_FAILED : STATUS_CANCELLED));
        }
        finish();
    }
}
