/*
 * Encrypts and decrypts strings with one static key using an RC4-style stream cipher, and writes
 * ciphertext as uppercase hexadecimal. encrypt runs the cipher over the text and then hex-encodes
 * the bytes of the result. decrypt reverses that order: it hex-decodes first and then runs the
 * same cipher, which works because XOR with the same keystream undoes itself. The permutation
 * table is rebuilt on every call, so calls share no cipher state.
 */
package com.pelvobex.southeastasia.sdk.util;

/**
 * RC4 加解密，密文以十六进制字符串表示
 */
public class HexRc4Codec {

    /**
     * Both directions use this one key, so changing it leaves earlier hex output unreadable by
     * decrypt.
     */
    private static String key = "RC4_KEY_PLACEHOLDER";

    public static String encrypt(String source) {
        return toHex(rc4Crypt(source));
    }

    public static String decrypt(String source) {
        return rc4Crypt(fromHex(source));
    }

    /**
     * Builds the 256-entry permutation from the key, then XORs each input char with the next
     * keystream value, so applying it twice with the same key returns the input.
     */
    private static String rc4Crypt(String source) {
        int[] result = new int[256];
        // 密钥
        String secret = key;

        short pos;
        int i;
        int keystreamIndex;
        int j = 0;

        // 依据密钥生成S-BOX
        for (i = 0; i < 256; i++) {
            result[i] = i;
        }

        // 保存密钥内容
        byte[] keyBytes = new byte[256];
        // Repeats the key cyclically to fill 256 bytes; a three-character key gives k0, k1, k2,
        // k0, k1 and so on.
        for (pos = 0; pos < 256; pos++) {
            keyBytes[pos] = (byte) secret
                    .charAt(pos % secret.length());
            // 轮询密钥
        }
        // S-BOX 置换
        for (i = 0; i < 255; i++) {
            j = (j + result[i] + keyBytes[i]) % 256;
            int swap = result[i];
            result[i] = result[j];
            result[j] = swap;
        }

        char[] input = source.toCharArray();
        char[] output = new char[input.length];
        i = 0;
        j = 0;

        // Each step advances i, adds the current entry to j, swaps the two entries and takes the
        // entry at their sum mod 256 as keystream, so the output length always equals the input
        // length.
        for (pos = 0; pos < input.length; pos++) {
            i++;
            i %= 256;
            j = (j + result[i]) % 256;
            int swap = result[i];
            result[i] = result[j];
            result[j] = swap;
            keystreamIndex = (result[i] + result[j]) % 256;
            char keystream = (char) result[keystreamIndex];
            output[pos] = (char) (keystream ^ input[pos]);
        }
        return new String(output);
    }

    private static String toHex(String source) {
        String hexDigits = "0123456789ABCDEF";
        char[] digits = hexDigits.toCharArray();
        StringBuffer sb = new StringBuffer("");
        byte[] bs = source.getBytes();
        // Each byte becomes two digits, high nibble first; a byte 0x3C gives "3C", so the text is
        // twice the byte count.
        for (int bit, i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(digits[bit]);
            bit = bs[i] & 0x0f;
            sb.append(digits[bit]);
        }
        return sb.toString();
    }

    private static String fromHex(String hex) {
        String hexDigits = "0123456789ABCDEF";
        char[] carray = hex.toCharArray();
        byte tmp;
        // Two digits make one byte; an odd trailing digit is dropped by the integer division, and
        // digits are looked up in the uppercase table.
        byte buf[] = new byte[hex.length() / 2];
        for (int i = 0; i < buf.length; i++) {
            tmp = (byte) (hexDigits.indexOf(carray[i * 2]) * 16 + hexDigits
                    .indexOf(carray[i * 2 + 1]));
            buf[i] = (byte) (tmp & 0xff);
        }
        return new String(buf);
    }

}
