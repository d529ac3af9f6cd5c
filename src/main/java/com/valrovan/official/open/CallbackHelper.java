/*
 * Holds one static listener each for user, charge and register events and offers static methods
 * that dispatch to them. A setter replaces the current listener; each dispatch method does nothing
 * while its listener is null, so events fired before a setter runs are dropped. Init and exit
 * listeners are only declared here and are not stored.
 */
package com.valrovan.official.open;

import com.valrovan.official.vo.PayResult;

import org.json.JSONObject;

public class CallbackHelper {

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String message);
    }

    public interface OnExitListener {
        /**
         * channel exit
         */
        void onChannelExit();
        /**
         * call back before game exit
         */
        void onGameExit();
    }

    public interface OnUserListener {
        void onLoginSuccess(String account, String uid, String token);

        void onLoginFailure(int code, String message);

        void onLogout();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult payResult);

        void onFailure(int code, String message);
    }

    public interface OnRegisterListener {
        void onRegister(String userName, JSONObject notifyInfo);
    }

    /**
     * Static, so one listener of each kind serves all callers; a new setter call replaces the old
     * one.
     */
    private static OnUserListener onUserListener;
    private static OnChargeListener onChargeListener;
    private static OnRegisterListener onRegisterListener;

    /**
     * The listener runs on whatever thread calls this method; nothing here switches threads.
     */
    public static void onLoginSuccess(String account, String uid, String token) {
        if (onUserListener != null) {
            onUserListener.onLoginSuccess(account, uid, token);
        }
    }

    public static void onLoginFailure(int code, String message) {
        if (onUserListener != null) {
            onUserListener.onLoginFailure(code, message);
        }
    }

    public static void onLogoutSuccess() {
        if (onUserListener != null) {
            onUserListener.onLogout();
        }
    }

    public static void setOnUserListener(OnUserListener userListener) {
        onUserListener = userListener;
    }

    public static void setOnChargeListener(OnChargeListener chargeListener) {
        onChargeListener = chargeListener;
    }

    public static void setOnRegister(OnRegisterListener onRegisterListener) {
        CallbackHelper.onRegisterListener = onRegisterListener;
    }

    /**
     * The account passed in reaches the listener as userName.
     */
    public static void onRegisterSuccess(String account, JSONObject notifyInfo) {
        if (null != onRegisterListener) {
            onRegisterListener.onRegister(account, notifyInfo);
        }
    }

    public static void onChargeSuccess(PayResult payResult) {
        if (onChargeListener != null) {
            onChargeListener.onSuccess(payResult);
        }
    }

    /**
     * APAssist's pay task reports its failures here with code -106.
     */
    public static void onChargeFailure( int code, String message) {
        if (onChargeListener != null) {
            onChargeListener.onFailure(code, message);
        }
    }
}
