/*
 * Holds SDK-wide constants. Api picks the server list from HostList by the host setting in
 * FusionSdkContext. Message keeps user-facing texts with built-in defaults, and init may replace
 * ten of them from app string resources.
 */
package com.valrovan.sdk.common;

import android.content.res.Resources;

import com.valrovan.sdk.util.ResourcesUtil;

import java.util.List;

public class Constant {
    /**
     * sdkVersion
     */
    public static String SDK_VERSION = "1.0.0";

    /**
     * Api地址
     */
    public static final class Api {

        /**
         * A host key with no entry falls back to the cn list.
         */
        public static List<HostList.Host> getHosts() {
            if (HostList.HOSTS.containsKey(FusionSdkContext.host)) {
                return HostList.HOSTS.get(FusionSdkContext.host);
            }
            return HostList.getDefault();
        }

        /**
         * 协议服务与融合接口使用同一组地址
         */
        public static List<HostList.Host> getProtocolHosts() {
            return getHosts();
        }
    }

    /**
     * 错误提示及日志信息。字段都有默认文案；init() 时若资源中有同名文案（官方sdk的 lnsdk_http_*）则替换。
     */
    public static final class Message {

        /**
         * Only the ten HTTP_ texts are looked up; the others keep their defaults. Because each
         * current value is passed as the default, a repeated init keeps the current text for any
         * resource that is missing.
         */
        public static void init() {
            ResourcesUtil resourcesUtil = ResourcesUtil.get();
            HTTP_UNKNOW_ERROR = localize(resourcesUtil, "lnsdk_http_unknow_error", HTTP_UNKNOW_ERROR);
            HTTP_CONNECT_ERROR = localize(resourcesUtil, "lnsdk_http_connect_error", HTTP_CONNECT_ERROR);
            HTTP_STATUS_ERROR = localize(resourcesUtil, "lnsdk_http_status_error", HTTP_STATUS_ERROR);
            HTTP_SERVER_ERROR = localize(resourcesUtil, "lnsdk_http_server_error", HTTP_SERVER_ERROR);
            HTTP_JSON_ERROR = localize(resourcesUtil, "lnsdk_http_json_error", HTTP_JSON_ERROR);
            HTTP_CANCEL = localize(resourcesUtil, "lnsdk_http_cancel", HTTP_CANCEL);
            HTTP_TIPS_TITLE = localize(resourcesUtil, "lnsdk_http_tips_title", HTTP_TIPS_TITLE);
            HTTP_TIPS_MESSAGE = localize(resourcesUtil, "lnsdk_http_tips_message", HTTP_TIPS_MESSAGE);
            HTTP_TIPS_RETRY = localize(resourcesUtil, "lnsdk_http_tips_retry", HTTP_TIPS_RETRY);
            HTTP_TIPS_CANCEL = localize(resourcesUtil, "lnsdk_http_tips_cancel", HTTP_TIPS_CANCEL);
        }

        private static String localize(ResourcesUtil resourcesUtil, String name, String def) {
            // getString here returns a resource id, not text. 0 is never a valid id, so it means
            // the resource is absent and the default stays.
            int id = resourcesUtil.getString(name);
            if (id == 0) {
                return def;
            }
            Resources resources = resourcesUtil.getResources();
            // The text is resolved for the current configuration, so it follows the device
            // language.
            return resources.getString(id);
        }

        /**
         * These fields are not final, which is what lets init overwrite them.
         */
        public static String NOT_INIT = "sdk尚未初始化";
        public static String GLOBAL_NOTICE = "公告";

        public static String HTTP_UNKNOW_ERROR = "未知错误";
        public static String HTTP_CONNECT_ERROR = "网络连接失败，请检查网络";
        public static String HTTP_STATUS_ERROR = "服务器响应异常：";
        public static String HTTP_SERVER_ERROR = "服务器数据读取失败";
        public static String HTTP_JSON_ERROR = "数据解析失败";
        public static String HTTP_CANCEL = "请求已取消";
        public static String HTTP_TIPS_TITLE = "提示";
        public static String HTTP_TIPS_MESSAGE = "网络连接失败，是否重试？";
        public static String HTTP_TIPS_RETRY = "重试";
        public static String HTTP_TIPS_CANCEL = "取消";

        /**
         * The update, payment and init texts below are never replaced by init.
         */
        public static String UPDATE_CHECK_FAIL = "检查更新失败";
        public static String UPDATE_VERIFY_FAIL = "更新包校验失败";
        public static String UPDATE_PATCHING = "正在合成更新包，请稍候";
        public static String UPDATE_PATCH_FAIL = "更新包合成失败";

        public static String NO_PAYMENT = "无可用支付方式";
        public static String PAY_REQUEST_FAIL = "支付请求失败";
        public static String ORDER_FAIL = "下单失败";
        public static String DEFAULT_APPNAME = "游戏";

        /**
         * Each init failure pair holds a text naming the missing config key and a shorter tip.
         */
        public static String INIT_NO_APPSECRET = "初始化失败：缺少 ln_fusion_appkey";
        public static String INIT_NO_APPSECRET_TIPS = "缺少融合sdk的appkey配置";
        public static String INIT_NO_APPID = "初始化失败：缺少 ln_fusion_appid";
        public static String INIT_NO_APPID_TIPS = "缺少融合sdk的appid配置";
        public static String INIT_NO_AD = "初始化失败：缺少 ln_fusion_ver";
        public static String INIT_NO_AD_TIPS = "缺少融合sdk的版本配置";
        public static String INIT_NO_ADVERSION = "初始化失败：缺少 ln_fusion_ad_ver";
        public static String INIT_NO_ADVERSION_TIPS = "缺少融合sdk的广告版本配置";
    }
}
