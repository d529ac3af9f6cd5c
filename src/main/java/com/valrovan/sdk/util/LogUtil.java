/*
 * Groups android.util.Log calls into static helpers; null messages are printed as "null", and only
 * the Data group can be switched off.
 */
package com.valrovan.sdk.util;

import android.util.Log;

import java.util.Map;

/**
 * 日志输出，按频道分类（Info / Data / Network）。空消息按 "null" 输出。
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static class Info {
        public static void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public static void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 数据日志，DEBUG 为 false 时不输出。
     */
    public static class Data {
        /**
         * Public and mutable; setting it to false silences only Data, while the top-level, Info
         * and Network methods always log.
         */
        public static boolean DEBUG = true;

        public static void i(String tag, String msg) {
            if (DEBUG) {
                Log.i(tag, String.valueOf(msg));
            }
        }

        public static void iMap(String tag, String title, Map<String, String> map) {
            if (DEBUG) {
                // The map is printed through its toString, e.g. "order: {a=1, b=2}"; a null map
                // prints as "null".
                Log.i(tag, title + ": " + map);
            }
        }
    }

    public static class Network {
        public static void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
