// Stands in for com.u8.sdk.U8Application of the U8 SDK: the game's base Application class.
package com.u8.sdk;

import android.app.Application;
import android.content.Context;

public class U8Application extends Application {

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
