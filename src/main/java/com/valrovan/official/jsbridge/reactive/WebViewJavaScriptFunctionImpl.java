/*
 * The page's call arrives on the WebView's JavaScript thread and is reposted to the main looper,
 * because RxUtil.call expects the main thread.
 */
package com.valrovan.official.jsbridge.reactive;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 页面入口 valrovanJS.callNative(funcName, params)，转到主线程由 RxUtil 分发
 */
public class WebViewJavaScriptFunctionImpl {

    /**
     * This annotation is what makes the method reachable from page script.
     */
    @JavascriptInterface
    public void callNative(final String funcName, final String params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RxUtil.get().call(funcName, params);
            }
        });
    }
}
