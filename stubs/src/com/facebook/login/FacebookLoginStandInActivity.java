// Stand-in for the Facebook login screen: when started it finishes at once with its result.
// By default the login succeeds with the user id "fb_10001";
// setNextResult makes the next login cancel or fail instead.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookLoginStandInActivity extends Activity {

    public static final int SUCCEED = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_ERROR = "error";

    private static int nextResult = SUCCEED;
    private static final String USER_ID = "fb_10001";

    /** SUCCEED, CANCEL or FAIL for the next login only; later logins succeed again. */
    public static void setNextResult(int result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = nextResult;
        nextResult = SUCCEED;
        if (result == SUCCEED) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, USER_ID));
        } else if (result == FAIL) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "Facebook login failed"));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
