/*
 * Reply to init: the access token, switch flags, notices, urls, protocol details and a config
 * string, all held as strings except the long alive. The class only holds and returns values;
 * reading the flags is left to callers.
 */
package com.valrovan.sdk.dto;

/**
 * Init result. Flags are strings ("1" on); current_time is epoch seconds; alive is the online upload period in seconds.
 */
public class InitResponse extends BaseResponse {
	/**
	 * Null until assigned, so check it before reading any flag.
	 */
	public Data data;

	/**
	 * Exposes getters only, so these values cannot be changed through this class.
	 */
	public static class Data {
		private String access_token;
		private String is_barrage;
		private String barrage_content;
		private String is_log;
		private String is_sdk_log;
		private String login_notice;
		private String notice;
		private String check_login;
		private String check_pay;
		private String pay_notice;
		/**
		 * A long, unlike the flags, so it can be used as a number directly; zero is a possible
		 * value and this class adds no guard.
		 */
		private long alive;
		private String is_push;
		private String is_update;
		private String is_ota;
		private String is_autologin;
		private String is_pay_failover;
		private String is_vertify;
		private String vertify_key;
		private String h5_url;
		private String is_anti_addiction;
		private String protocal_url;
		private String protocal_version;
		private String protocal_update;
		/**
		 * Held as a string, so it must be parsed before any time arithmetic; the getter returns
		 * the text unchanged.
		 */
		private String current_time;
		private String config;
		private String is_mail;

		public String getAccess_token() {
			return access_token;
		}

		public String getIs_barrage() {
			return is_barrage;
		}

		public String getBarrage_content() {
			return barrage_content;
		}

		public String getIs_log() {
			return is_log;
		}

		public String getIs_sdk_log() {
			return is_sdk_log;
		}

		public String getLogin_notice() {
			return login_notice;
		}

		public String getNotice() {
			return notice;
		}

		public String getCheck_login() {
			return check_login;
		}

		public String getCheck_pay() {
			return check_pay;
		}

		public String getPay_notice() {
			return pay_notice;
		}

		public long getAlive() {
			return alive;
		}

		public String getIs_push() {
			return is_push;
		}

		public String getIs_update() {
			return is_update;
		}

		public String getIs_ota() {
			return is_ota;
		}

		public String getIs_autologin() {
			return is_autologin;
		}

		public String getIs_pay_failover() {
			return is_pay_failover;
		}

		public String getIs_vertify() {
			return is_vertify;
		}

		public String getVertify_key() {
			return vertify_key;
		}

		public String getH5_url() {
			return h5_url;
		}

		public String getIs_anti_addiction() {
			return is_anti_addiction;
		}

		public String getProtocal_url() {
			return protocal_url;
		}

		public String getProtocal_version() {
			return protocal_version;
		}

		public String getProtocal_update() {
			return protocal_update;
		}

		public String getCurrent_time() {
			return current_time;
		}

		public String getConfig() {
			return config;
		}

		public String getIs_mail() {
			return is_mail;
		}
	}
}
