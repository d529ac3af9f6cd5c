/*
 * Holds the paging values and two other strings for an order list call and returns them as a
 * parameter map.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Order list request, one page at a time.
 */
public class OrderListRequest extends BaseRequest {
	private String access_token;
	private String page;
	private String size;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("page", page);
		treeMap.put("size", size);
		treeMap.put("time", time);
		return treeMap;
	}
}
