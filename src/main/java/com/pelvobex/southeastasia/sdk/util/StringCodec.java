/*
 * Converts strings to and from encoded text by delegating to BytesCodec, HexRc4Codec and
 * DigestHelper.
 */
package com.pelvobex.southeastasia.sdk.util;

import com.norbetro.analysis.support.DigestHelper;

/**
 * 字符串编/解码 函数集
 */
public class StringCodec {
    /**
     * 编 码
     * 
     * @param str
     *            输入动态数据
     * @return 编码后的字符串
     */
    public static String encode(String str) {
        // Null and "" are returned unchanged. Other text becomes bytes in the platform default
        // charset.
        if (CommonUtil.isNotEmpty(str)) {
            return encodeBytes(str.getBytes());
        } else {
            return str;
        }
    }

    public static String encodeBytes(byte[] data) {
        return BytesCodec.encode(data);
    }

    /**
     * 解 码
     * 
     * @param str
     *            输入编码后的字符串
     * @return 解码后的动态数据
     */
    public static String decode(String str) {
        // The decoded bytes become a String in the platform default charset, matching encode.
        return new String(BytesCodec.decode(str));
    }

    public static String encodeSafe(String data) {
        return HexRc4Codec.encrypt(data);
    }

    public static String decodeSafe(String encrypt) {
        return HexRc4Codec.decrypt(encrypt);
    }

    public static String hashLowerCase(String data) {
        return DigestHelper.digest(data).toLowerCase();
    }
}
