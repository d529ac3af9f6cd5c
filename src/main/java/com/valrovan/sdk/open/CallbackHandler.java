/*
 * Declares the listener interfaces the game implements and routes SDK events between them and
 * CallbackAgent. Login success, logout and compat calls go to CallbackAgent unchanged on the
 * caller's thread. Login failure first reads the isShowToast application meta-data flag. When that
 * flag is true, it shows a non-cancelable failure dialog on ValroVanContext.context, then
 * forwards. setOnUserListener and setCompatListener register wrappers with CallbackAgent, not the
 * game's own objects. The user wrapper reposts each event to the UI thread of
 * FusionSdkContext.initContext, while the compat wrapper calls through directly.
 */
package com.valrovan.sdk.open;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.agent.CallbackAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.PayResult;

import org.json.JSONObject;

/**
 * 回调接口处理类
 */
public class CallbackHandler {
    /**
     * 初始化回调接口，包含成功和失败顺序。
     */
    public interface OnInitListener {
        /**
         * 初始化成功则回调
         */
        void onSuccess();

        /**
         * 初始化失败则回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * 渠道扩展字段回调
     */
    public interface ValroVanCompatListener {
        /**
         * 扩展字段回调
         */
        Object callback(String json);
    }

    /**
     * 切换账号或退出游戏的接口，需要游戏实现。
     */
    public interface OnUserListener {

        /**
         * 用户登录成功
         **/
        void onLoginSuccess(String account, String unionUid, String login_token);

        /**
         * 用户登录失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         **/
        void onLoginFailure(int errorCode, String errorMsg);

        /**
         * 用户注销
         **/
        void onLogout();
    }

    /**
     * 退出游戏的接口，需要游戏实现退出游戏界面或逻辑。
     */
    public interface OnExitListener {

        /**
         * 渠道没有退出界面。
         */
        void onChannelExit();

        /**
         * 渠道有退出界面。直接退出游戏
         */
        void onGameExit();
    }

    /**
     * 支付回调接口，包含成功和失败顺序。
     */
    public interface OnChargeListener {
        /**
         * 支付成功回调
         */
        void onSuccess(PayResult payResult);

        /**
         * 支付失败回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * 验证手机接口，包含成功和失败顺序。
     */
    public interface OnVerifiMobileListener {
        /**
         * 验证手机成功回调
         */
        void onSuccess();

        /**
         * 验证手机失败回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * 获取协议接口，包含成功和失败顺序。
     */
    public interface OnProtocolListener {
        /**
         * 获取协议成功回调
         */
        void onGetSuccess(boolean isHtml, String agreements);

        /**
         * 获取协议失败回调
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onGetFailure(int errorCode, String errorMsg);
    }

    /**
     * 登陆成功
     */
    public static void onLoginSuccess(String account, String unionUid, String loginToken) {
        // The arguments pass through as given, with no thread switch or null check here.
        CallbackAgent.onLoginSuccess(account, unionUid, loginToken);
    }

