package com.valrovan.sdk.exception;

/**
 * 封装数据访问出错时抛出的异常
 * 
 */
public class HttpAccessException extends ValroVanFusionException {
	private static final long serialVersionUID = -4677002177777447479L;

	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
	public HttpAccessException(int errorCode, String message) {
		// This constructor alone skips stack capture, logging and bug reporting; only the
		// cause-taking constructors of the base class do that work.
		super(errorCode, message);
	}
	
	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 * @param cause 错误向上抛出
	 */
	public HttpAccessException(int errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}
	
	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 * @param url 请求地址
	 * @param cause 错误向上抛出
	 */
	public HttpAccessException(int errorCode, String message, String url, Throwable cause) {
		super(errorCode, message, url, cause);
	}

	@Override
	public String toString() {
		// Overridden so that callers printing the exception see the error code and message rather
		// than the class name.
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}
}
