/*
 * Holds the init settings sent by the server as typed values. parse copies each field out of the
 * response's data object and turns string flags into booleans by comparing them with "1", or with
 * "2" for the log and update flags. It also turns the server's clock, given in seconds, into a
 * Calendar. The other members are plain accessors with no checks, so a later setter call replaces
 * whatever parse stored.
 */
package com.valrovan.sdk.vo;

import com.valrovan.sdk.dto.InitResponse;

import java.util.Calendar;

public class InitResult {

    private String accessToken;
    private String notice;
    /**
     * Set from the same "is_update" value as isDiffUpdate, so parse never makes both true.
     */
    private boolean isUpdate;
    private boolean isDiffUpdate;
    private boolean isPush;
    private boolean isBarrage;
    private String barrageContent;
    private boolean isLog;
    /**
     * parse sets this only together with isLog, so isAllLog true implies isLog true unless a
     * caller changes them afterwards.
     */
    private boolean isAllLog;
    private String loginNotice;
    private String payNotice;
    private boolean isOpenLogin;
    private boolean isOpenPay;
    /**
     * Copied from the response unchanged, with no unit conversion.
     */
    private long alive;
    private boolean isOta;
    private boolean isAutoLogin;
    private boolean isPayFailOver;

    private boolean isVertify;
    private String vertifyKey;
    private String h5Url;
    private boolean isAntiAddiction;

    private String protocal_url;
    private String protocal_version;
    private String protocal_update;
    /**
     * Kept as the raw string rather than a boolean, unlike the other flags.
     */
    private String isMail;
    public String getProtocal_update() {
        return protocal_update;
    }

    public void setProtocal_update(String protocal_update) {
        this.protocal_update = protocal_update;
    }

    /**
     * A single snapshot of the server time taken in parse; it does not advance on its own.
     */
    private Calendar currentCalendar;

    public String getProtocal_url() {
        return protocal_url;
    }

    public void setProtocal_url(String protocal_url) {
        this.protocal_url = protocal_url;
    }

    public String getProtocal_version() {
        return protocal_version;
    }

    public void setProtocal_version(String protocal_version) {
        this.protocal_version = protocal_version;
    }



    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public void setCurrentCalendar(Calendar currentCalendar) {
        this.currentCalendar = currentCalendar;
    }

    /**
     * Raw config string from the response, not parsed here.
     */
    private String config;

    /**
     * Read from its own "is_sdk_log" value and independent of isLog and isAllLog.
     */
    private boolean is_sdk_log;

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNotice() {
        return notice;
    }
    public void setNotice(String notice) {
        this.notice = notice;
    }
    public boolean isUpdate() {
        return isUpdate;
    }
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
    public boolean isDiffUpdate() {
        return isDiffUpdate;
    }

    public void setDiffUpdate(boolean isDiffUpdate) {
        this.isDiffUpdate = isDiffUpdate;
    }
    public boolean isPush() {
        return isPush;
    }
    public void setPush(boolean isPush) {
        this.isPush = isPush;
    }
    public boolean isBarrage() {
        return isBarrage;
    }
    public void setBarrage(boolean isBarrage) {
        this.isBarrage = isBarrage;
    }
    public String getLoginNotice() {
        return loginNotice;
    }
    public void setLoginNotice(String loginNotice) {
        this.loginNotice = loginNotice;
    }
    public String getPayNotice() {
        return payNotice;
    }
    public void setPayNotice(String payNotice) {
        this.payNotice = payNotice;
    }
    public boolean isLog() {
        return isLog;
    }
    public void setLog(boolean isLog) {
        this.isLog = isLog;
    }
    public boolean isAllLog() {
        return isAllLog;
    }
    public void setAllLog(boolean isAllLog) {
        this.isAllLog = isAllLog;
    }
    public String getBarrageContent() {
        return barrageContent;
    }
    public void setBarrageContent(String barrageContent) {
        this.barrageContent = barrageContent;
    }
    public boolean isOpenLogin() {
        return isOpenLogin;
    }
    public void setOpenLogin(boolean isOpenLogin) {
        this.isOpenLogin = isOpenLogin;
    }
    public boolean isOpenPay() {
        return isOpenPay;
    }
    public void setOpenPay(boolean isOpenPay) {
        this.isOpenPay = isOpenPay;
    }

    public long getAlive() {
        return alive;
    }

