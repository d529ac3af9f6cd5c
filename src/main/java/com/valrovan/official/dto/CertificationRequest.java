/*
 * Stores six string parameters for real-name certification through setters and converts them to a
 * parameter map on request.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Real-name certification request.
 */
public class CertificationRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String realname;
	private String mobile;
	private String idcard;
	private String type;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("realname", realname);
		treeMap.put("mobile", mobile);
		treeMap.put("idcard", idcard);
		treeMap.put("type", type);
		return treeMap;
	}
}
