// Stands in for com.appsflyer.AppsFlyerConversionListener of the AppsFlyer SDK (no member is called here).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
