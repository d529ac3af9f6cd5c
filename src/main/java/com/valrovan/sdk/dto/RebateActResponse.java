package com.valrovan.sdk.dto;

/**
 * Rebate activity: open "1" shows the float, is_red "1" shows the claim dialog.
 */
public class RebateActResponse extends BaseResponse {
	public Data data;

	/**
	 * open and is_red are separate string flags, so the float and the dialog can each be on alone.
	 */
	public static class Data {
		private String open;
		private String tk;
		private String url;
		private String reg_content;
		private String is_red;

		public String getOpen() {
			return open;
		}

		public String getTk() {
			return tk;
		}

		public String getUrl() {
			return url;
		}

		public String getReg_content() {
			return reg_content;
		}

		public String getIs_red() {
			return is_red;
		}
	}
}
