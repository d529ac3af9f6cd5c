// Stand-in for com.google.zxing.ln.client.CaptureActivity (relocated ZXing scanner). No camera is
// used: it returns extra "scan_result" with the text a run or test has put in
// CaptureActivity.scanResult, and RESULT_CANCELED when none is set.
package com.google.zxing.ln.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    /** Text the next scan reads; null means the user backs out. */
    public static String scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (scanResult != null) {
            setResult(RESULT_OK, new Intent().putExtra("scan_result", scanResult));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
