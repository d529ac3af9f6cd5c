/*
 * Holds the amount, token and two other strings for a pay channel lookup and returns them as a
 * parameter map.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Pay channel list request for an amount.
 */
public class PayChannelListRequest extends BaseRequest {
	private String access_token;
	private String amount;
	private String time;
	private String token;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("amount", amount);
		treeMap.put("time", time);
		treeMap.put("token", token);
		return treeMap;
	}
}
