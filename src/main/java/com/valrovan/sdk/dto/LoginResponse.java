package com.valrovan.sdk.dto;

/**
 * Fusion login result: the fusion user id and login token.
 */
public class LoginResponse extends BaseResponse {
	public Data data;

	/**
	 * union_uid and login_token come back as strings; a missing one is null, not empty.
	 */
	public static class Data {
		private String union_uid;
		private String login_token;
		private String ip_area;
		private String account;

		public String getUnion_uid() {
			return union_uid;
		}

		public String getLogin_token() {
			return login_token;
		}

		public String getIp_area() {
			return ip_area;
		}

		public String getAccount() {
			return account;
		}
	}
}
