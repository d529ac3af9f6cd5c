/*
 * Reply to the rebate finish check, holding a status, a type and a list of reward entries.
 */
package com.valrovan.sdk.dto;

import java.util.List;

/**
 * Rebate finish check: code "0" is ok, is_finish "1" means the rewards in content can be claimed.
 */
public class CheckReBateResponse extends BaseResponse {
	public Data data;

	public static class Data {
		private String code;
		private String is_finish;
		private String type;
		/**
		 * Nothing here creates this list, so it is null until filled and may be empty.
		 */
		private List<RedContent> content;

		public String getCode() {
			return code;
		}

		public String getIs_finish() {
			return is_finish;
		}

		public String getType() {
			return type;
		}

		public List<RedContent> getContent() {
			return content;
		}
	}

	/**
	 * Each entry carries its own tk next to its id and text.
	 */
	public static class RedContent {
		private String id;
		private String desc;
		private String tk;

		public String getId() {
			return id;
		}

		public String getDesc() {
			return desc;
		}

		public String getTk() {
			return tk;
		}
	}
}
