/*
 * Stores five string parameters for a mobile registration with SMS code and yields them as a
 * name-sorted map.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Mobile registration request with the SMS code.
 */
public class MobileRegRequest extends BaseRequest {
	private String access_token;
	private String mobile;
	private String code;
	private String upass;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCode(String code) {
		this.code = code;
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
		treeMap.put("mobile", mobile);
		treeMap.put("code", code);
		treeMap.put("upass", upass);
		treeMap.put("time", time);
		return treeMap;
	}
}
