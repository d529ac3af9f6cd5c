package com.valrovan.sdk.dto;

/**
 * Rebate claim result; code "0" is claimed, next_target is the next goal text.
 */
public class RedBateGetResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String code;
		/**
		 * This msg belongs to data and is separate from the msg field in BaseResponse.
		 */
		private String msg;
		private String next_target;

		public String getCode() {
			return code;
		}

		public String getMsg() {
			return msg;
		}

		public String getNext_target() {
			return next_target;
		}
	}
}
