package com.valrovan.sdk.dto;

/**
 * Common part of every reply: ret 0 with a non-blank msg is success. Subclasses add their data.
 */
public class BaseResponse {
	/**
	 * An int left unset stays 0, so ret alone cannot tell success from a reply that lacks it.
	 */
	public int ret;
	public String msg;
}
