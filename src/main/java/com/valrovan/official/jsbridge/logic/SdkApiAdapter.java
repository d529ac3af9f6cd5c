package com.valrovan.official.jsbridge.logic;

import android.app.Activity;

/**
 * 页面可调用的方法集合的基类。子类中标注 @ValroVanJavascriptInterface 的方法，
 * 形如 m(String) 或 m(String, 标注 @ValroVanJavascriptCallback 的 CallJsHandler 子类)，由 RxUtil 调用。
 */
public class SdkApiAdapter {

    protected Activity mActivity;

    /**
     * The activity is kept for subclasses. RxUtil uses each adapter instance as a map key.
     */
    public SdkApiAdapter(Activity activity) {
        mActivity = activity;
    }
}
