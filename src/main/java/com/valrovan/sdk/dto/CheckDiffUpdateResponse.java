/*
 * Reply to the old diff update check, holding two md5 values and a download url as strings.
 */
package com.valrovan.sdk.dto;

/**
 * Diff update check result (old interface).
 */
public class CheckDiffUpdateResponse extends BaseResponse {
	/**
	 * Null until assigned, so test it before use.
	 */
	public Data data;

	public static class Data {
		private String is_update;
		private String md5;
		private String md5_new;
		private String url;
		private String remark;

		public String getIs_update() {
			return is_update;
		}

		public String getMd5() {
			return md5;
		}

		public String getMd5_new() {
			return md5_new;
		}

		public String getUrl() {
			return url;
		}

		public String getRemark() {
			return remark;
		}
	}
}
