package com.valrovan.sdk.exception;

/**
 * 封装请求体解析异常
 * 
 */
public class ParseJsonException extends ValroVanFusionException {
	private static final long serialVersionUID = -400296763676399103L;

	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
	public ParseJsonException(int errorCode, String message) {
		// Delegates to the plain base constructor, so no stack text is stored and nothing is
		// logged or reported.
		super(errorCode, message);
	}
	
	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 * @param cause 错误向上抛出
	 */
	public ParseJsonException(int errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
	
	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 * @param url 请求地址
	 * @param cause 错误向上抛出
	 */
	public ParseJsonException(int errorCode, String message,String url, Throwable cause) {
		// Goes through the base constructor that may save a bug report, filtered by error code and
		// url.
		super(errorCode, message,url, cause);
	}

	@Override
	public String toString() {
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}
}
