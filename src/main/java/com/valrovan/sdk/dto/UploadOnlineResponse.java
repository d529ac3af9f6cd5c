package com.valrovan.sdk.dto;

/**
 * Online time upload result: is_allow_online 0 with type 1 kicks the player, type 2 asks for
 * certification. Times are epoch seconds.
 */
public class UploadOnlineResponse extends BaseResponse {
	/**
	 * Null when the response has no data object, since Gson then leaves the field unset.
	 */
	public Data data;

	public static class Data {
		public long current_time;
		public long online_time;
		public long limit_time;
		public int is_allow_online;
		public String cert_msg;
		public long expire_time;
		public int type;
	}
}
