/*
 * Keeps the address, password and two other strings for email registration and produces them as a
 * map sorted by key.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Email registration request (old interface, no code).
 */
public class EmailRegRequest extends BaseRequest {
	private String access_token;
	private String email;
	private String upass;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUpass(String upass) {
		this.upass = upass;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("email", email);
		treeMap.put("upass", upass);
		treeMap.put("time", time);
		return treeMap;
	}
}
