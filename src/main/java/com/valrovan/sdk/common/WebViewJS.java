package com.valrovan.sdk.common;

import android.webkit.JavascriptInterface;

/**
 * 提供与 SDK WebView 通信 接口。
 * JS 访问 Java 的接口
 * 注：Android4.2或者以上需注意使用  @JavascriptInterface
 */
public class WebViewJS {

    /**
     * Name under which these interfaces are exposed to page JavaScript.
     */
    public static final String JS_OBJECT = "valrovanJS";

    /**
     * 提供JS给SDK页面弹出友好提示
     */
    public interface UI {
        /**
         * 弹出提示
         *
         * @param msg
         */
        @JavascriptInterface
        void showToast(String msg);

        /**
         * 设置Title
         *
         * @param title
         */
        @JavascriptInterface
        void setTitle(String title);

        /**
         * 退出支付流程。
         */
        @JavascriptInterface
        void exit();

        @JavascriptInterface
        void logout();

        /**
         * 清除历史记录
         */
        @JavascriptInterface
        void clearHistory();

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        void close();
    }

    /**
     * JS 支付结果
     */
    public interface Pay {
        /**
         * 支付结果状态
         */
        @JavascriptInterface
        void payStatus(int payStatus);

        /**
         * Reports the final pay result, while payStatus reports a state during the flow.
         */
        @JavascriptInterface
        void payCallback(int result);
    }

    /**
     * JS 实名认证接口
     */
    public interface Cert {
        /**
         * Lets the page tell the SDK which certification type was chosen.
         */
        @JavascriptInterface
        void setCertType(int certType);
    }

    /**
     * JS 通知SDK 悬浮按钮功能。
     */
    public interface FloatMenu {
        /**
         * Lets the page ask the floating menu to open the given URL with the given title.
         */
        @JavascriptInterface
        void upload(String jsUrl, String jsTitle);
    }

}
