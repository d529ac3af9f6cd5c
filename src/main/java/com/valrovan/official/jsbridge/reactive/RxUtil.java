/*
 * Keeps a registry of adapters and their web views. A page call reaches call() on the main thread
 * through WebViewJavaScriptFunctionImpl. call() then scans every registered adapter for public
 * annotated methods with the requested name, builds their arguments and invokes them by
 * reflection. When such a method takes a callback handler, a fresh handler is created and bound to
 * that adapter's view and the function name, so the method can reply through CallJsHandler.
 */
package com.valrovan.official.jsbridge.reactive;

import android.util.Log;

import com.valrovan.official.jsbridge.logic.CallJsHandler;
import com.valrovan.official.jsbridge.logic.SdkApiAdapter;
import com.valrovan.official.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.official.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.official.jsbridge.view.OverSeaWebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面调用分发：按方法名找到已注册 SdkApiAdapter 上的 @ValroVanJavascriptInterface 方法并调用
 */
public class RxUtil {
    private static final String TAG = "RxUtil";

    private static RxUtil sInstance;

    /**
     * Keys are adapters, so registering the same adapter again replaces its view. HashMap order is
     * unspecified, so adapters are called in no set order.
     */
    private Map<SdkApiAdapter, OverSeaWebView> mBindings = new HashMap<>();

    public static synchronized RxUtil get() {
        if (sInstance == null) {
            sInstance = new RxUtil();
        }
        return sInstance;
    }

    public void register(OverSeaWebView webView, SdkApiAdapter adapter) {
        mBindings.put(adapter, webView);
    }

    public void unregister(SdkApiAdapter adapter) {
        mBindings.remove(adapter);
    }

    /**
     * 在主线程调用
     *
     * @param funcName 方法名，也是回调时的 funcName
     * @param params   页面传来的参数
     */
    public void call(String funcName, String params) {
        // The loop runs over a copy, so a called method may register or unregister adapters
        // without a ConcurrentModificationException. Every adapter with a match is invoked, not
        // just the first.
        for (Map.Entry<SdkApiAdapter, OverSeaWebView> entry : new HashMap<>(mBindings).entrySet()) {
            // getMethods returns public methods, inherited ones included, so a non-public
            // annotated method is never found. Overloads sharing the name are each tried.
            for (Method method : entry.getKey().getClass().getMethods()) {
                if (!method.getName().equals(funcName)
                        || !method.isAnnotationPresent(ValroVanJavascriptInterface.class)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                // The page string always fills the first parameter. A second parameter whose type
                // lacks the callback annotation stays null.
                args[0] = params;
                try {
                    // newInstance needs a public no-arg constructor on the handler type. Binding
                    // this adapter's view means replies go to the page that registered the
                    // adapter.
                    if (types.length > 1 && types[1].isAnnotationPresent(ValroVanJavascriptCallback.class)) {
                        CallJsHandler handler = (CallJsHandler) types[1].newInstance();
                        handler.bind(entry.getValue(), funcName);
                        args[1] = handler;
                    }
                    // An exception thrown inside the called method arrives wrapped in
                    // InvocationTargetException. Like reflection errors, it is logged and the loop
                    // goes on.
                    method.invoke(entry.getKey(), args);
                } catch (Exception e) {
                    Log.e(TAG, "call " + funcName + " failed", e);
                }
            }
        }
    }
}
