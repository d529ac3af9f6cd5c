/*
 * Builds the request objects the SDK sends to its server, with one static factory per endpoint,
 * and each factory sets an API path, the app key from FusionSdkContext and usually a millisecond
 * timestamp. Values come from two places: global static state in FusionSdkContext (app id, version
 * strings, the stored init result, battery state), and live device readings through AndroidUtil.
 * Callers add per-call data such as role, order or bug fields. The activate and initialize
 * builders need only that context, but every other builder dereferences
 * FusionSdkContext.initResult for the access token, so it must be set before any of them is
 * called. The online-time builder differs from the rest: it refills and returns one shared static
 * instance, not a new object.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.CheckCompatUpdateRequest;
import com.valrovan.sdk.dto.CheckDiffUpdateRequest;
import com.valrovan.sdk.dto.CheckOpenRequest;
import com.valrovan.sdk.dto.CheckReBateRequest;
import com.valrovan.sdk.dto.CheckUpdateRequest;
import com.valrovan.sdk.dto.CollectRoleRequest;
import com.valrovan.sdk.dto.InitRequest;
import com.valrovan.sdk.dto.OrderRequest;
import com.valrovan.sdk.dto.RebateActRequest;
import com.valrovan.sdk.dto.RedBateGetRequest;
import com.valrovan.sdk.dto.RediretUrlRequest;
import com.valrovan.sdk.dto.ReportBugRequest;
import com.valrovan.sdk.dto.UploadOnlineRequest;
import com.valrovan.sdk.dto.VerifyQrCodeRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state; every member is static, and each builder returns a freshly filled request
 * except createUploadOnlineRequest.
 */
