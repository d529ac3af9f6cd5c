/*
 * Wraps another ThirdAssistPlatform and passes every call to it unchanged. A subclass can override
 * only the callbacks it wants to intercept and call super to keep the base behaviour. Wrappers can
 * be nested, and each call then travels down the chain to the innermost platform in the order the
 * caller issued it.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

import org.json.JSONObject;

public class ThirdAssistPlatformWrapper extends ThirdAssistPlatform {
    /**
     * Set only by the constructor and never reassigned in this class, so after construction it is
     * never null.
     */
    private ThirdAssistPlatform mBase;

    public ThirdAssistPlatformWrapper(ThirdAssistPlatform base) {
        // Fails at construction, not later on the first forwarded call.
        if (null == base) {
            throw new NullPointerException("Base assist platform cannot be null");
        }

        mBase = base;
    }

    /**
     * Final, so a subclass cannot report a different base than the one it forwards to.
     */
    public final ThirdAssistPlatform getBase() {
        return mBase;
    }

    @Override
    public final String getTag() {
        // Final, so wrapping never changes a platform's tag; the tag always comes from the
        // innermost base.
        return mBase.getTag();
    }

    @Override
    public void init(Activity context, Properties properties) {
        mBase.init(context, properties);
    }

    @Override
    public void onLogin(Activity activity, String... extend) {
        // The varargs array is passed on as it is, so the base sees the same elements, or an empty
        // array when the caller gave none.
        mBase.onLogin(activity, extend);
    }

    @Override
    public void onLogout(Activity activity, String... extend) {
        mBase.onLogout(activity, extend);
    }

    @Override
    public void onCollectData(Activity activity, JSONObject params) {
        mBase.onCollectData(activity, params);
    }

    @Override
    public void onExit(Activity activity) {
        mBase.onExit(activity);
    }

    @Override
    public void onPay(Activity activity, JSONObject order) {
        mBase.onPay(activity, order);
    }

    @Override
    public void onCreate(Activity activity) {
        mBase.onCreate(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mBase.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        mBase.onDestroy(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mBase.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mBase.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mBase.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        mBase.onRestart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mBase.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBase.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void invokeMethod(Activity activity, String methodName, String params) {
        // Reaches the base's override, or the base class's no-op default if the base does not
        // override it.
        mBase.invokeMethod(activity, methodName, params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The same permissions and grantResults arrays are handed on, not rebuilt.
        mBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
