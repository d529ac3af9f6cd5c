/*
 * Null-tolerant string checks, plus charImplode, which turns an array of character codes into a
 * string.
 */
package com.valrovan.sdk.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim removes leading and trailing characters up to the space character, so "  \t" counts
        // as blank but not as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 由字符编码拼出字符串，如 {97, 98} → "ab"。
     */
    public static String charImplode(int[] codes) {
        StringBuilder sb = new StringBuilder();
        for (int code : codes) {
            sb.append((char) code);
        }
        return sb.toString();
    }
}
