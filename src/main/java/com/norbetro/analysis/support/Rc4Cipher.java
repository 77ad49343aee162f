/*
 * Turns text into a keystream-XOR-ed form wrapped in uppercase hex, and back, using a key string
 * held in the class.
 */
package com.norbetro.analysis.support;

public class Rc4Cipher {
    private static String key = "RC4_KEY_PLACEHOLDER";

    public static String encode(String content) {
        return toHex(rc4Transform(content));
    }

    public static String decode(String content) {
        return rc4Transform(fromHex(content));
    }

    /**
     * Rebuilds the state table on every call, so every call starts the same keystream and applying
     * it twice gives back the input; this is why encode and decode share it.
     */
    private static String rc4Transform(String content) {
        String s = key;
        int[] iS = new int[256];
        byte[] iK = new byte[256];
        for (int i = 0; i < 256; i++)  {
            iS[i] = i;
        }
        for (short i = 0; i < 256; i++) {
            // Repeats the key's chars to fill all 256 slots.
            iK[i] = (byte)s.charAt(i % (s.length()));
        }
        int j = 0;
        for (int i = 0; i < 255; i++) {
            j = (j + iS[i] + iK[i]) % 256;
            int temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
        }
        char[] xArray = content.toCharArray();
        char[] xResult = new char[xArray.length];
        j = 0;
        int t = 0;
        for (short i = 0; i < xArray.length; i++) {
            j++;
            j %= 256;
            t = (t + iS[j]) % 256;
            int temp = iS[j];
            iS[j] = iS[t];
            iS[t] = temp;
            // Each char is XOR-ed with one table value from 0 to 255, so only its low eight bits
            // change.
            char resultChar = (char)((char) iS[(iS[j] + iS[t] % 256) % 256] ^ xArray[i]);
            xResult[i] = resultChar;
        }
        return new String(xResult);
    }
    /**
     * Hex-encodes the platform-charset bytes of the text, two digits per byte: byte 0xAF gives AF,
     * and the masks keep negative bytes correct.
     */
    private static String toHex(String data) {
        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        StringBuffer resultBuffer = new StringBuffer("");
        byte[] buffer = data.getBytes();
        for (int i = 0; i < buffer.length; i++) {
            resultBuffer.append(hexDigits[(buffer[i] & 0xf0) >> 4]).append(
                    hexDigits[buffer[i] & 0xf]);
        }
        return resultBuffer.toString();
    }

    /**
     * Expects uppercase digits in pairs: 4A gives 4*16+10 = 74; an odd last char is dropped.
     */
    private static String fromHex(String data) {
        char[] xChart = data.toCharArray();
        byte[] resultBytes = new byte[data.length() / 2];
        String hex = "0123456789ABCDEF";
        for (int i = 0; i < resultBytes.length; i++) {
            int a = hex.indexOf(xChart[i*2]);
            int b = hex.indexOf(xChart[i*2+1]);
            a *= 16;
            resultBytes[i] = (byte)((a + b) & 0xff);
        }
        return new String(resultBytes);
    }
}
