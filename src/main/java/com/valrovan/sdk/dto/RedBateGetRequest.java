/*
 * Carries the three fields of a rebate reward claim and returns them as a key map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Claims a rebate reward.
 */
public class RedBateGetRequest extends BaseRequest {
	private String access_token;
	private String tk;
	private String type;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Builds a new map on each call; keys iterate as access_token, tk, type.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("tk", tk);
		treeMap.put("type", type);
		return treeMap;
	}
}
