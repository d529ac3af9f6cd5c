/*
 * Carries six string parameters for binding an email, set one by one and read back only through
 * makeUpKeyValueMap.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Binds an email address (info) to the logged-in user (token).
 */
public class BindEmailRequest extends BaseRequest {
	private String access_token;
	private String code;
	private String time;
	private String token;
	private String info;
	private String type;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("code", code);
		treeMap.put("time", time);
		treeMap.put("token", token);
		treeMap.put("info", info);
		treeMap.put("type", type);
		return treeMap;
	}
}
