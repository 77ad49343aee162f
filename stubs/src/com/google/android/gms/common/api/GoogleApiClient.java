// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: there is
// no Play services connection behind it; connect() always succeeds and the client only keeps the
// context it was built with (the sign-in stand-in starts its activity from it).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The stand-in connects on connect(); it does not follow the activity's lifecycle. */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }

    private final Context context;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        // Connected at once with no callback; the real client connects asynchronously and reports
        // through onConnected.
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }
}
