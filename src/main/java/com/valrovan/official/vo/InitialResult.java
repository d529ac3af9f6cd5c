/*
 * Flattens an InitializeResponse into an object with public fields. The "1"/other strings become
 * booleans, number strings are parsed with fallbacks, the skin number is mapped to a theme name,
 * and each position of is_red becomes its own badge flag. current_time, given in seconds, becomes
 * a Calendar. parse is the only code that fills the fields; isShowAccountBind stays false unless
 * is_bind is "2".
 */
package com.valrovan.official.vo;

import com.valrovan.official.dto.InitializeResponse;

import java.util.Calendar;

public class InitialResult {
	public static final String ACCOUNT_REG = "1";
	public static final String EMAIL_REG = "2";
	public static final String MOBILE_REG = "3";
	public String access_token;
	public boolean isEmail;
	public boolean is_log;
	public boolean is_all_log;
	public String appName;
	public String barrage_content;
	public boolean is_barrage;
	public String bbs_url;
	public boolean is_bbs;
	public String customer_url;
	public boolean is_customer;
	public boolean is_float;
	public int login_sec;
	public String login_notice;
	public String notice;
	public String pay_notice;
	public int bind_sec;
	public int pos;
	public String reg_type;
	public String skin;
	public String txt_qq;
	public String qq;
	public String txt_weixin;
	public String weixin;
	public String txt_phone;
	public String phone;
	public boolean is_login;
	public boolean is_pay;
	public boolean is_autologin;
	public boolean is_share;
	public boolean is_autoreg;
	public boolean is_update;
	public boolean is_user;
	public String user_url;
	public boolean isFloatPointRed;
	public boolean isUCenterRed;
	public boolean isBbsRed;
	public boolean isMsgRed;
	public boolean isGiftRed;
	public boolean is_red;
	public boolean isValroVan;
	public boolean isHideAllValroVan;
	public boolean isShowGuestBind;
	public Calendar currentCalendar;
	public boolean isAntiAddiction;
	public boolean isGuest;
	public String fusion_login_notice;
	public String protocalUrl;
	public String protocalVersion;
	public boolean faceBookOnline;
	public boolean googleOnline;
	public boolean isShowAccountBind;
	/**
	 * Reads result.data throughout, so result and its data must not be null.
	 */
	public static InitialResult parse(InitializeResponse result) {
		final InitialResult ir = new InitialResult();
		ir.access_token = result.data.access_token;
		ir.appName = result.data.name;
		ir.barrage_content = result.data.barrage_content;
		ir.bbs_url = result.data.bbs_url;
		ir.customer_url = result.data.customer_url;
		ir.is_autoreg = "1".equals(result.data.is_autoreg)? true: false;
		ir.is_barrage = "1".equals(result.data.is_barrage)? true: false;
		ir.is_bbs = "1".equals(result.data.is_bbs)? true: false;
		ir.is_customer = "1".equals(result.data.is_customer)? true: false;
		ir.is_float = "1".equals(result.data.is_float)? true: false;
		ir.is_log = "1".equals(result.data.is_log)? true: false;
		// With is_log "1", only is_log is true. With "2", both flags are true. With any other
		// value, both are false.
		if("2".equals(result.data.is_log)){
			//全部需要登录
			ir.is_log=true;
			ir.is_all_log=true;
		}else{
			//特殊需要登录
			ir.is_all_log=false;
		}
		// Skins 1 to 4 map to their own theme names. Any other number, including 0, falls back to
		// ln4_theme_common.
		if(result.data.skin==1){
			ir.skin = "ln4_theme_green";
		}else if(result.data.skin==2){
			ir.skin = "ln4_theme_dark";
		}else if(result.data.skin==3){
			ir.skin = "ln4_theme_shine";
		}else if(result.data.skin==4){
			ir.skin = "ln4_theme_simple";
		}else {
			ir.skin = "ln4_theme_common";
		}
		ir.is_login = "1".equals(result.data.is_login)? true: false;
		ir.is_pay = "1".equals(result.data.is_pay)? true: false;
		ir.is_share = "1".equals(result.data.is_share)? true: false;
		ir.is_update = "1".equals(result.data.is_update)? true: false;
		ir.is_user = "1".equals(result.data.is_user)? true: false;
		ir.is_autologin = "1".equals(result.data.is_autologin)? true: false;
		ir.login_notice = result.data.login_notice;
		// A missing or non-numeric login_sec becomes 3, for example "abc" gives 3. bind_sec and
		// pos fall back to 0 instead.
		ir.login_sec = parseInt(result.data.login_sec, 3);
		ir.bind_sec = parseInt(result.data.bind_sec, 0);
		ir.pos = parseInt(result.data.pos, 0);
		try {
			// is_red is read as one flag per position: startsWith("1", k) is true only when
			// character k is '1'. For example "10100" sets the float point and bbs flags. A
			// shorter string just gives false for the positions past its end. A null string throws
			// on the first line, so all five flags stay false.
			ir.isFloatPointRed = result.data.is_red.startsWith("1", 0);
			ir.isUCenterRed = result.data.is_red.startsWith("1", 1);
			ir.isBbsRed = result.data.is_red.startsWith("1", 2);
			ir.isMsgRed = result.data.is_red.startsWith("1", 3);
			ir.isGiftRed = result.data.is_red.startsWith("1", 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ir.txt_qq = result.data.txt_qq;
		ir.qq = result.data.qq;
		ir.txt_weixin = result.data.txt_weixin;
		ir.weixin = result.data.weixin;
		ir.txt_phone = result.data.txt_phone;
		ir.phone = result.data.phone;
		ir.notice = result.data.notice;
		ir.pay_notice = result.data.pay_notice;
		ir.reg_type = result.data.reg_type;
		ir.user_url = result.data.user_url;
		ir.protocalUrl = result.data.protocal_url;
		ir.protocalVersion = result.data.protocal_version;
		ir.isValroVan = "1".equals(result.data.is_valrovan)? true: false;
		// This is always the inverse of isValroVan.
		ir.isHideAllValroVan=!("1".equals(result.data.is_valrovan)? true: false);
		ir.isGuest = "1".equals(result.data.is_guest)? true: false;
		ir.isEmail = "1".equals(result.data.is_email)? true: false;
		ir.isShowGuestBind= "1".equals(result.data.is_bind)? true: false;
		ir.faceBookOnline = "1".equals(result.data.facebook_online)? true: false;
		ir.googleOnline = "1".equals(result.data.google_online)? true: false;
		// is_bind "1" turns on the guest bind only. "2" turns on both the guest bind and the
		// account bind. Any other value leaves both false.
		if("2".equals(result.data.is_bind)){
			ir.isShowGuestBind= true;
			ir.isShowAccountBind= true;
		}
		Calendar currentCalendar = Calendar.getInstance();
		// current_time is in seconds and is multiplied by 1000 to get milliseconds, for example
		// 1000 gives 1,000,000. Long.parseLong is not guarded here, so a missing or non-numeric
		// value throws out of parse.
		currentCalendar.setTimeInMillis(Long.parseLong(result.data.current_time) * 1000);
		ir.currentCalendar = currentCalendar;
		return ir;
	}

	/**
	 * Any parse failure returns fallback, a null value included, since Integer.parseInt throws
	 * NumberFormatException for null.
	 */
	private static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
			return fallback;
		}
	}
}
