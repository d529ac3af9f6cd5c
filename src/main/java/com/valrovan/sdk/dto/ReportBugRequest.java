/*
 * Carries one saved error report, with content, device, network and sdk version as strings, and
 * returns it as a sorted key map.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Uploads a saved error.
 */
public class ReportBugRequest extends BaseRequest {
	private String access_token;
	/**
	 * A separate key from time, so the report carries two time values that nothing here compares.
	 */
	private String accident_time;
	private String device;
	private String content;
	private String network;
	private String sdkver;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAccident_time(String accident_time) {
		this.accident_time = accident_time;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Builds a new map on each call, with null for unset fields. Sorted order: access_token,
	 * accident_time, content, device, network, sdkver, time, because 's' sorts before 'i' in the
	 * third letter.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("accident_time", accident_time);
		treeMap.put("device", device);
		treeMap.put("content", content);
		treeMap.put("network", network);
		treeMap.put("sdkver", sdkver);
		treeMap.put("time", time);
		return treeMap;
	}
}
