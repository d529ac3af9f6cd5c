/*
 * Carries the token, time and address of a redirect lookup and returns them as a key map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Asks the server for the page behind a lnSdkUrl:// address.
 */
public class RediretUrlRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String url;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Builds a new map on each call; access_token, time, url is also the sorted order.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("url", url);
		return treeMap;
	}
}
