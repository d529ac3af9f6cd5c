/*
 * Adapts the official SDK's Api singleton to the ThridPartyPlatform interface. init first
 * registers a user listener with CallbackHelper, then builds an AppInfo from the config and starts
 * the SDK, forwarding the init result to the caller's listener. After that, login, logout, role
 * data, exit, payment and each Activity lifecycle event are passed straight to Api. Results come
 * back through CallbackHelper listeners, which translate them into CallbackHandler calls. The
 * Activity from init or from the latest login is kept so that the login callback can use it.
 */
package com.valrovan.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认平台：乐牛官方SDK（com.valrovan.official.open.Api）
 */
public class ValroVanPlatform extends ThridPartyPlatform {

    /**
     * Set in both init and login and read by the login-success callback, which has no Activity of
     * its own.
     */
    private Activity mActivity;

    @Override
    public void init(Activity activity, Properties config, final CallbackHandler.OnInitListener onInitListener) {
        mActivity = activity;
        // Registered before valroVanInit, so login and logout results reach CallbackHandler from
        // the first login on.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            @Override
            public void onLoginSuccess(String account, String uid, String token) {
                // In a repackaged build the official login result goes to doFusionSdkLogin instead
                // of being reported to the game directly.
                if (SdkAgent.isRepackage()) {
                    // 融合包：用官方账号到融合服务器登录，由它回调游戏
                    doFusionSdkLogin(mActivity, account, uid, token);
                } else {
                    // The uid and token are stored in FusionSdkContext before the game is
                    // notified, so they are already set when CallbackHandler.onLoginSuccess runs.
                    FusionSdkContext.curUserId = uid;
                    FusionSdkContext.curToken = token;
                    CallbackHandler.onLoginSuccess(account, uid, token);
                }
            }

            @Override
            public void onLoginFailure(int code, String message) {
                CallbackHandler.onLoginFailure(code, message);
            }

            @Override
            public void onLogout() {
                CallbackHandler.onLogoutSuccess();
            }
        });

        AppInfo appInfo = new AppInfo();
        // Missing config keys are passed as empty strings rather than null.
        appInfo.setAppId(config.getProperty("ln_appid", ""));
        appInfo.setAppSeceret(config.getProperty("ln_appkey", ""));
        appInfo.setAdVer(config.getProperty("ln_fusion_ad_ver", ""));
        appInfo.setHost(FusionSdkContext.host);
        appInfo.setLanguage(FusionSdkContext.language);
        appInfo.setClound_game(FusionSdkContext.clound_game);
        Api.getInstance().valroVanInit(activity, appInfo, new CallbackHelper.OnInitListener() {
            @Override
            public void onSuccess() {
                onInitListener.onSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                onInitListener.onFailure(code, message);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        mActivity = activity;
        Api.getInstance().valroVanLogin(activity);
    }

    @Override
    public void logout(Activity activity) {
        Api.getInstance().valroVanLogout(activity);
    }

    @Override
    public void setRoleData(Context context, GameRoleBean roleBean) {
        // 融合的 GameRoleBean 继承官方的 GameRoleBean
        Api.getInstance().setRoleData(context, roleBean);
    }

    @Override
    public void exit(Activity activity, final CallbackHandler.OnExitListener onExitListener) {
        // Both exit outcomes are relayed unchanged to the caller's listener.
        Api.getInstance().ValroVanExit(activity, new CallbackHelper.OnExitListener() {
            @Override
            public void onChannelExit() {
                onExitListener.onChannelExit();
            }

            @Override
            public void onGameExit() {
                onExitListener.onGameExit();
            }
        });
    }

    /**
     * Every key read from jsonOrder must be present, because JsonObject.get returns null for a
     * missing key and getAsString then fails. GOLD must hold an integer string such as "600",
     * otherwise Long.parseLong throws. CP_IS_FIXED becomes true only for "true" in any letter
     * case; any other text gives false. The sku argument is always an empty string.
     */
    @Override
    protected void parseOrderAndPay(Context context, JsonObject jsonOrder, final CallbackHandler.OnChargeListener listener) {
        // Api 按位置使用参数：订单号、商品名、金额(分)、区服、角色名、角色等级、是否定额、透传、sku
        Api.getInstance().valroVanCharge(context, jsonOrder.get(ORDER_ID).getAsString(),
                jsonOrder.get(CP_GOOD_NAME).getAsString(), Long.parseLong(jsonOrder.get(GOLD).getAsString()),
                jsonOrder.get(CP_SERVER_NO).getAsString(), jsonOrder.get(CP_ROLE_NAME).getAsString(),
                jsonOrder.get(CP_ROLE_LEVEL).getAsString(), Boolean.parseBoolean(jsonOrder.get(CP_IS_FIXED).getAsString()),
                jsonOrder.get(EXT).getAsString(), "", new CallbackHelper.OnChargeListener() {
                    @Override
                    public void onSuccess(com.valrovan.official.vo.PayResult payResult) {
                        // Only amount and payIdentify are copied from the official result into the
                        // fusion PayResult.
                        PayResult result = new PayResult();
                        result.setAmount(payResult.getAmount());
                        result.setPayIdentify(payResult.getPayIdentify());
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onFailure(code, message);
                    }
                });
    }

    /**
     * Each lifecycle hook below forwards its call to Api and does nothing else.
     */
    @Override
    public void onCreate(Activity activity) {
        Api.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Api.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Api.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Api.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Api.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Api.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Api.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Api.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Api.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Expects at least three values in the order account, uid, token, which is the same order
     * onLoginSuccess receives them in; passing fewer throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected JSONObject getLoginParam(String... param) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ACCOUNT, param[0]);
        json.put(UID, param[1]);
        json.put(TOKEN, param[2]);
        return json;
    }
}
