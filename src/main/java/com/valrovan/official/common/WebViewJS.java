/*
 * Declares the callbacks a WebView page can invoke on the object registered under JS_OBJECT. Every
 * method carries @JavascriptInterface, which Android requires from API 17 on before JavaScript can
 * call it. Implementers supply the behavior for the UI, Pay, Cert and FloatMenu groups.
 */
package com.valrovan.official.common;

import android.webkit.JavascriptInterface;

public class WebViewJS {

    /**
     * Pages reach the methods as properties of a global object with this name once an
     * implementation is added under it.
     */
    public static  final String JS_OBJECT = "valrovanJS";

    public interface UI {
        @JavascriptInterface
        void showToast(String msg);

        /**
         * 关闭窗口
         */
        @JavascriptInterface
        void close();

        @JavascriptInterface
        void logout();

        @JavascriptInterface
        void exit();

        @JavascriptInterface
        void clearHistory();

        /**
         * 设置标题
         */
        @JavascriptInterface
        void setTitle(String title);
    }

    public interface Pay {
        @JavascriptInterface
        void openUrl(String url);

        /**
         * @param statusCode 支付状态码
         */
        @JavascriptInterface
        void payStatus(int statusCode);
        @JavascriptInterface
        void payCallback(int statusCode);
    }

    public interface Cert {
        @JavascriptInterface
        void setCertType(int certType);
    }

    public interface FloatMenu {
        /**
         * The bridge passes only primitives and strings, so structured data arrives here as text.
         */
        @JavascriptInterface
        void upload(String map, String certType);
    }
}
