/*
 * Carries the two parameters of the login or pay switch check and returns them as a key map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Login or pay switch check request.
 */
public class CheckOpenRequest extends BaseRequest {
	private String access_token;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Builds a new map on each call; unset fields map to null, and keys iterate as access_token,
	 * then time.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		return treeMap;
	}
}
