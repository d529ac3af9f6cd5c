package com.valrovan.official.dto;

import java.util.List;

/**
 * Pay channel list for an amount: platform coin values and the channels offered.
 */
public class PayChannelListResponse extends BaseResponse {
	public Data data;

	/**
	 * Data and Payment are non-static inner classes, so each instance needs an enclosing
	 * PayChannelListResponse.
	 */
	public class Data {
		public int ln_coin;
		public int ln_give;
		public String ln_coin_text;
		public String ln_tips;
		public List<Payment> payment;
	}

	public class Payment {
		public String identify;
		public String client_identify;
		/**是否走原生SDK  1为是*/
		public String is_sdk;
		public String name;
		public String remarks;
	}
}
