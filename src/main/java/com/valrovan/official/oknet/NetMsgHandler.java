/*
 * Builds the request objects the SDK posts to its server, with one static factory per endpoint,
 * each returning a filled BaseRequest that OkHttpAsyncTask takes as its parameter. Every factory
 * sets the endpoint URL from Constant.Api, the app secret from ValroVanContext.appInfo and the
 * current time in milliseconds as a string. All factories except createInitRequest also copy the
 * access token from ValroVanContext.initResultBean, so that bean must be set before they run;
 * createInitRequest gathers device details instead. The pay-channel, web-order and rebate builders
 * also read ValroVanContext.currentUser. The class holds no state beyond two constants.
 */
package com.valrovan.official.oknet;

import android.content.Context;
import android.content.pm.PackageManager;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.AccountRegRequest;
import com.valrovan.official.dto.AutoLoginRequest;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BindEmailRequest;
import com.valrovan.official.dto.BindMobileNoRequest;
import com.valrovan.official.dto.CertificationRequest;
import com.valrovan.official.dto.CollectRoleRequest;
import com.valrovan.official.dto.EmailFindPswRequest;
import com.valrovan.official.dto.EmailLoginRequest;
import com.valrovan.official.dto.EmailRegRequest;
import com.valrovan.official.dto.EmailRegisterRequest;
import com.valrovan.official.dto.EmailSendCodeRequest;
import com.valrovan.official.dto.FaceBookLoginRequest;
import com.valrovan.official.dto.ForgotPasswordRequest;
import com.valrovan.official.dto.GoogleLoginRequest;
import com.valrovan.official.dto.GuestLoginRequest;
import com.valrovan.official.dto.InitializeRequest;
import com.valrovan.official.dto.LoginRequest;
import com.valrovan.official.dto.MobileRegRequest;
import com.valrovan.official.dto.OrderListRequest;
import com.valrovan.official.dto.OrderRequest;
import com.valrovan.official.dto.PayChannelListRequest;
import com.valrovan.official.dto.QueryIsBindMobileRequest;
import com.valrovan.official.dto.RedBateGetRequest;
import com.valrovan.official.dto.ReportBugRequest;
import com.valrovan.official.dto.SendSmsRequest;
import com.valrovan.official.dto.SmsLoginRequest;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.PreferencesHelper;

/**
 * Description:网络请求结构体封装类
 */
public class NetMsgHandler {

	private static final String TAG = NetMsgHandler.class.getSimpleName();

	/**
	 * Device type code, sent only by createInitRequest and createReportBugRequest.
	 */
	private static final String ANDROID_DEVICE = "1";

