/*
 * Reply to the compat update check: the base ret and msg plus a nested Data with the update
 * details. Every Data value is a string except length, which is a long.
 */
package com.valrovan.sdk.dto;

/**
 * Compat update result; is_force "0" means nothing blocks the game.
 */
public class CheckCompatUpdateResponse extends BaseResponse {
	/**
	 * Has no initializer, so it stays null until assigned; check it before calling the Data
	 * getters.
	 */
	public Data data;

	public static class Data {
		private String is_force;
		private String update_type;
		private String md5;
		private String url;
		private long length;
		private String title;
		private String remark;
		private String full_url;
		private String full_md5;
		private String is_confirm;

		public String getIs_force() {
			return is_force;
		}

		/**
		 * The only setter in Data, so is_force is the one value callers can change once the object
		 * exists.
		 */
		public void setIs_force(String is_force) {
			this.is_force = is_force;
		}

		public String getUpdate_type() {
			return update_type;
		}

		public String getMd5() {
			return md5;
		}

		public String getUrl() {
			return url;
		}

		public long getLength() {
			return length;
		}

		public String getTitle() {
			return title;
		}

		public String getRemark() {
			return remark;
		}

		public String getFull_url() {
			return full_url;
		}

		public String getFull_md5() {
			return full_md5;
		}

		public String getIs_confirm() {
			return is_confirm;
		}
	}
}
