/*
 * Gathers the saved token and two other strings for an auto-login call and turns them into a
 * parameter map.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Auto login request with the saved login token.
 */
public class AutoLoginRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String token;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("token", token);
		return treeMap;
	}
}
