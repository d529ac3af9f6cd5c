/*
 * Request for the red-packet rebate data. It collects role, server and token fields through
 * setters, and hands them to BaseRequest as a sorted parameter map, which BaseRequest then
 * encodes, signs and posts.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Fields are all Strings and are sent as set; none is validated or defaulted here.
 */
public class RedBateGetRequest extends BaseRequest {
	private String time;
	private String access_token;
	private String ln_uid;
	private String server_no;
	private String role_id;
	private String level;
	private String role_name;
	private String server_name;
	private String tk;
	private String f_access_token;

	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getLn_uid() {
		return ln_uid;
	}

	public void setLn_uid(String ln_uid) {
		this.ln_uid = ln_uid;
	}

	public String getServer_no() {
		return server_no;
	}

	public void setServer_no(String server_no) {
		this.server_no = server_no;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getTk() {
		return tk;
	}

	public void setTk(String tk) {
		this.tk = tk;
	}

	public String getF_access_token() {
		return f_access_token;
	}

	public void setF_access_token(String f_access_token) {
		this.f_access_token = f_access_token;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("time", time);
		treeMap.put("access_token", access_token);
		treeMap.put("ln_uid", ln_uid);
		treeMap.put("server_no", server_no);
		treeMap.put("role_id", role_id);
		treeMap.put("level", level);
		treeMap.put("role_name", role_name);
		treeMap.put("server_name", server_name);
		treeMap.put("tk", tk);
		treeMap.put("f_access_token", f_access_token);
		return treeMap;
	}
}
