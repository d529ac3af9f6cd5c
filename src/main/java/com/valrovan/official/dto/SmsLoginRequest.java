/*
 * Holds the parameters of an SMS code login and hands them to the base request as one map keyed by
 * parameter name.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * SMS code login request.
 */
public class SmsLoginRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String mobile;
	private String code;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// The puts here are not in key order, but the TreeMap still yields access_token, code,
		// mobile, time; a field never set is stored as null.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("mobile", mobile);
		treeMap.put("code", code);
		return treeMap;
	}
}