	/**
	 * 创建SDK初始化请求
	 */
	public static BaseRequest createInitRequest(Context context) {
		// Unlike every other builder it reads no access token, so it can be built while
		// initResultBean is still unset; it sends the app id and a device profile instead.
		InitializeRequest request = new InitializeRequest();
		request.setApiUrl(Constant.Api.INIT);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAppid(ValroVanContext.appInfo.getAppId());
		request.setDevice(ANDROID_DEVICE);
		// IMEI, IMSI, MAC, model, network, serial and the unique id all come from AndroidUtil,
		// which decides what is returned when a value cannot be read.
		request.setImei(AndroidUtil.getIMEI(context));
		request.setImsi(AndroidUtil.getIMSI(context));
		request.setMac(AndroidUtil.getMacAddress(context));
		request.setModel(AndroidUtil.getDeviceName(context));
		request.setNetwork(AndroidUtil.getNetWorkType(context));
		// Screen size is sent as width, "*", height; for example, a width of 1080 and a height of
		// 2340 give "1080*2340".
		request.setScreen(AndroidUtil.getScreenPixWidth(context)+"*"+AndroidUtil.getScreenPixHeight(context));
		request.setSdkver(Constant.SDK_VERSION);
		// ver comes from appInfo.getAdVer, while sdkver is the SDK's own constant and packagever,
		// below, is the host package's version code.
		request.setVer(ValroVanContext.appInfo.getAdVer());
		request.setSerial(AndroidUtil.getSerial(context));
		request.setSysname(AndroidUtil.getAndroidApiLevel(context));
		request.setTime(String.valueOf(System.currentTimeMillis()));
		// udid, idfa and idfv are always sent as empty strings from this builder.
		request.setUdid("");
		request.setIdfa("");
		request.setIdfv("");
		request.setUuid(AndroidUtil.getUniqueID(context));
		request.setVersion(AndroidUtil.getAndroidVersion(context));
		try {
			// The version code is turned into a string by appending "", so 37 becomes "37"; if the
			// package lookup fails, the stack trace is printed, packagever stays unset and the
			// request is still returned.
			request.setPackagever(context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode
					+ "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//获取oaid
		final PreferencesHelper preferencesHelper = new PreferencesHelper(context,Constant.Persistence.DATA_PREFERENCE_OAID);
		request.setOaid(preferencesHelper.getString(Constant.Persistence.DATA_PREFERENCE_OAID_KEY,""));
		return request;
	}

	/**
	 * 账号注册
	 */
	public static BaseRequest createAccountRegRequest(Context context,
			String uname, String upass) {
		// The user name and password are copied unchanged, so any format checks must happen before
		// this call.
		AccountRegRequest request = new AccountRegRequest();
		request.setApiUrl(Constant.Api.ACCOUNT_REG);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setUname(uname);
		request.setUpass(upass);
		return request;
	}

	/**
	 * 邮箱注册
	 */
	public static BaseRequest createEmailRegRequest(Context context,String email,String upass) {
		// Email registration without a verification code; createEmailRegisterRequest posts to
		// EMAIL_REGISTER and sends a code as well.
		EmailRegRequest request = new EmailRegRequest();
		request.setApiUrl(Constant.Api.EMAIL_REG);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setEmail(email);
		request.setUpass(upass);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * 邮箱注册新接口
	 * @param context
	 * @return
	 */
	public static BaseRequest createEmailRegisterRequest(Context context,String email,String code,String password) {
		// The password argument goes into the upass field, the same field the other registration
		// builders fill.
		EmailRegisterRequest request = new EmailRegisterRequest();
		request.setApiUrl(Constant.Api.EMAIL_REGISTER);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setEmail(email);
		request.setCode(code);
		request.setUpass(password);
		return request;
	}


	/**
	 * 手机注册
	 */
	public static BaseRequest createMobileRegRequest(Context context,
			String mobile, String code, String upass) {
		// The code argument is sent as given; createSendSmsRequest builds the request that asks
		// for an SMS code.
		MobileRegRequest request = new MobileRegRequest();
		request.setApiUrl(Constant.Api.MOBILE_REG);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setMobile(mobile);
		request.setCode(code);
		request.setUpass(upass);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * 账号登录
	 */
	public static BaseRequest createLoginRequest(String uname, String upass) {
		// Reads initResultBean.access_token first, so if initResultBean is null a
		// NullPointerException is thrown before any field is set; this holds for every builder
		// that copies the token.
		LoginRequest request = new LoginRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.LOGIN);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setUname(uname);
		request.setUpass(upass);
		return request;
	}

	/**
	 * 验证码登录
	 *
	 * @param mobile
	 * @param code
	 * @return
	 */
	public static BaseRequest createSmsLoginRequest(String mobile, String code) {
		// Logs in with a mobile number and a one-time code instead of a password.
		SmsLoginRequest request = new SmsLoginRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.SMS_LOGIN);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setMobile(mobile);
		request.setCode(code);
		return request;
	}

	/**
	 *  Facebook登录
	 * @param facebook_token
	 * @return
	 */
	public static BaseRequest createFaceBookLoginRequest(String facebook_token){
		// Only the caller's Facebook token is sent, with no user id, whereas the Google builder
		// below sends both a uid and a token.
		FaceBookLoginRequest request = new FaceBookLoginRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.FACEBOOK_LOGIN);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setFacebook_token(facebook_token);
		return request;
	}

	/**
	 * google 登录
	 */

	public static BaseRequest createGoogleLoginRequest(String google_uid,String google_token){
		GoogleLoginRequest request = new GoogleLoginRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.GOOGLE_LOGIN);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setGoogle_uid(google_uid);
		request.setGoogle_token(google_token);
		return request;
	}
	/**
	 * 邮箱验证码登录
	 *
	 * @param email
	 * @param code
	 * @return
	 */
	public static BaseRequest createEmailCodeLoginRequest(String email, String code) {
		EmailLoginRequest request = new EmailLoginRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.EMAIL_LOGIN);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setEmail(email);
		request.setCode(code);
		return request;
	}

	/**
	 * 邮箱发送验证码
	 * @param email
	 * @return
	 */
	public static BaseRequest createEmailSendCodeRequest(String email,String type){
		// type is a caller-chosen string sent unchanged, the email counterpart of the type
		// argument in createSendSmsRequest.
		EmailSendCodeRequest request = new EmailSendCodeRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.EMAIL_CODE_SEND);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setEmail(email);
		request.setType(type);
		return request;
	}

	/**
	 * 申请验证码
	 *
	 * @param mobile
	 *            手机号
	 * @param type
	 *            短信类型
	 * @return
	 */
	public static BaseRequest createSendSmsRequest(Context context,String mobile, String type) {
		SendSmsRequest request = new SendSmsRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.SEND_SMS);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setMobile(mobile);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setType(type);
		return request;
	}

	/**
	 * 自动登录
	 */
	public static BaseRequest createAutoLoginRequest(String token) {
		// Sends the caller's token in place of credentials, alongside the access token from
		// initResultBean.
		AutoLoginRequest request = new AutoLoginRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.AUTO_LOGIN);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setToken(token);
		return request;
	}

	/**
	 * 找回密码
	 *
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 * @param upass
	 *            密码
	 */
	public static BaseRequest createForgotPwdRequest(Context context,
			String mobile, String code, String upass) {
		// Password reset by mobile: the new password goes in upass together with the number and
		// its code.
		ForgotPasswordRequest request = new ForgotPasswordRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.FOTGOT_PSW);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setMobile(mobile);
		request.setCode(code);
		request.setUpass(upass);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 *
	 * @param context
	 * @param email
	 * @param code
	 * @param upass
	 * @return
	 */
	public static BaseRequest createEmailFindPswRequest(Context context,
														String email, String code, String upass) {
		// Email counterpart of createForgotPwdRequest, with the email in place of the mobile
		// number.
		EmailFindPswRequest request = new EmailFindPswRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.EMAIL_FIND_PSW);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setEmail(email);
		request.setCode(code);
		request.setUpass(upass);
		return request;
	}

	/**
	 * 绑定手机号
	 * @param info
	 * @param code
	 * @param token
	 * @return
	 */
	public static BaseRequest createBindPhoneNoRequest(String info,String code,String token){
		// Sends the value being bound in info, with the code and the caller's token;
		// createBindEmailRequest uses the same fields plus type.
		BindMobileNoRequest request = new BindMobileNoRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.BIND_PHONE);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setCode(code);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setToken(token);
		request.setInfo(info);
		request.setCode(code);

		return request;
	}

	/**
	 * 绑定邮箱
	 * @param info
	 * @param code
	 * @param token
	 * @param type
	 * @return
	 */
	public static BaseRequest createBindEmailRequest(String info,String code,String token,String type){
		BindEmailRequest request = new BindEmailRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.BIND_EMAIL);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setCode(code);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setToken(token);
		request.setInfo(info);
		request.setType(type);
		return request;

	}

	/**
	 * 绑定身份证
	 * @param realname
	 * @param mobile
	 * @param idcard
	 * @param type
	 * @return
	 */
	public static BaseRequest createCertificationRequest(String realname,String mobile,String idcard,String type){
		// Name, mobile, ID card number and type are sent exactly as passed, with no checks in this
		// builder.
		CertificationRequest request = new CertificationRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.CERTIFICATION);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setRealname(realname);
		request.setMobile(mobile);
		request.setIdcard(idcard);
		request.setType(type);
		return request;
	}
	/**
	 * 上报BUG
	 *
	 * @param context
	 * @param accident_time
	 *            时间
	 * @param network
	 *            网络
	 * @param content
	 *            内容
	 * @return
	 */
	public static BaseRequest createReportBugRequest(Context context,
			String accident_time, String network, String content) {
		// accident_time and network are the caller's own strings, while time is stamped when this
		// request is built, so the two can differ.
		ReportBugRequest request = new ReportBugRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.REPORT_BUG);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccident_time(accident_time);
		request.setDevice(ANDROID_DEVICE);
		request.setContent(content);
		request.setNetwork(network);
		request.setSdkver(Constant.SDK_VERSION);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * 用户数据上报
	 *
	 */
	public static BaseRequest createCollectRoleRequest(String balance,
													   String channel, String level, String mount, String partyname,
													   String roleid, String rolename, String server_id, String sex,
													   String sword, String type, String vip) {
		// Every role field is passed as a string and copied one to one, so numeric values such as
		// level or balance must be converted by the caller.
		CollectRoleRequest request = new CollectRoleRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.COLLECT_ROLE);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());

		request.setBalance(balance);
		request.setChannel(channel);
		request.setLevel(level);
		request.setMount(mount);
		request.setPartyname(partyname);
		request.setRoleid(roleid);
		request.setRolename(rolename);
		request.setServer_id(server_id);
		request.setSex(sex);
		request.setSword(sword);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setType(type);
		request.setVip(vip);
		return request;
	}

	/**
	 * 获取订单列表
	 *
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public static BaseRequest createGetOrderListRequest(int pageIndex,
			int pageSize) {
		OrderListRequest request = new OrderListRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setApiUrl(Constant.Api.ORDER_LIST);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		// Paging values are sent as decimal strings, so pageIndex 1 and pageSize 20 become "1" and
		// "20"; no range check is made here.
		request.setPage(String.valueOf(pageIndex));
		request.setSize(String.valueOf(pageSize));
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * 获取支付渠道
	 *
	 * @param amount
	 * @return
	 */
	public static BaseRequest createGetPayChannelRequest(long amount) {
		// amount is a long sent as its decimal string; for example, 600 becomes "600".
		PayChannelListRequest request = new PayChannelListRequest();
		request.setApiUrl(Constant.Api.PAY_CHANNEL_LIST);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setAmount(String.valueOf(amount));
		request.setTime(String.valueOf(System.currentTimeMillis()));
		// The login token is read from ValroVanContext.currentUser, so this throws
		// NullPointerException when currentUser is null.
		request.setToken(ValroVanContext.currentUser.getLogin_token());
		return request;
	}

	/**
	 * 创建订单(web支付)
	 */
	public static BaseRequest createWebOrderRequest(String cpOrderId,
			String order_name, long amount, String server_no, String rolename,
			String roleid, String level, String extension,String sku) {
		// Copies the caller's order id, order name, role, server, sku and extension fields; the
		// user is identified by currentUser's login token, set below.
		OrderRequest request = new OrderRequest();
		request.setApiUrl(Constant.Api.NEW_SDK_PAY);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setAmount(String.valueOf(amount));
		request.setCp_order_id(cpOrderId);
		request.setExtension(extension);
		request.setOrder_name(order_name);
		request.setRolename(rolename);
		request.setLevel(level);
		request.setServer_no(server_no);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setRoleid(roleid);
		request.setToken(ValroVanContext.currentUser.getLogin_token());
		request.setSku(sku);
		return request;
	}

	/**
	 * 请求游客登陆接口
	 */
	public static BaseRequest createGuestLoginRequest(){
		// Sends only the common fields: access token, time, URL and app secret.
		GuestLoginRequest guestLoginRequest = new GuestLoginRequest();
		guestLoginRequest.setAccess_token(ValroVanContext.initResultBean.access_token);
		guestLoginRequest.setTime(String.valueOf(System.currentTimeMillis()));
		guestLoginRequest.setApiUrl(Constant.Api.GUEST_LOGIN);
		guestLoginRequest.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		return guestLoginRequest;
	}

	/**
	 * 查询手机号和邮箱是否绑定
	 */
	public static BaseRequest createQueryIsBindRequest(String account){
		// One account string is sent for the phone-or-email binding check; the builder does not
		// tell the two apart.
		QueryIsBindMobileRequest request = new QueryIsBindMobileRequest();
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setAccount(account);
		request.setApiUrl(Constant.Api.IS_BIND_MOBILE);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setTime(String.valueOf(System.currentTimeMillis()));
		return request;
	}

	/**
	 * 获取注册返利请求
	 */
	public static  BaseRequest createRedBateGetRequest(String f_access_token,String level,String role_id,String role_name,String server_no,String server_name,String tk){
		// Two tokens are sent: f_access_token from the caller and access_token from
		// initResultBean; ln_uid is read from currentUser's union uid, so currentUser must be set.
		RedBateGetRequest request = new RedBateGetRequest();
		request.setApiUrl(Constant.Api.GET_REDBATE);
		request.setAppsecret(ValroVanContext.appInfo.getAppSeceret());
		request.setAccess_token(ValroVanContext.initResultBean.access_token);
		request.setLevel(level);
		request.setLn_uid(ValroVanContext.currentUser.getUnion_uid());
		request.setServer_name(server_name);
		request.setRole_name(role_name);
		request.setRole_id(role_id);
		request.setServer_no(server_no);
		request.setTime(String.valueOf(System.currentTimeMillis()));
		request.setTk(tk);
		request.setF_access_token(f_access_token);
		return request;
	}
}
