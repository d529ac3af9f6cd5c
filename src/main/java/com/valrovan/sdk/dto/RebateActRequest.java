/*
 * Carries the role and server details for a rebate activity query and returns them as a sorted key
 * map. Its keys use role_id and server_no, spelled differently from the roleid and server_id keys
 * of other requests.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Rebate activity query for the role that entered a server.
 */
public class RebateActRequest extends BaseRequest {
	private String access_token;
	private String level;
	/**
	 * Sent under the key ln_uid exactly as set; no setter fills it in.
	 */
	private String ln_uid;
	private String server_name;
	private String role_name;
	private String role_id;
	private String server_no;
	private String time;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLn_uid(String ln_uid) {
		this.ln_uid = ln_uid;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setServer_no(String server_no) {
		this.server_no = server_no;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Builds a new map on each call, with null for unset fields. Sorted order: access_token,
	 * level, ln_uid, role_id, role_name, server_name, server_no, time; server_name comes before
	 * server_no because 'a' sorts before 'o'.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("level", level);
		treeMap.put("ln_uid", ln_uid);
		treeMap.put("server_name", server_name);
		treeMap.put("role_name", role_name);
		treeMap.put("role_id", role_id);
		treeMap.put("server_no", server_no);
		treeMap.put("time", time);
		return treeMap;
	}
}
