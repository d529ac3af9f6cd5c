/*
 * Base for a third-party channel integration: subclasses supply init, login, logout, role data,
 * exit, order parsing and lifecycle hooks, while this class runs the shared flows. orderAndPay
 * parses the order into valroVanPayParams, then calls the subclass's parseOrderAndPay and turns
 * any exception into failure code -203. doFusionSdkLogin builds a LoginRequest from getLoginParam
 * and values held in FusionSdkContext, then sends it with OkHttpAsyncTask. On success it stores
 * the user id, token and IP area in FusionSdkContext before calling
 * CallbackHandler.onLoginSuccess. Helpers cover URL encoding, the app label and the
 * "hasUserCenter" method.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.valrovan.sdk.agent.CallbackAgent;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.ValroVanPayParams;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThridPartyPlatform {
    /**
     * Key names for subclasses; no code in this class reads any of them.
     */
    public static final String ACCOUNT = "account";
    public static final String UID = "uid";
    public static final String TOKEN = "token";
    public static final String CONFIG = "config";
    public static final String EXT = "ext";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_NAME = "order_name";
    public static final String NOTIFY_URL = "notify_url";
    public static final String GOLD = "gold";// 与amount的单位保持一致。
    public static final String RATIO = "ratio";// 兑换的步长
    public static final String UNIT = "unit";
    public static final String PAY_NOTICE = "pay_notice";

    // cp订单信息
    public static final String CP_IS_FIXED = "cp_isFixed";// 是否固定拉起金额
    public static final String CP_SERVER_NO = "cp_serverNo";// 游戏服编号
    public static final String CP_ROLE_LEVEL = "cp_rolelevel";// 角色等级
    public static final String CP_ROLE_NAME = "cp_roleName";// 角色昵称
    public static final String CP_ORDER_ID = "cp_orderId";// CP订单号
    public static final String CP_AMOUNT = "cp_amount";// 订单实付金额（单位：分）
    public static final String CP_EXT = "cp_extension";// 订单扩展数据
    public static final String CP_GOOD_NAME = "cp_goodName";// 商品名称
    public static final String CP_NOTIFY_URL = "cp_notify_url";// 数据回调地址

    /**
     * Replaced on each orderAndPay call that has a non-null order; when the order is null it is
     * left as it was, either null or the params from an earlier call.
     */
    public ValroVanPayParams valroVanPayParams;// 乐牛支付平台下单的参数

    public abstract void init(Activity activity, Properties config, CallbackHandler.OnInitListener onInitListener);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    /**
     * 设置角色信息
     *
     * @param context
     * @param roleBean
     */
    public abstract void setRoleData(Context context, GameRoleBean roleBean);

    public abstract void exit(Activity activity, CallbackHandler.OnExitListener onExitListener);

    /**
     * 该方法调用渠道指定的页面，渠道需要在该方法内回调onCharge
     *
     * @param context   Context
     * @param jsonOrder 订单参数,如果为 null 则根据login返回的做参数组织订单和支付流程
     * @param listener  OnChargeListener
     */
    public void orderAndPay(Context context, JsonObject jsonOrder, CallbackHandler.OnChargeListener listener) {
        // Any exception from parsing or from the channel is printed and reported to the listener
        // as code -203.
        try {
            // Parsed before parseOrderAndPay so the subclass can read valroVanPayParams; if
            // parsing throws, the channel is never called and the catch reports the failure.
            if (jsonOrder != null) {
                valroVanPayParams = new ValroVanPayParams(jsonOrder);
            }
            parseOrderAndPay(context, jsonOrder, listener);
        } catch (Exception e) {
            e.printStackTrace();
            // With a null listener the failure is only printed.
            if (listener != null) {
                listener.onFailure(-203, Constant.Message.ORDER_FAIL);
            }
        }
    }

    /**
     * 三方渠道接入参数组织以及订单处理
     *
     * @param context   Context
     * @param jsonOrder 订单参数
     * @param listener  OnChargeListener
     */
    protected abstract void parseOrderAndPay(Context context, JsonObject jsonOrder, CallbackHandler.OnChargeListener listener);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * A JSONException thrown here does not stop login: getLoginRequest falls back to an empty info
     * object, so the request is sent with "{}".
     */
    protected abstract JSONObject getLoginParam(String... param) throws JSONException;

    /**
     * 自定义的登陆方法，正常情况下只需要调 {@link ThridPartyPlatform#doFusionSdkLogin(Activity, String...)}
     *
     * @param context 渠道的接入Activity
     * @param callback {@link IResponse<LoginResponse>}
     * @param param   传给融合sdk的 login接口的info 相关参数
     */
    protected void doFusionSdkLogin(final Activity context, final boolean showLogin,
                                    IResponse<LoginResponse> callback, String... param) {
        // Wraps the caller's callback: at each step the caller's own handler runs first, then the
        // shared global handling.
        IResponse<LoginResponse> responseIResponse = new IResponse<LoginResponse>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onComplete(LoginResponse result) {
                if (callback != null) {
                    callback.onComplete(result);
                }

                // The caller's onComplete has already run, so inside it FusionSdkContext still
                // holds the previous user id, token and IP area.
                FusionSdkContext.curUserId = result.data.getUnion_uid();
                FusionSdkContext.curToken = result.data.getLogin_token();
                FusionSdkContext.ip_area = result.data.getIp_area();
                CallbackHandler.onLoginSuccess(result.data.getAccount(),
                        result.data.getUnion_uid(), result.data.getLogin_token());
            }

            @Override
            public void onError(ValroVanFusionException error) {
                if (callback != null) {
                    callback.onError(error);
                }
                // Global failure is reported after the caller's onError, using the exception's own
                // error code and message.
                CallbackHandler.onLoginFailure(error.getErrorCode(), error.getMessage());
            }
        };

        // The showLogin flag goes to the task constructor and also decides whether the task can be
        // cancelled.
        OkHttpAsyncTask<LoginResponse> asyncTask = new OkHttpAsyncTask<>(
                responseIResponse, LoginResponse.class, context, showLogin);
        asyncTask.setCancelAble(showLogin);
        // The request is built now, so its time field records the moment of sending.
        asyncTask.execute(getLoginRequest(context, param));
    }

    @Deprecated
    protected void doFusionSdkLogin(Activity context, boolean showLogin, String... param) {
        // Same as the main overload with no caller callback; only the global CallbackHandler is
        // told the result.
        doFusionSdkLogin(context, showLogin, null, param);
    }

    @Deprecated
    protected void doFusionSdkLogin(Activity context, IResponse<LoginResponse> cb, String... param) {
        // Forces showLogin to true.
        doFusionSdkLogin(context, true, cb, param);
    }

    protected void doFusionSdkLogin(Activity context, String... param) {
        // Forces showLogin to true with no caller callback; the Javadoc above names this as the
        // usual entry point.
        doFusionSdkLogin(context, true, null, param);
    }

    /**
     * Empty by default; becomes login_channel in the request, so subclasses override it to name
     * their channel.
     */
    protected String getLoginChannal() {
        return "";
    }

    public String getChannelAdver() {
        return "";
    }

    /**
     * Empty by default and copied into adverExt of every login request.
     */
    public String getAdverExt() {
        return "";
    }

    protected LoginRequest getLoginRequest(Context context, String... param) {
        JSONObject infoJsonObj = null;
        try {
            infoJsonObj = getLoginParam(param);
        } catch (JSONException e) {
            e.printStackTrace();
            infoJsonObj = new JSONObject();
        }
        LoginRequest loginRequest = new LoginRequest();
        // FusionSdkContext.initResult must already be set, or this line throws a
        // NullPointerException.
        loginRequest.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        loginRequest.setApiUrl("/sdk/user/login");
        loginRequest.setAppsecret(FusionSdkContext.fusionAppKey);
        loginRequest.setInfo(infoJsonObj.toString());
        loginRequest.setLogin_channel(getLoginChannal());
        loginRequest.setNetwork(AndroidUtil.getNetWorkType(context));
        // Epoch milliseconds written as a decimal string.
        loginRequest.setTime(String.valueOf(System.currentTimeMillis()));
        loginRequest.setVersion(Constant.SDK_VERSION);
        loginRequest.setVer(FusionSdkContext.fusionVer);
        loginRequest.setAdverExt(this.getAdverExt());
        loginRequest.setOther(NetMsgHandler.getDeviceOtherInfo(context));
        return loginRequest;
    }

    /**
     * 提供认证接口，获取手机号码。
     *
     * @param context
     */
    public void verifiMobile(Context context, CallbackHandler.OnVerifiMobileListener onVerifiMobileListener) {

    }

    /**
     * Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c". On any exception, including a null
     * value, it prints the error and returns the input unchanged.
     */
    protected String urlencode(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Decodes UTF-8 form data, so "a+b%26c" becomes "a b&c". A malformed escape such as "%zz"
     * throws, and defaultValue is returned instead.
     */
    protected String urldecode(String value, String defaultValue) {
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }
        return value;
    }

    protected String getApplicationName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // The label must be a String, because the result is cast to one.
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached only when the package is not found.
        return Constant.Message.DEFAULT_APPNAME;
    }

    /**
     * Recognises only "hasUserCenter"; any other name, or null, returns null.
     */
    public Object invokeMethod(Activity activity, String methodName, String param) {
        if ("hasUserCenter".equals(methodName)) {
            return hasUserCenter(methodName);
        }
        return null;
    }

    /**
     * Always answers "0", both in the JSON sent through CallbackAgent under the given method name
     * and as its return value. If the put fails, an empty JSON object is still sent.
     */
    public String hasUserCenter(String methodName) {
        JSONObject json = new JSONObject();
        try {
            json.put("isHasUserCenter", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CallbackAgent.compatCallback("valrovan", "SdkAgent", methodName, json);
        return "0";
    }
}
