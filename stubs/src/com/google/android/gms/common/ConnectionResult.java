// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the reason a
// client connection failed. The stand-in client never fails to connect, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() { }
}
