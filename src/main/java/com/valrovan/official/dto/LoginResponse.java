/*
 * Holds the data part of a login reply. It carries identity fields, binding and guest flags,
 * anti-addiction certification details, server and expiry times, and a user-center address. Values
 * are only stored and returned through getters and setters, with no checks or conversions.
 */
package com.valrovan.official.dto;

public class LoginResponse extends BaseResponse {
    public Data data;

    /**
     * Non-static inner class, so each Data needs an enclosing LoginResponse instance.
     */
    public class Data {
        /**
         * UID
         */
        private String uid;
        /**
         * Flags such as is_bind and is_guest below are Strings, so their codes must be compared as
         * text, e.g. "1".equals(getIs_guest()), not as numbers.
         */
        private String account;
        private String token;
        /**
         * 是否绑定账号 0：未绑定 1：绑定 2：使用过当前设备绑定过的账号，但是没有调用绑定接口 3：账号被重置
         */
        private String is_bind;
        /**
         * 是否是游客 0不是游客  1是游客
         */
        private String is_guest;
        /**
         * Kept only as a plain String field, with no processing in this class.
         */
        private String passwd;
        /**
         * 返回验证类型
         */
        private String cert_type;
        /**
         * 防沉迷页面地址
         */
        private String cert_url;

        /**
         *是否强制认证：0:否，1:是
         */
        private String is_force_cert;
        /**
         *强制认证状态：0:未成年 ，1:成年人,可为“”。
         */
        private String force_cert_status;
        /**
         * 防沉迷提示
         */
        private String cert_msg;
        /**
         * 服务器时间
         */
				
		private long current_time;
        /**
         * 游戏过期时间
         */
		private long expire_time;

        /**
         * 绑定类型
         */
        private String account_type;

        /**
         * 是否绑定邮箱（绑定1 未绑定0）
         */
        private String is_bind_email;

        /**
         * 个人中心H5地址
         */
        private String uc_url;

        /**
         * UID
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * 是否绑定账号 0：未绑定 1：绑定 2：使用过当前设备绑定过的账号，但是没有调用绑定接口 3：账号被重置
         */
        public String getIs_bind() {
            return is_bind;
        }

        public void setIs_bind(String is_bind) {
            this.is_bind = is_bind;
        }

        public String getIs_guest() {
            return is_guest;
        }

        public void setIs_guest(String is_guest) {
            this.is_guest = is_guest;
        }

        public String getPasswd() {
            return passwd;
        }

        public void setPasswd(String passwd) {
            this.passwd = passwd;
        }

        public String getCert_type() {
            return cert_type;
        }

        public void setCert_type(String cert_type) {
            this.cert_type = cert_type;
        }

        public String getCert_url() {
            return cert_url;
        }

        public void setCert_url(String cert_url) {
            this.cert_url = cert_url;
        }

        public String getIs_force_cert() {
            return is_force_cert;
        }

        public void setIs_force_cert(String is_force_cert) {
            this.is_force_cert = is_force_cert;
        }

        public String getForce_cert_status() {
            return force_cert_status;
        }

        public void setForce_cert_status(String force_cert_status) {
            this.force_cert_status = force_cert_status;
        }

        public String getCert_msg() {
            return cert_msg;
        }

        public void setCert_msg(String cert_msg) {
            this.cert_msg = cert_msg;
        }

        /**
         * Returns the stored server time unchanged; a missing value reads as 0.
         */
        public long getCurrent_time() {
            return current_time;
        }

        public void setCurrent_time(long current_time) {
            this.current_time = current_time;
        }

        /**
         * Returns the stored expiry time unchanged; a missing value reads as 0, the same as
         * current_time.
         */
        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        /**
         * 绑定类型
         */

        public String getAccount_type() {
            return account_type;
        }

        public void setAccount_type(String account_type) {
            this.account_type = account_type;
        }

        /**
         * 是否绑定邮箱（绑定1 未绑定0）
         */
        public String getIs_bind_email() {
            return is_bind_email;
        }

        public void setIs_bind_email(String is_bind_email) {
            this.is_bind_email = is_bind_email;
        }

        /**
         * 个人中心H5地址
         */
        public String getUc_url() {
            return uc_url;
        }

        public void setUc_url(String uc_url) {
            this.uc_url = uc_url;
        }
    }
}
