// Stand-in for Google Play services' GoogleSignInApi (Auth.GoogleSignInApi): the sign-in intent
// starts GoogleSignInStandInActivity, and the result is read back from the intent it answers with.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GoogleSignInStandInActivity.class);
    }

    /** A missing intent (the screen was left without an answer) counts as a cancelled sign-in. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(new Status(GoogleSignInStandInActivity.STATUS_CANCELLED), null);
        }
        int statusCode = data.getIntExtra(GoogleSignInStandInActivity.EXTRA_STATUS, GoogleSignInStandInActivity.STATUS_CANCELLED);
        String id = data.getStringExtra(GoogleSignInStandInActivity.EXTRA_ID);
        GoogleSignInAccount account = statusCode == 0 && id != null ? new GoogleSignInAccount(id) : null;
        return new GoogleSignInResult(new Status(statusCode), account);
    }

    /** Nothing is kept between sign-ins, so there is nothing to sign out of. */
    public void signOut(GoogleApiClient client) {
    }
}
