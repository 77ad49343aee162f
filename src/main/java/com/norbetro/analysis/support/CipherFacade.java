/*
 * Routes string encryption and decryption to Rc4Cipher, giving hex text out and taking hex text
 * back in.
 */
package com.norbetro.analysis.support;

public class CipherFacade {
    public static String encrypt(String content) {
        return Rc4Cipher.encode(content);
    }

    public static String decrypt(String content) {
        return Rc4Cipher.decode(content);
    }
}
