/*
 * Computes MD5 over strings, byte arrays or files, using a fresh MessageDigest for each call, and
 * renders the 16-byte result as 32 hex characters. checkMd5 builds on the file digest to compare a
 * file against an expected value.
 */
package com.valrovan.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出小写十六进制。
 */
public class Md5Util {

    public static String getMd5(String str) {
        // UTF-8 makes a string's digest independent of the device's default charset.
        return getMd5(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMd5(byte[] data) {
        MessageDigest md = newDigest();
        md.update(data);
        return toHex(md.digest());
    }

    /**
     * 文件不存在或 md5 为空时返回 false，比较不区分大小写。
     */
    public static boolean checkMd5(File file, String md5) {
        if (file == null || !file.isFile() || StringUtils.isEmpty(md5)) {
            return false;
        }
        // A read failure makes getMd5 return "", which never equals the non-empty md5 checked
        // above, so a read failure yields false.
        return md5.equalsIgnoreCase(getMd5(file));
    }

    /**
     * 文件的 md5，读取失败时返回 ""。
     */
    public static String getMd5(File file) {
        MessageDigest md = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return toHex(md.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not reached in practice; it
            // is rethrown unchecked so callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as "ff";
            // %02x pads to two digits, so 10 prints as "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
