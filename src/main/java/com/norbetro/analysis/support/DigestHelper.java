package com.norbetro.analysis.support;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digest used for report signs and device ids (and by the PelvoBex SDK's StringCodec):
 * MD5 of the UTF-8 bytes as 32 uppercase hex digits; callers lowercase it where needed.
 */
public class DigestHelper {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String digest(String content) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(content.getBytes(Charset.forName("UTF-8")));
            // MD5 gives 16 bytes, so the result is always 32 hex characters.
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (int i = 0; i < hash.length; i++) {
                // High nibble first, then low. Masking with 0xf0 before the shift drops the sign
                // bits of a negative byte. Example: byte 0xA7 gives "A7".
                builder.append(HEX_DIGITS[(hash[i] & 0xf0) >> 4]).append(HEX_DIGITS[hash[i] & 0xf]);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
