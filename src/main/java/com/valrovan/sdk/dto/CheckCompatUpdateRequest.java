/*
 * Holds the parameters of a compat update check as strings and hands them out as one map keyed by
 * their wire names. Callers set the fields they need, then call makeUpKeyValueMap, which reads
 * every field as it is at that moment. The setters do no checks, so any value, including null or
 * an empty string, passes through unchanged. The version and time fields are plain text, and
 * nothing here compares or parses them.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Compat update check: the versions and build times of this package.
 */
public class CheckCompatUpdateRequest extends BaseRequest {
	private String access_token;
	private String time;
	private String game_version;
	private String fusion_version;
	private String official_version;
	private String push_version;
	private String channel_version;
	private String patch_version;
	private String package_time;
	private String patch_time;
	private String md5;
	private String network;
	private String version;

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setGame_version(String game_version) {
		this.game_version = game_version;
	}

	public void setFusion_version(String fusion_version) {
		this.fusion_version = fusion_version;
	}

	public void setOfficial_version(String official_version) {
		this.official_version = official_version;
	}

	public void setPush_version(String push_version) {
		this.push_version = push_version;
	}

	public void setChannel_version(String channel_version) {
		this.channel_version = channel_version;
	}

	public void setPatch_version(String patch_version) {
		this.patch_version = patch_version;
	}

	public void setPackage_time(String package_time) {
		this.package_time = package_time;
	}

	public void setPatch_time(String patch_time) {
		this.patch_time = patch_time;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Builds a new map on each call, so later setter calls show up in the next map, and changes
	 * made to a returned map never reach this object. All thirteen keys are always present; a
	 * field that was never set maps to null, which TreeMap accepts as a value.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// TreeMap orders keys by String order, not by insertion: access_token, channel_version,
		// fusion_version, game_version, md5, network, official_version, package_time, patch_time,
		// patch_version, push_version, time, version.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("time", time);
		treeMap.put("game_version", game_version);
		treeMap.put("fusion_version", fusion_version);
		treeMap.put("official_version", official_version);
		treeMap.put("push_version", push_version);
		treeMap.put("channel_version", channel_version);
		treeMap.put("patch_version", patch_version);
		treeMap.put("package_time", package_time);
		treeMap.put("patch_time", patch_time);
		treeMap.put("md5", md5);
		treeMap.put("network", network);
		treeMap.put("version", version);
		return treeMap;
	}
}
