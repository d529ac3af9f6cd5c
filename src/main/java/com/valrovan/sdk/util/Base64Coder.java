/*
 * Thin wrappers over android.util.Base64 that use UTF-8 for the string forms.
 */
package com.valrovan.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码（与常见的 Base64Coder 接口一致）。
 */
public class Base64Coder {

    /**
     * NO_WRAP gives one unbroken line; for example, "ab" encodes to "YWI=".
     */
    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }

    public static String encodeString(String s) {
        return new String(encode(s.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 每 76 个字符换行。
     */
    public static String encodeLines(byte[] in) {
        return Base64.encodeToString(in, Base64.DEFAULT);
    }

    /**
     * DEFAULT decoding skips line breaks, so output from both encode and encodeLines can be read
     * back; malformed input throws IllegalArgumentException.
     */
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static String decodeString(String s) {
        return new String(decode(s), StandardCharsets.UTF_8);
    }
}
