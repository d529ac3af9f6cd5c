/*
 * Holds four string parameters for a Google login and turns them into a map keyed by parameter
 * name.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Google login request; carries the Google account id and id token.
 */
public class GoogleLoginRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String google_uid;
	private String google_token;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setGoogle_uid(String google_uid) {
		this.google_uid = google_uid;
	}

	public void setGoogle_token(String google_token) {
		this.google_token = google_token;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("google_uid", google_uid);
		treeMap.put("google_token", google_token);
		return treeMap;
	}
}
