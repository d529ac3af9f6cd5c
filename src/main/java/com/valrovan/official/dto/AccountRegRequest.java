/*
 * Collects the four registration values as strings through setters, then makeUpKeyValueMap hands
 * them on as a map keyed by parameter name.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Account (user name and password) registration request.
 */
public class AccountRegRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String uname;
	private String upass;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setUpass(String upass) {
		this.upass = upass;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("uname", uname);
		treeMap.put("upass", upass);
		return treeMap;
	}
}
