/*
 * Carries three string parameters for a Facebook login and exposes them as a key-sorted map.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Facebook login request; carries the Facebook access token.
 */
public class FaceBookLoginRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String facebook_token;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFacebook_token(String facebook_token) {
		this.facebook_token = facebook_token;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("facebook_token", facebook_token);
		return treeMap;
	}
}
