/*
 * Holds the fusion SDK's process-wide static state: configuration values, the init result, the
 * current user, cached update checks and battery status. onCreate and onDestroy must be paired to
 * register and release the battery receiver, and isInitSucc depends only on initResult.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.vo.InitResult;

/**
 * 融合sdk的全局状态
 */
public class FusionSdkContext {
    public static Activity initContext;

    // 配置（channel.properties / ln_version.properties）
    public static String host = "cn";
    public static String language;
    public static String channel = "valrovan";
    public static String source;
    public static String fusionAppKey;
    public static String fusionAppId;
    public static String lnAppId;
    public static String fusionVer;
    public static String fusionAdVer;
    public static String lnVerGame;
    public static String lnVerFusion;
    public static String lnVerOfficial;
    public static String lnVerPush;
    public static String lnVerChannel;
    public static String lnVerPackageTime;
    public static String lnVerPatchTime;
    public static String lnSourceMd5;
    public static String clound_game = "0";

    // 初始化结果，初始化成功前为 null
    public static InitResult initResult;

    // 当前用户
    public static String curUserId;
    public static String curToken;
    public static String ip_area;

    // 防沉迷
    public static String certMsg;
    public static long expireTime;

    /**
     * Both flags start false and are plain statics with no synchronization.
     */
    public static boolean forceDefaultPlatformPay = false;
    public static boolean isNotAutoLogin = false;

    /**
     * Cached update check results; each is null until assigned.
     */
    public static CheckCompatUpdateResponse checkCompatUpdateRsp;
    public static CheckUpdateResponse checkUpdateRsp;
    public static CheckDiffUpdateResponse checkDiffUpdateRsp;

    public static String rebate_tk;

    // 充电状态和电量，由电量广播更新
    public static boolean isCharge = false;
    public static int batteryPercent = 0;

    private static BroadcastReceiver sBatteryReceiver;

    /**
     * Success is judged only by initResult being non-null, so clearing it makes the SDK report
     * itself uninitialized again.
     */
    public static boolean isInitSucc() {
        return initResult != null;
    }

    public static void onCreate(Activity activity) {
        // Registers at most once, so a second onCreate before onDestroy is ignored.
        if (sBatteryReceiver != null) {
            return;
        }
        sBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A full battery counts as charging as well; any other status, or a missing extra
                // (-1), counts as not charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                isCharge = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Missing extras give -1 and skip the update, keeping the last percent. Integer
                // division floors the result: level 37 of scale 50 gives 3700 / 50 = 74, and level
                // 1 of 3 gives 33.
                if (level >= 0 && scale > 0) {
                    batteryPercent = level * 100 / scale;
                }
            }
        };
        // The application context is used, so the receiver is not tied to this activity.
        // ACTION_BATTERY_CHANGED is sticky, so the current state arrives soon after registering.
        activity.getApplicationContext().registerReceiver(sBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Unregisters on the same application context and clears the field, so a later onCreate can
     * register again. Without a prior onCreate this does nothing.
     */
    public static void onDestroy(Activity activity) {
        if (sBatteryReceiver == null) {
            return;
        }
        activity.getApplicationContext().unregisterReceiver(sBatteryReceiver);
        sBatteryReceiver = null;
    }
}
