/*
 * Shared constants: preference file names and keys, relative API paths with a host lookup, and
 * localized user messages. Message.init must run before SDK_VERSION or any Message field is read,
 * because all of them stay null until it resolves each resource name through ResourcesUtil for the
 * current locale. Api.getHosts picks the host list keyed by ValroVanContext.host and falls back to
 * HostList's default list. DEBUG is a plain static flag rather than a constant.
 */
package com.valrovan.official.common;

import android.content.res.Resources;

import com.valrovan.sdk.util.ResourcesUtil;

import java.util.List;

public class Constant {
    /**
     * sdkVersion
     */
    public static String SDK_VERSION;

    /**
     * 持久化相关
     */
    public static final class Persistence {
        /**
         * 数据库名称
         */
        public static final String DATA_BASE = "valrovan.db";
        /**
         * sharedpreference 文件名称
         */
        public static final String DATA_PREFERENCE = "valrovan";

        /**
         * The values in this class are fixed storage names, so renaming one makes later reads look
         * under a different name than earlier writes used.
         */
        public static final String DATA_PREFERENCE_AUTH = "ln4_auth";

        public static final String DATA_PREFERENCE_AUTO_LOGIN = "autologin";

        public static final String IS_LOGOUT = "is_logout";

        public static final String PROTOCOL = "protocol";

        public static final String DATA_PREFERENCE_IS_SHOW_SAVE_ACCOUNT = "ln_ovs_is_show_save_account";

        public static final String DATA_PREFERENCE_SHOW_SAVE_ACCOUNT = "ln_ovs_show_account";
        /**
         * sdcard缓存根目录名称
         */
        public final static String CACHE_FOLDER = "valrovan";
        public final static String PREFERENCE_ERROR_FILE = "error_log";

        /**
         * 设备ID存取的key值。
         */
        public static final String DATA_PREFERENCE_DEVICE_ID_KEY = "ln4_uuid_key";

        /**
         * 存储设备ID文件名
         */
        public static final String DATA_PREFERENCE_DEVICE_ID = "deviceId";

        /**
         * The OAID entries come as a pair, like the device ID entries above: one value named as a
         * key and one named as a file.
         */
        public static final String DATA_PREFERENCE_OAID_KEY = "ln_oaid";

        public static final String DATA_PREFERENCE_OAID = "oaid";

        public static final String OTHER_DATA = "other_data";

        public static final String DATA_PREFERENCE_LATS_LOGIN_CHANNEL_KEY = "lc";

        public static final String DATA_PREFERENCE_LATS_LOGIN_CHANNEL = "login_channel";
    }

    /**
     * Api地址
     */
    public static final class Api {

        /**
         * Paths carry no host and are kept exactly as written, including the mixed /v5 and /V5
         * casing, which matters wherever the server treats URL paths as case-sensitive.
         */
        public static final String INIT = "/v5/app/initialize";

        /**
         * The only path under version 4 in this list.
         */
        public final static String SEND_SMS = "/V4/sms/send";


        public static final String LOGIN = "/v5/user/login";
        public static final String FACEBOOK_LOGIN = "/v5/user/fblogin";
        public static final String GOOGLE_LOGIN = "/v5/user/googlelogin";
        public static final String GUEST_LOGIN = "/v5/user/guest";
        public static final String AUTO_LOGIN = "/v5/user/autologin";
        public static final String SMS_LOGIN = "/v5/user/login_mobile";
        public static final String EMAIL_LOGIN = "/v5/user/login_email";

        public static final String REPORT_BUG = "/V5/report/bug";

        public static final String FOTGOT_PSW = "/V5/user/forget";
        public static final String NEW_SDK_PAY = "/v5/order/getNewPayLink";
        public static final String COLLECT_ROLE = "/V5/role/collect";

        public static final String PAY_CHANNEL_LIST = "/V5/order/payment";

