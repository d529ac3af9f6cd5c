/*
 * Defines what a helper platform must handle so a caller can forward to it activity lifecycle
 * events, login and logout, role data reports, payment and game exit. It also defines the string
 * keys and event codes used to build the JSON passed to onCollectData. Every callback is abstract
 * except invokeMethod and onRequestPermissionsResult, which do nothing by default, so a subclass
 * overrides those two only when it needs them.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

import org.json.JSONObject;

public abstract class ThirdAssistPlatform {

    /**
     * Keys of the JSONObject given to onCollectData. KEY_EVENT carries one of the EVENT_ codes
     * below, and KEY_CREATETIME is spelled in camel case, unlike the snake-case keys around it.
     */
    public static final String KEY_EVENT = "event";
    public static final String KEY_SERVERID = "server_id";
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_ROLEID = "roleid";
    public static final String KEY_ORDERID = "order_id";
    public static final String KEY_EXT = "ext";
    public static final String KEY_CREATETIME = "roleCreateTime";

    /**
     * Event codes are strings, not ints, so a reader must compare the KEY_EVENT value as text, for
     * example "2" for a level up.
     */
    public static final String EVENT_CREATE_ROLE = "1";
    public static final String EVENT_LEVEL_UP = "2";
    public static final String EVENT_ENTER_SERVER = "3";



    /**
     * Identifies the platform; ThirdAssistPlatformWrapper makes this final and returns its base's
     * tag.
     */
    public abstract String getTag();

    /**
     * The only callback that receives the Properties configuration.
     */
    public abstract void init(Activity context, Properties properties);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);
    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    /**
     * 触发登录行为
     *
     * @param activity
     * @param extend   登录时需要额外传递的信息。渠道可以选拓展
     */
    public abstract void onLogin(Activity activity, String... extend);

    /**
     * 触发登出行为
     *
     * @param activity
     * @param extend   登出时需要额外传递的信息。渠道可以选拓展
     */
    public abstract void onLogout(Activity activity, String... extend);

    /***
     * 游戏数据采集
     * {
     *      "event" 当前上报的数据事件。1=创建角色，2=角色升级，3=进入游戏
     *      "server_id" 服务器id或标识
     *      "amount"  角色金额
     *      "level"    角色等级
     *      "ext"      角色扩展信息
     *      "roleid"   角色ID
     *      "roleCreateTime" 角色创建时间
     * }
     * @param activity
     * @param params       角色信息，参数信息如上
     */
    public abstract void onCollectData(Activity activity, JSONObject params);

    /**
     * 退出游戏
     *
     * @param activity
     */
    public abstract void onExit(Activity activity);

    /**
     * 支付
     *
     * @param activity
     * @param order
     */
    public abstract void onPay(Activity activity, JSONObject order);

    /**
     * Unlike the other lifecycle hooks, this and onActivityResult get no Activity, so an
     * implementation must keep any Activity it needs from an earlier call.
     */
    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 处理特殊的功能
     *
     * @param methodName
     * @param params
     */
    public void invokeMethod(Activity activity, String methodName, String params) {
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {};
}
