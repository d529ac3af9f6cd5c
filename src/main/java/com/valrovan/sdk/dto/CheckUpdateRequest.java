/*
 * Carries the four parameters of the old app update check and turns them into a key map. The
 * setters store values as given.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * App update check (old interface).
 */
public class CheckUpdateRequest extends BaseRequest {
	private String access_token;
	private String network;
	private String time;
	private String version;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Builds a new map on each call; unset fields map to null. Keys iterate as access_token,
	 * network, time, version, which matches the insertion order.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("network", network);
		treeMap.put("time", time);
		treeMap.put("version", version);
		return treeMap;
	}
}
