/*
 * On creation, reads the AppsFlyer token from the channel.properties asset, then initializes
 * AppsFlyer with it, starts tracking and turns on debug logging. If the asset cannot be read, the
 * error is printed and setup goes ahead anyway.
 */
package com.valrovan.kzqy;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.u8.sdk.U8Application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AfApplication extends U8Application{

    private InputStream is;
    private Properties mProperties=new Properties();
    private static String TAG="AfApplication";
    private static final String APPSFLYER_TOKEN = "af_appToken";


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            is=getAssets().open("channel.properties");
            mProperties.load(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getProperty returns null when the key is missing or loading failed, and that null is
        // still passed to init.
        String appsflyerToken=mProperties.getProperty(APPSFLYER_TOKEN);
        AppsFlyerLib.getInstance().init(appsflyerToken, null, this);
        AppsFlyerLib.getInstance().start(this);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

}
