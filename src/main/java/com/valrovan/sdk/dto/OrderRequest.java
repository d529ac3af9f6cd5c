/*
 * Holds the eighteen pay order fields as strings and returns them in a fresh sorted map under
 * their wire names. amount and total_fee are separate text values, and nothing here checks them
 * against each other. The setters store values unchanged, so callers must set every field the
 * order kind needs before calling makeUpKeyValueMap.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Pay order request; is_lnpay and ln_pay_req tell the order kinds apart.
 */
public class OrderRequest extends BaseRequest {
	private String access_token;
	/**
	 * Text only; no parsing, sign or range check happens in this class.
	 */
	private String amount;
	private String ext;
	private String is_lnpay;
	private String level;
	private String order_id;
	private String order_name;
	/**
	 * role and roleid are separate keys and both are sent; nothing links their values.
	 */
	private String role;
	private String server;
	private String time;
	private String total_fee;
	private String ver;
	private String roleid;
	private String channel_adver;
	private String pay_callback;
	private String flag;
	private String ln_pay_req;
	/**
	 * Sent like any other field; an unset value appears in the map as null.
	 */
	private String split_order;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setIs_lnpay(String is_lnpay) {
		this.is_lnpay = is_lnpay;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setChannel_adver(String channel_adver) {
		this.channel_adver = channel_adver;
	}

	public void setPay_callback(String pay_callback) {
		this.pay_callback = pay_callback;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setLn_pay_req(String ln_pay_req) {
		this.ln_pay_req = ln_pay_req;
	}

	public void setSplit_order(String split_order) {
		this.split_order = split_order;
	}

	/**
	 * Builds a new map on each call, so the result reflects the setters called before it. Key
	 * order: access_token, amount, channel_adver, ext, flag, is_lnpay, level, ln_pay_req,
	 * order_id, order_name, pay_callback, role, roleid, server, split_order, time, total_fee, ver.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// Prefix order puts role before roleid, and 'i' before 'n' puts order_id before
		// order_name.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("amount", amount);
		treeMap.put("ext", ext);
		treeMap.put("is_lnpay", is_lnpay);
		treeMap.put("level", level);
		treeMap.put("order_id", order_id);
		treeMap.put("order_name", order_name);
		treeMap.put("role", role);
		treeMap.put("server", server);
		treeMap.put("time", time);
		treeMap.put("total_fee", total_fee);
		treeMap.put("ver", ver);
		treeMap.put("roleid", roleid);
		treeMap.put("channel_adver", channel_adver);
		treeMap.put("pay_callback", pay_callback);
		treeMap.put("flag", flag);
		treeMap.put("ln_pay_req", ln_pay_req);
		treeMap.put("split_order", split_order);
		return treeMap;
	}
}
