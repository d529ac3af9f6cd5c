/*
 * Collects fourteen role and account values as strings, each set by its own setter, and turns them
 * into one map keyed by parameter name. Only makeUpKeyValueMap reads the fields back. Every value,
 * level, balance and vip included, is a String, so the caller chooses its text form.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * Role data report request.
 */
public class CollectRoleRequest extends BaseRequest {
	private String access_token;
	private String balance;
	private String channel;
	private String level;
	private String mount;
	private String partyname;
	private String roleid;
	private String rolename;
	private String server_id;
	private String sex;
	private String sword;
	private String time;
	private String type;
	private String vip;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSword(String sword) {
		this.sword = sword;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("balance", balance);
		treeMap.put("channel", channel);
		treeMap.put("level", level);
		treeMap.put("mount", mount);
		treeMap.put("partyname", partyname);
		treeMap.put("roleid", roleid);
		treeMap.put("rolename", rolename);
		treeMap.put("server_id", server_id);
		treeMap.put("sex", sex);
		treeMap.put("sword", sword);
		treeMap.put("time", time);
		treeMap.put("type", type);
		treeMap.put("vip", vip);
		return treeMap;
	}
}
