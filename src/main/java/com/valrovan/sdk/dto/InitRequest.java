/*
 * Gathers the init and activate request: device details, network, screen, system text and several
 * device identifiers, plus the app id, package names and version strings. Every value is a string
 * stored unchanged by its setter, with no checks and no defaults. makeUpKeyValueMap copies all
 * twenty-nine fields into a fresh sorted map under their wire names, so the request must be fully
 * set before that call.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * Init and activate request: device description plus the fusion app id and versions.
 */
public class InitRequest extends BaseRequest {
	/**
	 * Included in the map like any other field; no setter requires it or checks its form.
	 */
	private String appid;
	private String device;
	private String idfa;
	private String idfv;
	private String imei;
	private String imsi;
	private String mac;
	private String model;
	private String network;
	private String other;
	private String screen;
	private String sdkver;
	private String serial;
	private String sysname;
	private String systeminfo;
	private String time;
	private String udid;
	private String uuid;
	private String foreign_uuid;
	/**
	 * A string rather than a boolean; the value passes through exactly as given.
	 */
	private String is_emulator;
	private String version;
	private String unique_device;
	/**
	 * A separate key from version; both are sent, each under its own name, and nothing keeps them
	 * consistent.
	 */
	private String ver;
	/**
	 * Separate from adver_ext; the map carries both keys whether or not either is set.
	 */
	private String adver;
	private String channel_version;
	private String package_name;
	private String oaid;
	private String subpackage_name;
	private String adver_ext;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setIdfv(String idfv) {
		this.idfv = idfv;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	public void setSysteminfo(String systeminfo) {
		this.systeminfo = systeminfo;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setForeign_uuid(String foreign_uuid) {
		this.foreign_uuid = foreign_uuid;
	}

	public void setIs_emulator(String is_emulator) {
		this.is_emulator = is_emulator;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setUnique_device(String unique_device) {
		this.unique_device = unique_device;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setAdver(String adver) {
		this.adver = adver;
	}

	public void setChannel_version(String channel_version) {
		this.channel_version = channel_version;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public void setSubpackage_name(String subpackage_name) {
		this.subpackage_name = subpackage_name;
	}

	public void setAdver_ext(String adver_ext) {
		this.adver_ext = adver_ext;
	}

	/**
	 * Builds a new map on each call, so later setter calls show up only in later maps. All
	 * twenty-nine keys are present every time, with null for any field never set.
	 */
	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		// Sorted order starts adver, adver_ext, appid because a prefix sorts before its longer
		// forms, and it ends ver, version for the same reason; idfa, idfv, imei, imsi, is_emulator
		// group together in the middle.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("appid", appid);
		treeMap.put("device", device);
		treeMap.put("idfa", idfa);
		treeMap.put("idfv", idfv);
		treeMap.put("imei", imei);
		treeMap.put("imsi", imsi);
		treeMap.put("mac", mac);
		treeMap.put("model", model);
		treeMap.put("network", network);
		treeMap.put("other", other);
		treeMap.put("screen", screen);
		treeMap.put("sdkver", sdkver);
		treeMap.put("serial", serial);
		treeMap.put("sysname", sysname);
		treeMap.put("systeminfo", systeminfo);
		treeMap.put("time", time);
		treeMap.put("udid", udid);
		treeMap.put("uuid", uuid);
		treeMap.put("foreign_uuid", foreign_uuid);
		treeMap.put("is_emulator", is_emulator);
		treeMap.put("version", version);
		treeMap.put("unique_device", unique_device);
		treeMap.put("ver", ver);
		treeMap.put("adver", adver);
		treeMap.put("channel_version", channel_version);
		treeMap.put("package_name", package_name);
		treeMap.put("oaid", oaid);
		treeMap.put("subpackage_name", subpackage_name);
		treeMap.put("adver_ext", adver_ext);
		return treeMap;
	}
}
