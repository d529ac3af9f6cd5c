/*
 * Holds the game's listeners in static fields, where the last setter call wins. It forwards login,
 * logout and compat events to them, dropping each event while its listener is unset.
 */
package com.valrovan.sdk.agent;

import com.valrovan.sdk.open.CallbackHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存游戏设置的回调，并把sdk内部事件转给它们。
 */
public class CallbackAgent {
    private static CallbackHandler.OnUserListener sUserListener;
    private static CallbackHandler.ValroVanCompatListener sCompatListener;

    public static void setOnUserListener(CallbackHandler.OnUserListener listener) {
        sUserListener = listener;
    }

    public static void setCompatListener(CallbackHandler.ValroVanCompatListener listener) {
        sCompatListener = listener;
    }

    /**
     * Each forwarder does nothing while no user listener is set, so events fired before
     * setOnUserListener are lost.
     */
    public static void onLoginSuccess(String account, String unionUid, String loginToken) {
        if (sUserListener != null) {
            sUserListener.onLoginSuccess(account, unionUid, loginToken);
        }
    }

    public static void onLoginFailure(int code, String msg) {
        if (sUserListener != null) {
            sUserListener.onLoginFailure(code, msg);
        }
    }

    /**
     * onLogoutSuccess maps to the listener's onLogout.
     */
    public static void onLogoutSuccess() {
        if (sUserListener != null) {
            sUserListener.onLogout();
        }
    }

    /**
     * 把 (渠道标识, 来源类, 方法名, 数据) 合成一个 JSON 字符串交给游戏的扩展回调：
     * {"label":..., "class":..., "method":..., "data":{...}}，data 可为 null。
     *
     * @return 游戏回调的返回值，没有设置回调时为 null
     */
    public static Object compatCallback(String label, String source, String method, JSONObject data) {
        // Without a compat listener, nothing is built and the caller gets null.
        if (sCompatListener == null) {
            return null;
        }
        // Android's JSONObject.put with a null value removes the key. For example,
        // compatCallback("a", "B", "m", null) sends {"label":"a","class":"B","method":"m"} with no
        // data key.
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            json.put("class", source);
            json.put("method", method);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sCompatListener.callback(json.toString());
    }
}
