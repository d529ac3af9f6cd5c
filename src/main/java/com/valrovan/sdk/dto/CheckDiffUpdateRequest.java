/*
 * Carries the three parameters of the old diff update check and turns them into a key map on
 * demand. Each setter stores its value without checks.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Diff update check (old interface).
 */
public class CheckDiffUpdateRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String version_code;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	/**
	 * Builds a new map on each call; access_token, time, version_code is both the insertion order
	 * and the sorted order.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("version_code", version_code);
		return treeMap;
	}
}
