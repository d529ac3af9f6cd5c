/*
 * Carries an online time upload for a role on a server and returns it as a sorted key map. The
 * setters store the strings unchanged.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Online time upload.
 */
public class UploadOnlineRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String ver;
	private String roleid;
	private String server_id;
	/**
	 * A string; this class neither parses it nor checks that it is positive.
	 */
	private String seconds;
	private String type;
	private String channel;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Builds a new map on each call with all eight keys. Order: access_token, channel, roleid,
	 * seconds, server_id, time, type, ver; seconds precedes server_id since 'c' sorts before 'r'.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("ver", ver);
		treeMap.put("roleid", roleid);
		treeMap.put("server_id", server_id);
		treeMap.put("seconds", seconds);
		treeMap.put("type", type);
		treeMap.put("channel", channel);
		return treeMap;
	}
}
