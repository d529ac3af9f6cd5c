/*
 * Writes each reported login step as one info log line; nothing is sent anywhere.
 */
package com.valrovan.official.google;

import com.valrovan.sdk.util.LogUtil;

/**
 * 登录过程打点（只写日志）
 */
public class ReportGameLogManager {

    private static final String TAG = "ReportGameLog";

    private static ReportGameLogManager sInstance;

    public static synchronized ReportGameLogManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportGameLogManager();
        }
        return sInstance;
    }

    public void report(int code, String msg) {
        // Example: report(3, "ok") logs "3: ok" under the tag ReportGameLog.
        LogUtil.Info.i(TAG, code + ": " + msg);
    }
}
