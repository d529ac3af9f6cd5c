package com.valrovan.sdk.dto;

/**
 * The page to open for a lnSdkUrl:// address.
 */
public class RediretUrlResponse extends BaseResponse {
	public Data data;

	/**
	 * Holds only a url; data or url is null when the reply leaves it out.
	 */
	public static class Data {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