    /**
     * 登陆失败
     */
    public static void onLoginFailure(int code, String msg) {

        // Defaults to false, so the dialog appears only when the manifest meta-data explicitly
        // sets isShowToast to true.
        boolean showT = false;
        try {
            // Android leaves ApplicationInfo.metaData null when the application declares no
            // meta-data. The getBoolean call below then throws, and the catch turns that into "no
            // dialog".
            Bundle bundle = ValroVanContext.context.getPackageManager()
                    .getApplicationInfo(ValroVanContext.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getBoolean returns the false default when the key is absent or holds a
            // non-boolean value.
            showT = bundle.getBoolean("isShowToast", false);

            Log.e("lnsdk", "存在配置isShowToast: " + showT);
        } catch (Exception e) {
            // Any failure here, such as a missing package or null metaData, keeps the dialog off.
            // The failure callback still runs below.
            showT = false;
            Log.e("lnsdk", "isShowToast获取错误: " + showT);
            e.printStackTrace();
        }
        // The dialog is extra UI only. The forward to CallbackAgent happens whether or not it is
        // shown.
        if (showT) {
            // The layout and view ids are looked up by name at runtime through ResourcesUtil. A
            // missing resource therefore fails only when this branch runs, not at build time.
            View view = View.inflate(ValroVanContext.context,
                    ResourcesUtil.get().getLayout("ln_login_failure_layout"), null);
            // The dialog is built on ValroVanContext.context. If that context is not an Activity,
            // AlertDialog.show() can fail for lack of a window token, so changing which context is
            // stored there affects this path.
            AlertDialog.Builder builder = new AlertDialog.Builder(ValroVanContext.context,
                    ResourcesUtil.get().getStyle("Theme_Transparent"));
            // setCancelable(false) stops back presses and outside touches from closing the dialog,
            // so the close button wired below is its only way out.
            AlertDialog dialog = builder.setView(view).setCancelable(false).create();

            view.findViewById(ResourcesUtil.get().getId("ln_login_failure_close_btn"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures the local dialog, which is effectively final,
                            // so each failure dismisses only its own dialog.
                            dialog.dismiss();
                        }
                    });
            TextView textView = (TextView) view.findViewById
                    (ResourcesUtil.get().getId("ln_login_failure_text"));
            // Example: code 1001 with msg "timeout" shows "登录失败-timeout-1001", with the message
            // placed before the code.
            textView.setText("登录失败-" + msg + "-" + code);
            // show() returns at once, so the game is told of the failure while the dialog may
            // still be on screen.
            dialog.show();
        }
        // Reached on every path, including when meta-data lookup failed.
        CallbackAgent.onLoginFailure(code, msg);
    }

    /**
     * 注销登陆成功则回调。
     **/
    public static void onLogoutSuccess() {
        // Pass-through with no thread switch.
        CallbackAgent.onLogoutSuccess();
    }

    /**
     * 兼容其它渠道回调方法
     *
     * @param label  渠道标识
     * @param source 来源类
     * @param method 方法名
     * @param data   数据，可为 null
     */
    public static Object compatCallback(String label,
                                        String source,
                                        String method,
                                        JSONObject data) {
        // Whatever CallbackAgent returns, including null, goes back to the caller unchanged.
        return CallbackAgent.compatCallback(label, source, method, data);
    }

    /**
     * 切换账号回调方法
     */
    public static void setOnUserListener(final OnUserListener onUserListener) {
        // A null onUserListener is accepted. The wrapper is still registered, and each event is
        // dropped at its null check.
        CallbackAgent.setOnUserListener(new OnUserListener() {
            @Override
            public void onLoginSuccess(final String account, final String unionUid, final
            String login_token) {
                if (onUserListener != null) {
                    // runOnUiThread runs the task at once when already on the UI thread and queues
                    // it otherwise. initContext must be set before any event arrives, or this
                    // dereference throws.
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLoginSuccess(account, unionUid, login_token);
                        }
                    });
                }
            }

            @Override
            public void onLoginFailure(final int errorCode, final String errorMsg) {
                // Same pattern as login success: the final parameters are captured so the posted
                // runnable can deliver them later.
                if (onUserListener != null) {
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLoginFailure(errorCode, errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onLogout() {
                // Logout carries no data, so only the null check and the thread hop apply.
                if (onUserListener != null) {
                    FusionSdkContext.initContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onUserListener.onLogout();
                        }
                    });
                }
            }
        });
    }

    /**
     * 扩展所有渠道回调
     */
    public static void setCompatListener(final ValroVanCompatListener compatListener) {
        // A null compatListener is accepted. Every call then yields null rather than a
        // NullPointerException, and the call runs on the caller's thread with no thread switch.
        CallbackAgent.setCompatListener(new ValroVanCompatListener() {
            @Override
            public Object callback(String json) {
                // Unlike the user wrapper, this returns the game's result synchronously, so the
                // game's callback must not block the calling thread for long.
                if (compatListener != null) {
                    return compatListener.callback(json);
                }
                return null;
            }
        });
    }
}
