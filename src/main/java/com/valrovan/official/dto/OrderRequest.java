/*
 * Collects twelve order and role values as strings through setters and turns them into a single
 * map keyed by parameter name for the order call. amount is a string like every other field, so
 * its text form is set by the caller. Only makeUpKeyValueMap reads the fields back.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Order request that returns the web pay page.
 */
public class OrderRequest extends BaseRequest {
	private String access_token;
	private String amount;
	private String cp_order_id;
	private String extension;
	private String order_name;
	private String rolename;
	private String level;
	private String server_no;
	private String time;
	private String roleid;
	private String token;
	private String sku;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setOrder_name(String order_name) {
		this.order_name = order_name;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setServer_no(String server_no) {
		this.server_no = server_no;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("amount", amount);
		treeMap.put("cp_order_id", cp_order_id);
		treeMap.put("extension", extension);
		treeMap.put("order_name", order_name);
		treeMap.put("rolename", rolename);
		treeMap.put("level", level);
		treeMap.put("server_no", server_no);
		treeMap.put("time", time);
		treeMap.put("roleid", roleid);
		treeMap.put("token", token);
		treeMap.put("sku", sku);
		return treeMap;
	}
}
