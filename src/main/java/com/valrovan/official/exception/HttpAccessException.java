package com.valrovan.official.exception;

/**
 * HTTP failure carrying a numeric error code.
 */
public class HttpAccessException extends ValroVanException {
    private static final long serialVersionUID = -4677002177777447479L;

    public HttpAccessException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public HttpAccessException(int errorCode, String errorMessage, Throwable e) {
        super(errorCode, errorMessage, e);
    }

    /**
     * log is not passed on; this constructor behaves like the three-argument one and skips the
     * access-token logging path.
     */
    public HttpAccessException(int errorCode, String errorMessage, String log, Throwable e) {
        super(errorCode, errorMessage, e);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("errorCode:").append(mErrorCode)
            .append("\nerrorMessage:").append(getMessage());
        return stringBuilder.toString();
    }
}
