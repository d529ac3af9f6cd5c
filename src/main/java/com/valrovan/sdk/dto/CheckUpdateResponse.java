/*
 * Reply to the old app update check, with the flag, texts and url all held as strings.
 */
package com.valrovan.sdk.dto;

/**
 * App update check result (old interface).
 */
public class CheckUpdateResponse extends BaseResponse {
	public Data data;

	/**
	 * Has getters only, so its values cannot be changed from outside.
	 */
	public static class Data {
		private String is_update;
		private String title;
		private String remark;
		private String url;

		public String getIs_update() {
			return is_update;
		}

		public String getTitle() {
			return title;
		}

		public String getRemark() {
			return remark;
		}

		public String getUrl() {
			return url;
		}
	}
}
