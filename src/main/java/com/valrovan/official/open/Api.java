package com.valrovan.official.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.official.agent.ApiAgent;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;

public class Api {

    private static Api sInstance;
    private ApiAgent mAgent;

    public synchronized static Api getInstance() {
        if (sInstance == null) {
            sInstance = new Api();
        }
        return sInstance;
    }

    private Api() {
        mAgent = new ApiAgent();
    }

    /**
     * 初始化
     *
     * @param activity
     * @param appInfo  应用基本信息
     * @param listener 初始化结果监听器
     */
    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHelper.OnInitListener listener) {
        mAgent.valroVanInit(activity, appInfo, listener);
    }

    /**
     * 用户登录
     *
     * @param activity
     */
    public void valroVanLogin(Activity activity) {
        mAgent.valroVanLogin(activity);
    }

    /**
     * 支付
     *
     * @param context                   当前context
     * @param productId                 道具Id
     * @param lnProductId               商品id
     * @param amount                    道具价格,单位：分
     * @param productName               道具名称
     * @param serverId                  游戏服务器Id
     * @param roleId                    角色Id
     * @param needConfirm               是否需要二次确认
     * @param notifyUrl                 服务端通知回调URL
     * @param notifyInfo                自定义透传参数
     * @param onChargeListener          支付结果监听
     */
    public void valroVanCharge(Context context, String productId, String lnProductId, long amount,
                            String productName, String serverId, String roleId,
                            boolean needConfirm, String notifyUrl, String notifyInfo,
                            CallbackHelper.OnChargeListener onChargeListener) {
        this.mAgent.valroVanCharge(context, productId, lnProductId, amount, productName, serverId, roleId, needConfirm, notifyUrl, notifyInfo, onChargeListener);
    }

    /**
     * 支付
     *
     * @param productId        游戏道具Id
     * @param productName      道具名称
     * @param amount           道具价格,单位：分
     * @param onChargeListener 支付结果监听
     */
    public void valroVanCharge(Context context, String productId, String productName, long amount,
                            CallbackHelper.OnChargeListener onChargeListener) {
        this.mAgent.valroVanCharge(context, productId, productName, amount, onChargeListener);

    }

    /**
     * 退出登录
     *
     * @param activity
     */
    public void valroVanLogout(Activity activity) {
        mAgent.valroVanLogout(activity);
    }

    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener onExitListener){
        mAgent.ValroVanExit(activity, onExitListener);
    }


    /**
     * 上报角色信息
     *
     * @param gameRoleBean 游戏角色信息
     */
    public void setRoleData(Context context, GameRoleBean gameRoleBean) {
        mAgent.setRoleData(context, gameRoleBean);
    }

    public void onCreate(Activity activity) {
        mAgent.onCreate(activity);
    }

    public void onStop(Activity activity) {
        mAgent.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        mAgent.onDestroy(activity);
    }

    public void onResume(Activity activity) {
        mAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        mAgent.onPause(activity);
    }

    public void onStart(Activity activity) {
        mAgent.onStart(activity);
    }

    public void onRestart(Activity activity) {
        mAgent.onRestart(activity);
    }

    public void onNewIntent(Intent intent) {
        mAgent.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAgent.onActivityResult(requestCode, resultCode, data);
    }
}