        public static final String MOBILE_REG = "/V5/user/register_mobile";
        public static final String ACCOUNT_REG = "/V5/user/register_account";
        public static final String EMAIL_REG = "/V5/user/register_email";

        /**
         * Differs from EMAIL_REG only in the case of the version segment.
         */
        public static final String EMAIL_REGISTER = "/v5/user/register_email";
        public static final String EMAIL_FIND_PSW = "/v5/user/forget_email";

        public static final String CERTIFICATION = "/V5/user/certification";
        public static final String ORDER_LIST = "/V5/order/lists";

        public static final String EMAIL_CODE_SEND = "/V5/email/send";

        public static final String BIND_EMAIL = "/v5/user/bind";

        public static final String BIND_PHONE = "/v5/user/bind/mobile";

        public static final String IS_BIND_MOBILE = "/V5/user/isbind";

        public static final String GET_REDBATE = "/v5/app/getRegisterRebate";

        /**
         * Unlike the other entries this is a full URL, so it is not combined with a host from
         * getHosts.
         */
        public final static String AGREEMENT_URL = "http://www.sdk.example/page/16";

        /**
         * The lookup is by exact key; for example a host of "cn" returns the three cn entries,
         * while null, "fr" or "CN" match no key and return the en_us list.
         */
        public static List<HostList.Host> getHosts() {
            if (HostList.HOSTS.containsKey(ValroVanContext.host)) {
                return HostList.HOSTS.get(ValroVanContext.host);
            }
            return HostList.getDefault();
        }
    }


    /**
     * 错误提示及日志信息
     */
    public static final class Message {
        /**
         * Both are cached by init and used by localize, so localize cannot run before init.
         */
        private static ResourcesUtil resourcesUtil;
        private static Resources resources;

        /**
         * setupLocale runs before getResources so the Resources object reflects the chosen locale.
         * Each call reassigns every field below, so calling it again after the locale changes
         * refreshes the messages.
         */
        public static void init() {
            resourcesUtil = ResourcesUtil.get();
            resourcesUtil.setupLocale();
            resources = resourcesUtil.getResources();

            // The version string comes from resources, so SDK_VERSION is null until this line
            // runs.
            Constant.SDK_VERSION = localize("ln4_version");

            // 提示
            PAY_AMOUNT_NEGATIVE = localize("ln4_py_amount_negative");
            PAY_AMOUNT_INVALID = localize("ln4_py_amount_invalid");

            USER_ACCOUNT_FORMAT = localize("ln4_user_account_format");
            USER_ACCOUNT_OVERLONG = localize("ln4_user_account_overlong");
            USER_PSW_FORMAT = localize("ln4_user_psw_format");
            USER_PSW_INVALID = localize("ln4_user_psw_invalid");
            USER_MOBILE_NULL = localize("ln4_user_mobile_null");
            USER_MOBILE_INVALID = localize("ln4_user_mobile_invalid");
            USER_AUTHCODE_INVALID = localize("ln4_user_authcode_invalid");
            USER_EMAIL_NULL = localize("ln4_user_email_null");
            USER_EMAIL_INVALID = localize("ln4_user_email_invalid");
            USER_CHECK_OK = localize("ln4_user_check_ok");
            USER_BAN_LOGIN2 = localize("ln4_user_ban_login2");

            INIT_NOT_INIT = localize("ln4_init_not_init");
            INIT_NULL = localize("ln4_init_null");

            LOGIN_DISABLE_TITLE = localize("ln4_login_disable_title");
            LOGIN_DISABLE_MESSAGE = localize("ln4_login_disable_message");
            LOGIN_INIT_FAIL = localize("ln4_login_init_fail");
            PAY_DISABLE_TITLE = localize("ln4_py_disable_title");
            PAY_DISABLE_MESSAGE = localize("ln4_py_disable_message");
            BULLETIN = localize("ln4_bulletin");

            HTTP_ERROR = localize("lnsdk_http_error");
            HTTP_PARSE_ERROR = localize("lnsdk_http_parse_error");
            HTTP_CANCEL = localize("lnsdk_http_cancel");
            HTTP_JSON_ERROR = localize("lnsdk_http_json_error");
            HTTP_UNKNOW_ERROR = localize("lnsdk_http_unknow_error");
            HTTP_DOWNLOAD_ERROR = localize("lnsdk_http_download_error");
            HTTP_STATUS_ERROR = localize("lnsdk_http_status_error");
            HTTP_CONNECT_ERROR = localize("lnsdk_http_connect_error");
            HTTP_SERVER_ERROR = localize("lnsdk_http_server_error");
            HTTP_TIPS_TITLE = localize("lnsdk_http_tips_title");
            HTTP_TIPS_MESSAGE = localize("lnsdk_http_tips_message");
            HTTP_TIPS_RETRY = localize("lnsdk_http_tips_retry");
            HTTP_TIPS_CANCEL = localize("lnsdk_http_tips_cancel");

            MCRYPT_NULL_ERROR = localize("lnsdk_mcrypt_null_error");
            MCRYPT_ENCRYPT_ERROR = localize("lnsdk_mcrypt_encrypt_error");
            MCRYPT_DECRYPT_ERROR = localize("lnsdk_mcrypt_decrypt_error");
        }

