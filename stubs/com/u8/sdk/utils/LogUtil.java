// Stands in for com.u8.sdk.utils.LogUtil of the U8 SDK: writes to the Android log.
package com.u8.sdk.utils;

import android.util.Log;

public class LogUtil {
	public static void i(String msg) {
		Log.i("U8SDK", msg);
	}
}
