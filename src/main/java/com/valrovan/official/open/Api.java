/*
 * Exposes the SDK's public entry points through one lazily created instance and forwards every
 * call unchanged to the ApiAgent built in its private constructor. Callers use getInstance, then
 * the init, login, charge, logout, exit and role-reporting methods and the activity lifecycle
 * hooks; all state and behaviour live in the agent.
 */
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

    /**
     * Synchronized so that concurrent first calls still create only one instance and one agent.
     */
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
        // The listener goes straight to the agent; this class keeps no reference to it.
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
     * @param orderId                   游戏订单号
     * @param goodsName                 道具名称
     * @param amount                    道具价格,单位：分
     * @param serverId                  游戏服务器Id
     * @param roleName                  角色名
     * @param roleLevel                 角色等级
     * @param needConfirm               是否需要二次确认
     * @param extension                 自定义透传参数
     * @param sku                       商品id
     * @param onChargeListener          支付结果监听
     */
    public void valroVanCharge(Context context, String orderId, String goodsName, long amount,
                            String serverId, String roleName, String roleLevel,
                            boolean needConfirm, String extension, String sku,
                            CallbackHelper.OnChargeListener onChargeListener) {
        // Order-based charge: every argument reaches the agent unchanged and in the same order, so
        // this parameter order must match ApiAgent's.
        this.mAgent.valroVanCharge(context, orderId, goodsName, amount, serverId, roleName, roleLevel, needConfirm, extension, sku, onChargeListener);
    }

    /**
     * 支付
     *
     * @param url              支付页面地址
     * @param hackjs           注入支付页面的js
     * @param amount           道具价格,单位：分
     * @param onChargeListener 支付结果监听
     */
    public void valroVanCharge(Context context, String url, String hackjs, long amount,
                            CallbackHelper.OnChargeListener onChargeListener) {
        // Page-based overload; the agent method is chosen by this (Context, String, String, long,
        // listener) signature, separate from the order-based one.
        this.mAgent.valroVanCharge(context, url, hackjs, amount, onChargeListener);

    }

    /**
     * 退出登录
     *
     * @param activity
     */
    public void valroVanLogout(Activity activity) {
        mAgent.valroVanLogout(activity);
    }

    /**
     * Forwards to the agent method of the same capitalised name, passing the exit listener along.
     */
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

    /**
     * Each lifecycle method below forwards to the agent method of the same name, so the agent sees
     * an activity event only when the matching method here is called.
     */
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

    /**
     * Codes and data are passed on untouched; all handling of them is in the agent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAgent.onActivityResult(requestCode, resultCode, data);
    }
}
