/*
 * Turns two string codes from a certification reply into a force flag and one of three status
 * constants. It also holds one static callback that certClose forwards to. The callback is shared
 * by all instances and all callers, so it has to be set before certClose is called, or the close
 * is silently dropped.
 */
package com.valrovan.official.vo;

public class CertResult {
    public static final int NOT_AUTH = 0;
    public static final int AUTH_BUT_CHILD = 1;
    public static final int AUDLT = 2;
    private boolean isForce = false;
    private int force_cert_status = NOT_AUTH;

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public int getForce_cert_status() {
        return force_cert_status;
    }

    public void setForce_cert_status(int force_cert_status) {
        this.force_cert_status = force_cert_status;
    }

    /**
     * Example: forceCode "1" and forceStatus "1" give isForce true and AUTH_BUT_CHILD. Any status
     * other than "0" or "1", null included, gives AUDLT, and any forceCode other than "1" gives
     * isForce false.
     */
    public static CertResult parseResult(String forceCode, String forceStatus) {
        CertResult result = new CertResult();
        result.isForce = "1".equals(forceCode)? true: false;
        if ("0".equals(forceStatus)) {
            result.force_cert_status = NOT_AUTH;
        } else if ("1".equals(forceStatus)) {
            result.force_cert_status = AUTH_BUT_CHILD;
        } else {
            result.force_cert_status = AUDLT;
        }
        return result;
    }

    /**
     * This is static, so setting it again replaces the earlier callback for every caller.
     */
    private static CertCallback certCallback;

    public static CertCallback getCertCallback() {
        return certCallback;
    }

    public static void setCertCallback(CertCallback certCallback) {
        CertResult.certCallback = certCallback;
    }

    public static void certClose(boolean isForce, boolean isGame, boolean forceClose, String msg) {
        if (certCallback != null) {
            certCallback.onClose(isForce, isGame, forceClose, msg);
        }
    }

    public static interface CertCallback {
        public void onClose(boolean isForce, boolean isGame, boolean forceClose, String msg);
    }
}
