/*
 * Carries an integer error code and, when a cause is given, that cause's printed stack trace. The
 * constructors that take a cause also log the error. Once the SDK has initialised with full
 * logging on, they also queue the error as a bug report through CollectInfoManager, with the
 * current time in milliseconds and the network type. The two-argument constructor does neither, so
 * its stack-trace text stays empty.
 */
package com.valrovan.sdk.exception;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.CollectInfoManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 基础的SDK异常类，封装SDK运行时的异常。
 *
 */
public class ValroVanFusionException extends Exception {
	private static final long serialVersionUID = 7464984620424861154L;

	private static final String TAG = "ValroVanFusionException";
	/**
	 * 错误码
	 */
	protected int mErrorCode;
	/**
	 * 附带的异常堆栈信息
	 */
	protected String mStackTraceMsg = "";


	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 */
	public ValroVanFusionException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 * @param url 请求地址
	 * @param cause 错误向上抛出
	 */
	public ValroVanFusionException(int errorCode, String message, String url, Throwable cause) {
		super(message);
		mErrorCode = errorCode;
		mStackTraceMsg = getStackTraceMsg(cause);

		// The user's access token stays out of the log line and the bug report.
		String errorInfo="errorCode:" + mErrorCode + ", " + message +", "+url + ", " + mStackTraceMsg;

		// Logged at info level here, whereas the constructor without a URL logs at error level.
		LogUtil.Info.i(TAG,errorInfo);

		if(FusionSdkContext.isInitSucc()&& FusionSdkContext.initResult.isAllLog()){

			// For code -103 only the initialize, login, pay request and ysdk notify endpoints are
			// recorded: a URL containing /sdk/user/login goes on to saveBugInfo, while any other
			// path returns before it.
			if (errorCode == -103) {
				// 网络错误只记录这几个关键接口的

				if (!url.contains("/sdk/app/initialize")
						&& !url.contains("/sdk/user/login")
						&& !url.contains("/sdk/pay/request")
						&& !url.contains("/sdk/ysdk/notify"))

					return;

			}
			// A failure of the bug-report request itself is not queued again as a new bug report.
			if(url.contains("/sdk/report/bug")){
				return;
			}

			CollectInfoManager.getInstance().saveBugInfo(FusionSdkContext.initContext, errorInfo, String.valueOf(System.currentTimeMillis()),String.valueOf(AndroidUtil.getNetWorkType(FusionSdkContext.initContext)));

		}
	}

	/**
	 * @param errorCode 错误码
	 * @param message 错误信息
	 * @param cause 错误向上抛出
	 */
	public ValroVanFusionException(int errorCode, String message, Throwable cause) {
		super(message);
		mErrorCode = errorCode;
		mStackTraceMsg = getStackTraceMsg(cause);

		String errorInfo ="errorCode:" + mErrorCode + ", " + message + ", " + mStackTraceMsg;
		LogUtil.Info.e(TAG,errorInfo);

		if(FusionSdkContext.isInitSucc()&& FusionSdkContext.initResult.isAllLog()){

			CollectInfoManager.getInstance().saveBugInfo(FusionSdkContext.initContext, errorInfo, String.valueOf(System.currentTimeMillis()),String.valueOf(AndroidUtil.getNetWorkType(FusionSdkContext.initContext)));

		}

	}

	public int getErrorCode() {
		return mErrorCode;
	}
	public String getStackTraceMsg() {
		return mStackTraceMsg;
	}
	
	@Override
	public String toString() {
		return "errorCode:" + mErrorCode + "\nerrorMessage:" + getMessage();
	}
	
	public String getStackTraceMsg(Throwable cause) {
		StringWriter sw = new StringWriter();
		// Prints the whole chain, including any "Caused by" sections, into the in-memory writer.
		cause.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

}
