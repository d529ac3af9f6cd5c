/*
 * Stores five string parameters for registering with an emailed code and hands them on as one
 * parameter map.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Email registration request with the code mailed to the address.
 */
public class EmailRegisterRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String email;
	private String code;
	private String upass;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setUpass(String upass) {
		this.upass = upass;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("email", email);
		treeMap.put("code", code);
		treeMap.put("upass", upass);
		return treeMap;
	}
}
