package com.valrovan.sdk.dto;

import com.google.gson.JsonObject;

/**
 * Order result. data is kept as a JSON object: check_pay picks the paying platform, the other keys
 * go to the platform as they are.
 */
public class OrderResponse extends BaseResponse {
	/**
	 * No setter; data is null when the reply has no data object.
	 */
	private JsonObject data;

	public JsonObject getData() {
		return data;
	}
}