public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();
    /**
     * Sent as the device field by the activate, initialize and bug-report builders.
     */
    private static final String ANDROID_DEVICE = "1";
    /**
     * Created on the first createUploadOnlineRequest call and reused afterwards, so every caller
     * gets back the same object and a later call overwrites what an earlier caller was handed.
     */
    private static UploadOnlineRequest uploadOnlineRequest = null;

    /**
     * 创建激活请求
     *
     * @param context 上下文
     * @param oaid    移动安全oaid信息
     * @return BaseRequest
     */
    public static BaseRequest createActivateRequest(Context context, String oaid) {
        // Gathers the same device fingerprint as createInitRequest but targets a different path,
        // and it omits the subpackage name and ad-tag fields that only the initialize request
        // carries.
        InitRequest request = new InitRequest();
        request.setApiUrl("/sdk/app/logo");
        request.setAppid(FusionSdkContext.fusionAppId);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setDevice(ANDROID_DEVICE);
        // idfa, idfv and udid are always sent as empty strings from Android, so the server still
        // receives every field.
        request.setIdfa("");
        request.setIdfv("");
        // Each identifier is read fresh through AndroidUtil on every call, with nothing cached
        // here, so repeated calls reflect the device state at that moment.
        request.setImei(AndroidUtil.getIMEI(context));
        request.setImsi(AndroidUtil.getIMSI(context));
        request.setMac(AndroidUtil.getMacAddress(context));
        request.setModel(AndroidUtil.getDeviceName(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        // other holds the JSON string from getDeviceOtherInfo, or an empty string if building that
        // JSON failed.
        request.setOther(getDeviceOtherInfo(context));
        // Formatted as width*height, so a 1080 by 2400 pixel screen gives "1080*2400".
        request.setScreen(AndroidUtil.getScreenPixWidth(context) + "*" + AndroidUtil.getScreenPixHeight(context));
        request.setSdkver(Constant.SDK_VERSION);
        request.setSerial(AndroidUtil.getSerial(context));
        request.setSysname(AndroidUtil.getAndroidApiLevel(context));

        // systeminfo is a small JSON object, for example {"device_type":"mobile","root":"false"}
        // on an unrooted phone.
        JSONObject obj = new JSONObject();
        try {
            if (AndroidUtil.isEmulator(context)) {
                obj.put("device_type", "emulator");
            } else {
                obj.put("device_type", "mobile");
            }
            if (AndroidUtil.isDeviceRooted()) {
                obj.put("root", "true");
            } else {
                obj.put("root", "false");
            }
        } catch (JSONException e) {
            // A JSONException is only printed; obj.toString() below still runs and sends whatever
            // keys were put before the failure.
            e.printStackTrace();
        }
        request.setSysteminfo(obj.toString());
        // Request time is the current epoch time in milliseconds, sent as a decimal string.
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setUdid("");
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setForeign_uuid(AndroidUtil.getOverSeaUniqueID(context));
        // is_emulator repeats the emulator check as "1" or "0", separately from the device_type
        // key inside systeminfo.
        request.setIs_emulator(AndroidUtil.isEmulator(context) ? "1" : "0");
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setUnique_device(AndroidUtil.getAndroid_ID(context));
        request.setVer(FusionSdkContext.fusionVer);
        request.setAdver(FusionSdkContext.fusionAdVer);
        // Falls back to lnVerOfficial when lnVerChannel is empty or starts with "null". So "" and
        // "null1.0" both send lnVerOfficial, while "2.3" is sent as is.
        request.setChannel_version(StringUtils.isEmpty(FusionSdkContext.lnVerChannel) ? FusionSdkContext.lnVerOfficial : (FusionSdkContext.lnVerChannel.startsWith("null") ? FusionSdkContext.lnVerOfficial : FusionSdkContext.lnVerChannel));
        request.setPackage_name(context.getPackageName());
        // oaid is stored exactly as passed; no null or empty check is made here.
        request.setOaid(oaid);
        return request;
    }

    /**
     * 初始化创建方式
     *
     * @param context   上下文
     * @param oaid      移动安全oaid信息 String 类型
     * @param adverTag  小包广告标识信息
     * @return BaseRequest
     */
    public static BaseRequest createInitRequest(Context context, String oaid,String adverTag) {
        // Sends the same device fingerprint as createActivateRequest to the initialize path, and
        // adds the subpackage name and ad tag at the end.
        InitRequest request = new InitRequest();
        request.setApiUrl("/sdk/app/initialize");
        request.setAppid(FusionSdkContext.fusionAppId);
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setDevice(ANDROID_DEVICE);
        request.setIdfa("");
        request.setIdfv("");
        request.setImei(AndroidUtil.getIMEI(context));
        request.setImsi(AndroidUtil.getIMSI(context));
        request.setMac(AndroidUtil.getMacAddress(context));

        request.setModel(AndroidUtil.getDeviceName(context));
        request.setNetwork(AndroidUtil.getNetWorkType(context));
        request.setOther(getDeviceOtherInfo(context));
        request.setScreen(AndroidUtil.getScreenPixWidth(context) + "*" + AndroidUtil.getScreenPixHeight(context));
        request.setSdkver(Constant.SDK_VERSION);
        request.setSerial(AndroidUtil.getSerial(context));
        request.setSysname(AndroidUtil.getAndroidApiLevel(context));

        JSONObject obj = new JSONObject();
        try {
            if (AndroidUtil.isEmulator(context)) {
                obj.put("device_type", "emulator");
            } else {
                obj.put("device_type", "mobile");
            }
            if (AndroidUtil.isDeviceRooted()) {
                obj.put("root", "true");
            } else {
                obj.put("root", "false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setSysteminfo(obj.toString());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setUdid("");
        request.setUuid(AndroidUtil.getUniqueID(context));
        request.setForeign_uuid(AndroidUtil.getOverSeaUniqueID(context));
        request.setIs_emulator(AndroidUtil.isEmulator(context) ? "1" : "0");
        request.setUnique_device(AndroidUtil.getAndroid_ID(context));
        request.setVersion(AndroidUtil.getAndroidVersion(context));
        request.setVer(FusionSdkContext.fusionVer);
        request.setAdver(FusionSdkContext.fusionAdVer);
        // Uses the same lnVerChannel fallback to lnVerOfficial as in createActivateRequest.
        request.setChannel_version(StringUtils.isEmpty(FusionSdkContext.lnVerChannel) ? FusionSdkContext.lnVerOfficial : (FusionSdkContext.lnVerChannel.startsWith("null") ? FusionSdkContext.lnVerOfficial : FusionSdkContext.lnVerChannel));
        request.setPackage_name(context.getPackageName());
        request.setOaid(oaid);
        // subpackage_name and adver_ext are set only by this builder; adverTag is passed through
        // unchanged.
        request.setSubpackage_name(AndroidUtil.getApkName(context));
        request.setAdver_ext(adverTag);
        return request;
    }

    /**
     * 内部登录校验
     */
    public static BaseRequest createLoginCheckRequest() {
        // Carries only the key, access token and time; createPayCheckRequest builds the identical
        // shape for a different path.
        CheckOpenRequest request = new CheckOpenRequest();
        request.setApiUrl("/sdk/user/check");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // Dereferences initResult directly, so calling this before initialization has stored a
        // result throws NullPointerException.
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * 内部支付校验
     */
    public static BaseRequest createPayCheckRequest() {
        // Same fields as the login check; only the API path differs.
        CheckOpenRequest request = new CheckOpenRequest();
        request.setApiUrl("/sdk/pay/check");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * 创建角色升级返利活动请求
     *
     * @param gameRoleBean
     * @return
     */
    public static BaseRequest createRebateActRequest(GameRoleBean gameRoleBean) {
        // Copies the role's level, names and ids from gameRoleBean, and also needs the current
        // user's union uid.
        RebateActRequest request = new RebateActRequest();
        request.setApiUrl("/sdk/app/getRebateActV2");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setLevel(gameRoleBean.getLevel());
        // Needs a logged-in user, because ValroVanContext.currentUser is dereferenced directly.
        request.setLn_uid(ValroVanContext.currentUser.getUnion_uid());
        request.setServer_name(gameRoleBean.getServer_name());
        request.setRole_name(gameRoleBean.getRolename());
        request.setRole_id(gameRoleBean.getRoleid());
        // server_no is filled from the bean's server id.
        request.setServer_no(gameRoleBean.getServer_id());
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * 创建校验角色升级返利请求
     *
     * @param tk
     * @param type
     * @param ext
     * @return
     */
    public static BaseRequest createCheckReBateRequest(String tk, String type, String ext) {
        // tk, type and ext are passed straight through. This builder sets no time field, unlike
        // most others here.
        CheckReBateRequest request = new CheckReBateRequest();
        request.setApiUrl("/sdk/app/checkRebateFinish");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setTk(tk);
        request.setType(type);
        request.setExt(ext);
        return request;

    }

    /**
     * 创建角色升级返利请求
     *
     * @param tk
     * @param type
     * @return
     */
    public static BaseRequest createRedBateGetRequest(String tk, String type) {
        // Sets only the key, tk, type and access token, with no time field.
        RedBateGetRequest request = new RedBateGetRequest();
        request.setApiUrl("/sdk/app/getRebateV2");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTk(tk);
        request.setType(type);
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        return request;
    }

    /**
     * 创建上传在线时长请求
     *
     * @param roleId
     * @param serverId
     * @param channelAdver
     * @param seconds
     * @param type
     * @return
     */
    public static BaseRequest createUploadOnlineRequest(String roleId, String serverId, String channelAdver, long seconds, int type) {

        // Lazy creation of the shared instance; both branches log so the reuse can be seen in
        // logcat.
        if (uploadOnlineRequest == null) {
            uploadOnlineRequest = new UploadOnlineRequest();
            Log.e("lnsdk", "uploadOnlineRequest为空，新建uploadOnlineRequest对象");
        } else {
            Log.e("lnsdk", "uploadOnlineRequest已存在，不新建对象");
        }
        // Every field this builder uses is rewritten on each call, so none of them keeps a value
        // from a previous call.
        uploadOnlineRequest.setApiUrl("/sdk/user/online");
        uploadOnlineRequest.setAppsecret(FusionSdkContext.fusionAppKey);
        uploadOnlineRequest.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        uploadOnlineRequest.setTime(String.valueOf(System.currentTimeMillis()));
        uploadOnlineRequest.setVer(FusionSdkContext.fusionVer);
        uploadOnlineRequest.setRoleid(roleId);
        uploadOnlineRequest.setServer_id(serverId);
        // Numeric arguments become decimal strings, so seconds 90 and type 2 are sent as "90" and
        // "2".
        uploadOnlineRequest.setSeconds(String.valueOf(seconds));
        uploadOnlineRequest.setType(String.valueOf(type));
        // The channelAdver argument is stored in the channel field.
        uploadOnlineRequest.setChannel(channelAdver);
        return uploadOnlineRequest;
    }

    /**
     * 扫描二维码校验
     *
     * @param token         二维码 token
     * @param cpExtraParam  cp传入的额外信息
     * @param sdkExtraParam sdk额外信息，可为null
     * @return obj
     */
    public static BaseRequest createQrCodeVerifyRequest(String token, String cpExtraParam, JSONObject sdkExtraParam) {
        // Ties a scanned QR token to the current SDK login token (FusionSdkContext.curToken) along
        // with the caller's extra string.
        VerifyQrCodeRequest request = new VerifyQrCodeRequest();
        request.setApiUrl("/pc/user/checkQrcode");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // This request type uses camel-case setters (setAccessToken) where the others use
        // setAccess_token.
        request.setAccessToken(FusionSdkContext.initResult.getAccessToken());
        request.setCpExtension(cpExtraParam);
        request.setQrCodeToken(token);
        request.setSdkLoginToken(FusionSdkContext.curToken);
        // sdkExtension is filled only for a non-null object, and then as its JSON text; for null
        // the field is left as the request object's default.
        if (sdkExtraParam != null) {
            request.setSdkExtension(sdkExtraParam.toString());
        }
        return request;
    }

    /**
     * 创建角色信息上报请求
     *
     * @param balance   角色余额
     * @param channel   渠道
     * @param level     角色等级
     * @param mount     角色坐骑名称
     * @param partyname 角色帮派/公会名称
     * @param roleid    角色ID
     * @param rolename  角色名称
     * @param serverId  服务器ID
     * @param sex       角色性别
     * @param sword     角色佩剑名称
     * @param type      上报类型
     * @param vip       角色VIP等级
     * @param adverExt  游戏小包广告标签
     * @return 角色信息上报请求
     */
    public static BaseRequest createCollectRoleRequest(String balance, String channel, String level,
                                                       String mount, String partyname, String roleid,
                                                       String rolename, String serverId, String sex,
                                                       String sword, String type, String vip,String adverExt) {
        // All thirteen arguments are copied into same-named fields without any checks; only the
        // token, path, key and time come from elsewhere.
        CollectRoleRequest request = new CollectRoleRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/role/collect");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setBalance(balance);
        request.setChannel(channel);
        request.setLevel(level);
        request.setMount(mount);
        request.setPartyname(partyname);
        request.setRoleid(roleid);
        request.setRolename(rolename);
        request.setServer_id(serverId);
        request.setSex(sex);
        request.setSword(sword);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setType(type);
        request.setVip(vip);
        // adver_ext carries the caller's ad tag, the same field name the initialize request uses.
        request.setAdver_ext(adverExt);
        return request;
    }

    /**
     * 创建根据报错码跳转url的请求
     *
     * @param errorCode 报错码
     * @return 根据报错码跳转url的请求
     */
    public static BaseRequest createRedirectUrlRequest(String errorCode) {
        // Sets the key, time and access token, plus the caller's error code.
        RediretUrlRequest request = new RediretUrlRequest();
        request.setApiUrl("/sdk/user/redirect");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        // The error code is sent in the url field; no URL is built on this side.
        request.setUrl(errorCode);
        return request;
    }

    /**
     * 创建游戏BUG提交请求
     *
     * @param content      提交BUG描述
     * @param network      网络类型
     * @param accident_time 提交bug时间
     * @return 游戏BUG提交请求
     */
    public static BaseRequest createReportBugRequest(Context context, String accident_time, String network, String content) {
        // Records the caller's description and network type with the SDK version and the device
        // constant.
        ReportBugRequest request = new ReportBugRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/report/bug");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        // accident_time is the caller-supplied moment of the bug, while time below is when the
        // request is built.
        request.setAccident_time(accident_time);
        request.setDevice(ANDROID_DEVICE);
        request.setContent(content);
        request.setNetwork(network);
        request.setSdkver(Constant.SDK_VERSION);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        return request;
    }

    /**
     * 创建游戏APP检查升级请求
     *
     * @param context  应用上下文
     * @param network network类型
     * @return 应用检查升级请求
     */
    @Deprecated
    public static BaseRequest createAppUpdateCheckRequest(Context context, String network) {
        // Deprecated update check that sends only the network type and a version.
        CheckUpdateRequest request = new CheckUpdateRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/check/update");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setNetwork(network);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        // version here is fusionAdVer, not the package versionCode that the diff and compat checks
        // send.
        request.setVersion(FusionSdkContext.fusionAdVer);
        return request;
    }

    /**
     * 创建游戏APP增量更新接口检查升级请求
     *
     * @param context  上下文
     * @return 应用检查升级请求
     */
    @Deprecated
    public static BaseRequest createAppDiffUpdateCheckRequest(Context context) {
        // Deprecated diff-update check keyed on the installed package's versionCode.
        CheckDiffUpdateRequest request = new CheckDiffUpdateRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/check/diff");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        try {
            // If the own package is not found, the exception is only printed and version_code
            // stays unset.
            request.setVersion_code(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 创建游戏APP兼容更新接口检查升级请求
     *
     * @param context  应用上下文
     * @param network network类型
     * @return 应用检查升级请求
     */
    public static BaseRequest createAppCompatUpdateCheckRequest(Context context, String network) {
        // Sends every stored version string plus the APK md5 and versionCode, so the server can
        // compare them with the installed build.
        CheckCompatUpdateRequest request = new CheckCompatUpdateRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/check/compatupdate");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setGame_version(FusionSdkContext.lnVerGame);
        request.setFusion_version(FusionSdkContext.lnVerFusion);
        request.setOfficial_version(FusionSdkContext.lnVerOfficial);
        request.setPush_version(FusionSdkContext.lnVerPush);
        // Unlike the activate and initialize builders, lnVerChannel is sent raw here, with no
        // fallback to lnVerOfficial.
        request.setChannel_version(FusionSdkContext.lnVerChannel);
        // patch_version is always sent empty from this builder.
        request.setPatch_version("");
        request.setPackage_time(FusionSdkContext.lnVerPackageTime);
        request.setPatch_time(FusionSdkContext.lnVerPatchTime);
        // The md5 is lower-cased with the default locale before sending.
        request.setMd5(AndroidUtil.getSourceMd5(context, true).toLowerCase(Locale.getDefault()));
        request.setNetwork(network);
        try {
            // On NameNotFoundException the stack trace is printed and version stays unset, but the
            // request is still returned.
            request.setVersion(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 非乐牛SDK的支付订单
     *
     * @param amount         充值金额
     * @param ext            拓展字段
     * @param level          充值角色等级
     * @param orderId        cp传入的订单号
     * @param orderName      订单名称
     * @param roleId         cp传入的角色id
     * @param role           角色名称
     * @param server         服务器名
     * @param channelAdverExt 渠道广告标记
     * @param payCallBack    支付回调url
     * @param flag           校验标识
     * @return 支付订单
     */
    public static OrderRequest createOrderRequest(String amount, String ext, String level,
                                                  String orderId, String orderName, String roleId,
                                                  String role, String server, String channelAdverExt,
                                                  String payCallBack, String flag) {
        // split_order is taken from ext and stripped of newlines and spaces, so ext
        // {"split_order":"a b\n c"} gives "abc".
        String splitOrder = "";
        try {
            // A null or non-JSON ext, or one without a split_order key, throws inside the try. The
            // broad catch then leaves splitOrder as "".
            JSONObject jsonObject = new JSONObject(ext);
            splitOrder = jsonObject.getString("split_order").replaceAll("\\n", "").replaceAll(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the parsed value under the "pipa" tag, including when it is empty.
        Log.d("pipa", "splitOrder:" + splitOrder);

        OrderRequest request = new OrderRequest();
        // Dereferences initResult like the other post-init builders.
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/pay/request");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAmount(amount);
        request.setExt(ext);
        // Together with ln_pay_req below, this flag separates the three order kinds. Here it is
        // is_lnpay 0 with ln_pay_req 0; createValroVanOrderRequest sends 1/0, and
        // createAutoValrovanOrderRequest sends 0/1.
        request.setIs_lnpay("0");
        request.setLevel(level);
        request.setOrder_id(orderId);
        request.setOrder_name(orderName);
        request.setRole(role);
        request.setServer(server);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        // total_fee is always the same string as amount; no conversion or rounding is applied.
        request.setTotal_fee(amount);
        request.setVer(FusionSdkContext.fusionVer);
        request.setRoleid(roleId);
        // Only this builder and createAutoValrovanOrderRequest set channel_adver; the is_lnpay 1
        // builder takes no such argument.
        request.setChannel_adver(channelAdverExt);
        request.setPay_callback(payCallBack);
        request.setFlag(flag);
        request.setLn_pay_req("0");
        // Sends "" when ext held no usable split_order.
        request.setSplit_order(splitOrder);
        return request;
    }

    /**
     * 乐牛SDK支付订单
     *
     * @param amount       充值金额
     * @param ext          拓展字段
     * @param level        充值角色等级
     * @param orderId      cp传入的订单号
     * @param orderName    订单名称
     * @param roleId       cp传入的角色id
     * @param role         角色名称
     * @param server       服务器名
     * @param payCallBack  支付回调url
     * @param flag         校验标识
     * @return 支付订单
     */
    public static OrderRequest createValroVanOrderRequest(String amount, String ext, String level,
                                                       String orderId, String orderName, String roleId,
                                                       String role, String server, String payCallBack,
                                                       String flag) {
        // As in createOrderRequest, a null or non-JSON ext leaves splitOrder empty.
        String splitOrder = "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            splitOrder = jsonObject.getString("split_order").replaceAll("\\n", "").replaceAll(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("pipa", "splitOrder:" + splitOrder);

        // Fills the same fields as createOrderRequest except channel_adver, which this builder
        // leaves unset.
        OrderRequest request = new OrderRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/pay/request");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAmount(amount);
        request.setExt(ext);
        request.setIs_lnpay("1");
        request.setLevel(level);
        request.setOrder_id(orderId);
        request.setOrder_name(orderName);
        request.setRole(role);
        request.setServer(server);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setTotal_fee(amount);
        request.setVer(FusionSdkContext.fusionVer);
        request.setRoleid(roleId);
        request.setPay_callback(payCallBack);
        request.setFlag(flag);
        request.setLn_pay_req("0");
        // As in the other two order builders, an empty splitOrder is still sent.
        request.setSplit_order(splitOrder);
        return request;
    }

    /**
     * 自动乐牛SDK订单请求（ln_pay_req 为 1）
     *
     * @param amount        充值金额
     * @param ext           拓展字段
     * @param level         充值角色等级
     * @param orderId       cp传入的订单号
     * @param orderName     订单名称
     * @param roleId        cp传入的角色id
     * @param role          角色名称
     * @param server        服务器名
     * @param channelAdverExt 渠道广告标记
     * @param payCallBack   支付回调url
     * @param flag           校验标识
     * @return 订单请求
     */
    public static OrderRequest createAutoValrovanOrderRequest(String amount, String ext, String level,
                                                           String orderId, String orderName, String roleId,
                                                           String role, String server, String channelAdverExt,
                                                           String payCallBack, String flag) {
        // A null or non-JSON ext leaves splitOrder empty, the same as in createValroVanOrderRequest.
        String splitOrder = "";
        try {
            JSONObject jsonObject = new JSONObject(ext);
            splitOrder = jsonObject.getString("split_order").replaceAll("\\n", "").replaceAll(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("pipa", "splitOrder:" + splitOrder);

        // Same argument list and fields as createOrderRequest; only the ln_pay_req flag below
        // differs.
        OrderRequest request = new OrderRequest();
        request.setAccess_token(FusionSdkContext.initResult.getAccessToken());
        request.setApiUrl("/sdk/pay/request");
        request.setAppsecret(FusionSdkContext.fusionAppKey);
        request.setAmount(amount);
        request.setExt(ext);
        request.setIs_lnpay("0");
        request.setLevel(level);
        request.setOrder_id(orderId);
        request.setOrder_name(orderName);
        request.setRole(role);
        request.setServer(server);
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setTotal_fee(amount);
        request.setVer(FusionSdkContext.fusionVer);
        request.setRoleid(roleId);
        request.setChannel_adver(channelAdverExt);
        request.setPay_callback(payCallBack);
        request.setFlag(flag);
        // The only builder that sends ln_pay_req as "1".
        request.setLn_pay_req("1");
        request.setSplit_order(splitOrder);

        return request;
    }

    /**
     * 获取设备其他信息（充电状态、是否有sim卡、剩余电量）
     *
     * @param context 应用上下文
     * @return 设备其他信息
     */
    public static String getDeviceOtherInfo(Context context) {
        // Builds a JSON object from three values; the initialize and activate requests send its
        // string as their other field.
        try {
            JSONObject jsonObject = new JSONObject();
            // isCharge and batteryPercent are read from FusionSdkContext statics, so they hold
            // whatever was stored there last, not a fresh reading.
            jsonObject.put("isCharge", FusionSdkContext.isCharge);
            jsonObject.put("haveSim", AndroidUtil.isHaveSim(context));//是否有sim卡
            jsonObject.put("batteryPercent", FusionSdkContext.batteryPercent);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned only when a JSONException was caught, so callers get an empty string, never
        // null.
        return "";
    }
}
