/*
 * Base error type carrying an integer code. The constructors that take a cause also capture its
 * stack trace as text, log a line, and, once initialization has succeeded with full logging on,
 * store that line through CollectInfoManager. The two-argument constructor skips all of this.
 * toString shows only the code and message.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ValroVanException extends Exception {
    private static final String TAG               = ValroVanException.class.getSimpleName();
    private static final long   serialVersionUID  = 7464984620424861154L;

    protected int               mErrorCode;
    /**
     * Stays empty when the two-argument constructor is used.
     */
    protected String            mStackTraceMsg    = "";

    /**
     * Produces a log line such as "errorCode:-302, message, trace". The cause must be non-null,
     * since getStackTraceMsg calls printStackTrace on it.
     */
    public ValroVanException(int errorCode, String errorMessage, Throwable e) {
        super(errorMessage);
        this.mErrorCode = errorCode;
        mStackTraceMsg = getStackTraceMsg(e);
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("errorCode:").append(mErrorCode)
            .append(", ").append(super.getMessage())
            .append(", ").append(mStackTraceMsg);
        LogUtil.Info.i(TAG, logMsg.toString());
        // Short-circuit evaluation keeps initResultBean from being read unless isInitSucc returns
        // true.
        if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.is_all_log) {
            CollectInfoManager.getInstance().saveBugInfo(
                ValroVanContext.context,
                logMsg.toString(),
                String.valueOf(System.currentTimeMillis()),
                String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)),
                false);
        }

    }

    /**
     * Same as the three-argument form, but it adds log and the current access token between the
     * message and the trace.
     */
    public ValroVanException(int errorCode, String errorMessage, String log, Throwable e) {
        super(errorMessage);
        this.mErrorCode = errorCode;
        String accessToken = "";
        mStackTraceMsg = getStackTraceMsg(e);
        // Any exception while reading the token is caught, and the token stays empty, so logging
        // still proceeds before initialization.
        try {
            accessToken = ValroVanContext.initResultBean.access_token;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        StringBuilder logMsg = new StringBuilder();
        logMsg.append("errorCode:").append(mErrorCode)
            .append(", ").append(super.getMessage())
            .append(", ").append(log).append(", ").append(accessToken)
            .append(", ").append(mStackTraceMsg);
        LogUtil.Info.i(TAG, logMsg.toString());
        if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.is_all_log) {
            CollectInfoManager.getInstance().saveBugInfo(
                ValroVanContext.context,
                logMsg.toString(),
                String.valueOf(System.currentTimeMillis()),
                String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)),
                false);
        }
    }

    /**
     * Stores only the code and message; it does not log, collect or capture a trace.
     */
    public ValroVanException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getStackTraceMsg() {
        return mStackTraceMsg;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("errorCode:").append(mErrorCode)
            .append("\nerrorMessage:").append(getMessage());
        return stringBuilder.toString();
    }

    /**
     * Renders the whole trace of e, including any causes, into one string through a PrintWriter
     * over a StringWriter.
     */
    public String getStackTraceMsg(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }
}
