/*
 * Carries the account and two other strings for a bind status query and turns them into a
 * parameter map.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Asks whether an account has a bound mobile or email.
 */
public class QueryIsBindMobileRequest extends BaseRequest {
	private String access_token;
	private String account;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("account", account);
		treeMap.put("time", time);
		return treeMap;
	}
}
