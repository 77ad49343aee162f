package com.pelvobex.southeastasia.sdk.util;

import android.util.Base64;

/**
 * The byte codec of the payload format (StringCodec.encode/decode, PayloadUtil): Base64 in the
 * URL-safe alphabet ("-" and "_" for "+" and "/"), "=" padded, on one line, so an encoded value
 * can go in a header, a form field or a query string as it is.
 */
public class BytesCodec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        // Input must use the URL-safe alphabet; android.util.Base64 throws
        // IllegalArgumentException on malformed input.
        return Base64.decode(str, Base64.URL_SAFE);
    }
}
