// Stands in for com.appsflyer.AppsFlyerLib of the AppsFlyer ad SDK: keeps the dev key and logs init and start;
// nothing is sent anywhere.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private String devKey;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
		devKey = key;
		Log.i(TAG, "init devKey=" + key);
		return this;
	}

	public void start(Context context) {
		Log.i(TAG, "start devKey=" + devKey + " package=" + context.getPackageName());
	}

	public void setDebugLog(boolean debug) {
		Log.i(TAG, "debugLog=" + debug);
	}

	public String getDevKey() {
		return devKey;
	}
}
