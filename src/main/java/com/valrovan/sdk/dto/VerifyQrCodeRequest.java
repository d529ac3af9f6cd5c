/*
 * Builds the QR code verification request: five setters fill private fields (the scanned token
 * plus the access, login and extension values), and makeUpKeyValueMap copies them into a TreeMap
 * under fixed key names. Because a TreeMap is used, the entries come out sorted by key name. A
 * field that was never set is still put into the map, with a null value, rather than being left
 * out.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

/**
 * QR code check: the scanned token with the init access token and the login token.
 */
public class VerifyQrCodeRequest extends BaseRequest {
	private String access_token;
	private String cp_extension;
	private String token;
	private String login_token;
	private String sdk_extension;

	public void setAccessToken(String access_token) {
		this.access_token = access_token;
	}

	public void setCpExtension(String cp_extension) {
		this.cp_extension = cp_extension;
	}

	public void setQrCodeToken(String token) {
		this.token = token;
	}

	public void setSdkLoginToken(String login_token) {
		this.login_token = login_token;
	}

	public void setSdkExtension(String sdk_extension) {
		this.sdk_extension = sdk_extension;
	}

	@Override
	public TreeMap<String, String> makeUpKeyValueMap() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("access_token", access_token);
		treeMap.put("cp_extension", cp_extension);
		treeMap.put("token", token);
		treeMap.put("login_token", login_token);
		treeMap.put("sdk_extension", sdk_extension);
		return treeMap;
	}
}
