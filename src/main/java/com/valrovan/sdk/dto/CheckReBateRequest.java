/*
 * Carries the four rebate check parameters as strings and returns them as a sorted key map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Asks whether rebate rewards can be claimed.
 */
public class CheckReBateRequest extends BaseRequest {
	private String access_token;
	private String tk;
	private String type;
	private String ext;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * Builds a new map on each call, with all four keys even when unset. The sorted order puts ext
	 * before tk and type: access_token, ext, tk, type.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("tk", tk);
		treeMap.put("type", type);
		treeMap.put("ext", ext);
		return treeMap;
	}
}
