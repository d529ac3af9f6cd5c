/*
 * Error for JSON that could not be parsed, carrying a code and message through ValroVanException.
 */
package com.valrovan.official.exception;

public class ParseJsonException extends ValroVanException {
    private static final long serialVersionUID = -400296763676399103L;

    /**
     * No cause is given, so this path skips logging and bug collection.
     */
    public ParseJsonException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public ParseJsonException(int errorCode, String errorMessage, Throwable e) {
        super(errorCode, errorMessage, e);
    }

    /**
     * Passes log on to the parent, which adds it and the access token to the logged line.
     */
    public ParseJsonException(int errorCode, String errorMessage, String log, Throwable e) {
        super(errorCode, errorMessage, log, e);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("errorCode:").append(mErrorCode).append("\nerrorMessage:").append(getMessage());
        return stringBuilder.toString();
    }
}
