/*
 * Carries the fusion login parameters as strings and returns them as a sorted key map. The
 * platform login data travels as one opaque info string.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Fusion login with the platform login parameters (info).
 */
public class LoginRequest extends BaseRequest {
	private String access_token;
	private String info;
	private String login_channel;
	private String network;
	private String time;
	private String version;
	private String ver;
	private String adver_ext;
	private String other;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLogin_channel(String login_channel) {
		this.login_channel = login_channel;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	/**
	 * Unlike the other setters it is named in camel case, but it writes the same adver_ext field
	 * that the map sends under the key adver_ext.
	 */
	public void setAdverExt(String adver_ext) {
		this.adver_ext = adver_ext;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * Builds a new map on each call with all nine keys: access_token, adver_ext, info,
	 * login_channel, network, other, time, ver, version.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("info", info);
		treeMap.put("login_channel", login_channel);
		treeMap.put("network", network);
		treeMap.put("time", time);
		treeMap.put("version", version);
		treeMap.put("ver", ver);
		treeMap.put("adver_ext", adver_ext);
		treeMap.put("other", other);
		return treeMap;
	}
}
