/*
 * Holds the four parameters of an SMS code request and hands them to the base request as one map
 * keyed by parameter name.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Request for an SMS code; type tells what the code is for.
 */
public class SendSmsRequest extends BaseRequest {
	private String access_token;
	private String mobile;
	private String time;
	private String type;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// A TreeMap keeps keys sorted whatever the put order, so they come out as access_token,
		// mobile, time, type; a field never set is stored as a null value.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("mobile", mobile);
		treeMap.put("time", time);
		treeMap.put("type", type);
		return treeMap;
	}
}
