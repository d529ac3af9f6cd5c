/*
 * Gathers twenty app and device values as strings, each through its own setter, and
 * makeUpKeyValueMap returns them as one map keyed by parameter name. The class only stores what it
 * is given; reading the device or app is left to whoever calls the setters. The map is the only
 * way these values are read back.
 */
package com.valrovan.official.dto;

import java.util.TreeMap;

/**
 * SDK initialization request; device and app values are sent as strings and signed by BaseRequest.
 */
public class InitializeRequest extends BaseRequest {
	private String appid;
	private String device;
	private String imei;
	private String imsi;
	private String mac;
	private String model;
	private String network;
	private String screen;
	private String sdkver;
	/**
	 * ver, version and packagever are three separate keys; setting one does not fill the others.
	 */
	private String ver;
	private String serial;
	private String sysname;
	private String time;
	private String udid;
	private String idfa;
	private String idfv;
	private String uuid;
	private String version;
	private String packagever;
	private String oaid;

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setDevice(String device) {
		this.device = device;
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

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setSdkver(String sdkver) {
		this.sdkver = sdkver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setSysname(String sysname) {
		this.sysname = sysname;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setIdfv(String idfv) {
		this.idfv = idfv;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPackagever(String packagever) {
		this.packagever = packagever;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("appid", appid);
		treeMap.put("device", device);
		treeMap.put("imei", imei);
		treeMap.put("imsi", imsi);
		treeMap.put("mac", mac);
		treeMap.put("model", model);
		treeMap.put("network", network);
		treeMap.put("screen", screen);
		treeMap.put("sdkver", sdkver);
		treeMap.put("ver", ver);
		treeMap.put("serial", serial);
		treeMap.put("sysname", sysname);
		treeMap.put("time", time);
		treeMap.put("udid", udid);
		treeMap.put("idfa", idfa);
		treeMap.put("idfv", idfv);
		treeMap.put("uuid", uuid);
		treeMap.put("version", version);
		treeMap.put("packagever", packagever);
		treeMap.put("oaid", oaid);
		return treeMap;
	}
}
