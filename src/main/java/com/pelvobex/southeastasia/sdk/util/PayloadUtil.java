/*
 * Wraps message bodies for transport as a prefix, optional random filler and StringCodec-encoded
 * text, and unwraps them again. The build and parse calls must use the same prefix and
 * randomLength, because parsing skips exactly that many characters and never checks the filler.
 */
package com.pelvobex.southeastasia.sdk.util;

import org.json.JSONObject;

/**
 * 通信报文处理
 */
public class PayloadUtil {

    /**
     * 随机数的长度默认为0
     * 默认头报文为"0"
     *
     * @param body
     *            明文字符串
     * @return
     */
    public static String buildPayload(String body) {
        return buildPayloadWithPrefix("0", 0, body);
    }

    /**
     * @param prefix
     *            报文头
     * @param randomLength
     *            随机数的长度
     * @param body
     *            明文字符串
     * @return
     */
    public static String buildPayloadWithPrefix(String prefix, int randomLength, String body) {
        if (CommonUtil.isNotEmpty(body)) {
            StringBuilder buffer = new StringBuilder();
            // With prefix "0" and randomLength 4, the payload is "0", then 4 random letters or
            // digits, then the encoded body. A null or empty body gives null.
            buffer.append(String.format("%s%s%s", prefix, randomLength > 0 ? CommonUtil.randomString(randomLength)
                    : "", StringCodec.encode(body)));
            return buffer.toString();
        } else {
            return null;
        }
    }

    public static String parsePayloadString(String prefix, int randomLength, String payload) {
        String body = null;
        // The payload must be longer than randomLength. With a prefix it must also start with that
        // prefix, and decoding begins at prefix.length() + randomLength, which is index 5 for
        // prefix "0" and length 4. Any mismatch returns null.
        if (CommonUtil.isNotEmpty(payload) && randomLength >= 0 && payload.length() > randomLength) {
            if (CommonUtil.isNotEmpty(prefix)) {
                if (payload.startsWith(prefix) && payload.length() >= prefix.length() + randomLength) {
                    body = StringCodec.decode(payload.substring(prefix.length() + randomLength));
                }
            } else {
                body = StringCodec.decode(payload.substring(randomLength));
            }
        }
        return body;
    }

    public static JSONObject parsePayloadJson(String prefix, int randomLength, String payload) {
        String body = parsePayloadString(prefix, randomLength, payload);
        // Returns null when the body is missing or when its text is not a JSON object.
        if (CommonUtil.isNotEmpty(body)) {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
