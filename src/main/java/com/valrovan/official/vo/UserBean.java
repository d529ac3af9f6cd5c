/*
 * Holds one stored login record: account, token, password, type codes, bind flags and last time.
 * toJSONString and parseJSONString round-trip it through org.json. Only account, login_token,
 * password, type, last_time and account_type are written and read back. union_uid, the bind flags,
 * isGuest and sms_code come back null or false after a round trip.
 */
package com.valrovan.official.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean {

	public static final int UNKNOWN_TYPE = 0;
	public static final int GUEST_TYPE = 1;
	public static final int SIMPLE_TYPE = 2;
	public static final int PHONE_TYPE = 3;
	public static final int GOOGLE_TYPE = 4;
	public static final int FACEBOOK_TYPE = 4;

	public static final int SIMPLE_LOGIN = 11;
	public static final int GUEST_LOGIN = 12;
	public static final int SMS_LOGIN = 13;
	public static final int EMAIL_ACCOUNT_TYPE = 4;
	public static final int GOOGLE_ACCOUNT_TYPE = 5;
	public static final int FACEBOOK_ACCOUNT_TYPE = 6;
	public static final int EMAIL_CODE_LOGIN = 5;

	private String account;

	// 登录时获得的login_token
	private String login_token = "";

	// account的登录密码 明文
	private String password;

	private int type;

	// true 存在绑定 false 没有被绑定
	private boolean isBind;

	private String union_uid;

	private boolean isGuest;

	/**
	 * Survives a JSON round trip. A record without this key reads back as 0.
	 */
	private long last_time = 0L;

	private int account_type;

	private boolean isEmailBind;

	private boolean isBindEmail;

	public long getLast_time() {
		return last_time;
	}

	public void setLast_time(long last_time) {
		this.last_time = last_time;
	}

	public String getUnion_uid() {
		return union_uid;
	}

	public void setUnion_uid(String union_uid) {
		this.union_uid = union_uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLogin_token() {
		return login_token;
	}

	public void setLogin_token(String login_token) {
		this.login_token = login_token;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

	public boolean isEmailBind() {
		return isEmailBind;
	}

	public void setEmailBind(boolean isEmailBind) {
		this.isEmailBind = isEmailBind;
	}

	public boolean isGuest() {
		return isGuest;
	}

	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}

	public int getAccount_type() {
		return account_type;
	}

	public void setAccount_type(int account_type) {
		this.account_type = account_type;
	}

	private String sms_code;

	public String getSms_code() {
		return sms_code;
	}

	public void setSms_code(String sms_code) {
		this.sms_code = sms_code;
	}

	/**
	 * org.json's put with a null value removes the key, so a null account or password is left out
	 * of the output. If a put fails, the keys already added are still returned.
	 */
	public String toJSONString() {
		JSONObject temp = new JSONObject();
		try {
			temp.put("account", account);
			temp.put("login_token", login_token);
			temp.put("password", password);
			temp.put("type", type);
			temp.put("last_time", last_time);
			temp.put("account_type", account_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp.toString();
	}

	/**
	 * Returns null when s is not valid JSON, because the bean is created only after the JSONObject
	 * parses. Missing string keys become null and missing number keys become 0.
	 */
	public static UserBean parseJSONString(String s) {
		UserBean userBean = null;
		try {
			JSONObject jsonObject = new JSONObject(s);
			userBean = new UserBean();
			userBean.account = jsonObject.optString("account", null);
			userBean.login_token = jsonObject.optString("login_token", null);
			userBean.type = jsonObject.optInt("type");
			userBean.last_time = jsonObject.optLong("last_time");
			userBean.account_type = jsonObject.optInt("account_type");
			userBean.password = jsonObject.optString("password", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userBean;
	}

	public boolean isBindEmail() {
		return isBindEmail;
	}

	public void setBindEmail(boolean isBindEmail) {
		this.isBindEmail = isBindEmail;
	}

}