    public void setAlive(long alive) {
        this.alive = alive;
    }
    public boolean isOta() {
        return isOta;
    }
    public void setOta(boolean isOta) {
        this.isOta = isOta;
    }
    public boolean isAutoLogin() {
        return isAutoLogin;
    }
    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }
    public boolean isPayFailOver() {
        return isPayFailOver;
    }
    public void setPayFailOver(boolean isPayFailOver) {
        this.isPayFailOver = isPayFailOver;
    }
    public boolean isVertify() {
        return isVertify;
    }
    public void setVertify(boolean isVertify) {
        this.isVertify = isVertify;
    }
    public String getVertifyKey() {
        return vertifyKey;
    }
    public void setVertifyKey(String vertifyKey) {
        this.vertifyKey = vertifyKey;
    }
    public String getH5Url() {
        return h5Url;
    }
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
    public boolean isAntiAddiction() {
        return isAntiAddiction;
    }
    public void setAntiAddiction(boolean isAntiAddiction) {
        this.isAntiAddiction = isAntiAddiction;
    }

    public boolean isSdkLog() { return is_sdk_log; }

    public String getIsMail() { return isMail; }

    public void setIsMail(String isMail) { this.isMail = isMail; }

    public void setIsSdkLog(boolean is_sdk_log) {
        this.is_sdk_log = is_sdk_log;
    }
    /**
     * Builds a new instance on each call. initResponse and its data field must be non-null,
     * otherwise the first access throws a NullPointerException.
     */
    public static InitResult parse(InitResponse initResponse) {

        InitResult initResult = new InitResult();
        initResult.setAccessToken(initResponse.data.getAccess_token());
        // Putting the literal first means a null or missing flag gives false instead of throwing;
        // any value other than exactly "1" also counts as false.
        initResult.setBarrage("1".equals(initResponse.data.getIs_barrage()));
        initResult.setBarrageContent(initResponse.data.getBarrage_content());
        initResult.setLog("1".equals(initResponse.data.getIs_log()));
        initResult.setIsSdkLog("1".equals(initResponse.data.getIs_sdk_log()));

        // This must run after setLog above so that it can override it. For "2", setLog(false) runs
        // first and then both log flags become true. For "1" only isLog is true, and for anything
        // else both stay false.
        if("2".equals(initResponse.data.getIs_log())){
            initResult.setLog(true);
            initResult.setAllLog(true);
        }
        initResult.setLoginNotice(initResponse.data.getLogin_notice());
        initResult.setNotice(initResponse.data.getNotice());
        initResult.setOpenLogin("1".equals(initResponse.data.getCheck_login()));
        initResult.setOpenPay("1".equals(initResponse.data.getCheck_pay()));
        initResult.setPayNotice(initResponse.data.getPay_notice());
        initResult.setAlive(initResponse.data.getAlive());
        initResult.setPush("1".equals(initResponse.data.getIs_push()));
        initResult.setUpdate("1".equals(initResponse.data.getIs_update()));
        // For "1" only isUpdate is true and for "2" only isDiffUpdate. Any other value leaves both
        // false.
        initResult.setDiffUpdate("2".equals(initResponse.data.getIs_update()));
        initResult.setOta("1".equals(initResponse.data.getIs_ota()));
        initResult.setAutoLogin("1".equals(initResponse.data.getIs_autologin()));
        initResult.setPayFailOver("1".equals(initResponse.data.getIs_pay_failover()));
        initResult.setVertify("1".equals(initResponse.data.getIs_vertify()));
        initResult.setVertifyKey(initResponse.data.getVertify_key());
        initResult.setH5Url(initResponse.data.getH5_url());
        initResult.setAntiAddiction("1".equals(initResponse.data.getIs_anti_addiction()));
        initResult.setProtocal_url(initResponse.data.getProtocal_url());
        initResult.setProtocal_version(initResponse.data.getProtocal_version());
        initResult.setProtocal_update(initResponse.data.getProtocal_update());

        // server time is given in seconds
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone and locale; only the instant is replaced
        // here. For example, "1500" becomes 1500000 ms. A null or non-numeric value makes
        // Long.parseLong throw NumberFormatException, which leaves parse without returning a
        // result.
        calendar.setTimeInMillis(Long.parseLong(initResponse.data.getCurrent_time()) * 1000L);
        initResult.setCurrentCalendar(calendar);

        initResult.setConfig(initResponse.data.getConfig());
        // Stored as sent; callers compare the string themselves.
        initResult.setIsMail(initResponse.data.getIs_mail());

        return initResult;

    }

}