        /**
         * Resources.getString only takes an integer id, so ResourcesUtil first turns the resource
         * name into an id and the cached resources then read its text.
         */
        private static String localize(String name) {
            return resources.getString(resourcesUtil.getString(name));
        }

        /**
         * HTTP and encryption messages, filled by init like the prompts further down.
         */
        public static String HTTP_ERROR;
        public static String HTTP_PARSE_ERROR;
        public static String HTTP_CANCEL;
        public static String HTTP_JSON_ERROR;
        public static String HTTP_UNKNOW_ERROR;
        public static String HTTP_DOWNLOAD_ERROR;
        public static String HTTP_STATUS_ERROR;
        public static String HTTP_CONNECT_ERROR;
        public static String HTTP_SERVER_ERROR;
        public static String HTTP_TIPS_TITLE;
        public static String HTTP_TIPS_MESSAGE;
        public static String HTTP_TIPS_RETRY;
        public static String HTTP_TIPS_CANCEL;

        public static String MCRYPT_NULL_ERROR;
        public static String MCRYPT_ENCRYPT_ERROR;
        public static String MCRYPT_DECRYPT_ERROR;

        //提示
        public static String PAY_AMOUNT_NEGATIVE;
        public static String PAY_AMOUNT_INVALID;

        public static String USER_ACCOUNT_FORMAT;

        public static String USER_ACCOUNT_OVERLONG;

        public static String USER_PSW_FORMAT;
        public static String USER_PSW_INVALID;

        public static String USER_MOBILE_NULL;
        public static String USER_MOBILE_INVALID;

        public static String USER_AUTHCODE_INVALID;

        public static String USER_EMAIL_NULL;
        public static String USER_EMAIL_INVALID;

        public static String USER_CHECK_OK;

        /**
         * init does not assign this field, so it stays null unless other code sets it.
         */
        public static String USER_CERT_FAIL;

        public static String USER_BAN_LOGIN2;
        /**
         * init also leaves this one unassigned; it is a separate field from USER_BAN_LOGIN2, which
         * init does set.
         */
        public static String USER_BAN_LONGIN;


        public static String INIT_NOT_INIT;
        public static String INIT_NULL;


        public static String LOGIN_DISABLE_TITLE;
        public static String LOGIN_DISABLE_MESSAGE;
        public static String LOGIN_INIT_FAIL;
        public static String PAY_DISABLE_TITLE;
        public static String PAY_DISABLE_MESSAGE;

        public static String BULLETIN;
    }

    /**
     * Not final, so it starts as true and any code can change it at runtime.
     */
    public static boolean DEBUG = true;
}
