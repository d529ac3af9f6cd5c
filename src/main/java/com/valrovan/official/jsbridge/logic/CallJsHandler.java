/*
 * Carries the web view and function name that RxUtil binds, and sends results back to that page.
 */
package com.valrovan.official.jsbridge.logic;

import com.valrovan.official.jsbridge.view.OverSeaWebView;

/**
 * 把结果回调给发起调用的页面
 */
public class CallJsHandler {

    private OverSeaWebView mWebView;
    private String mFuncName;

    /** 由 RxUtil 在调用前绑定 */
    public void bind(OverSeaWebView webView, String funcName) {
        mWebView = webView;
        mFuncName = funcName;
    }

    /**
     * bind must run before this, or mWebView is null. The outer post moves delivery onto the
     * view's UI thread, where the view's own post(name, status, params) hands the result to the
     * page.
     */
    public void postCallback(final int status, final String... params) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.post(mFuncName, status, params);
            }
        });
    }
}
