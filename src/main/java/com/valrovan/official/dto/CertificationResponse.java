/*
 * Holds the data part of a certification reply: real name, certification message, an adult flag
 * and an online-allowed flag, each reached through plain getters and setters.
 */
package com.valrovan.official.dto;

public class CertificationResponse extends BaseResponse {
    public Data data;

    /**
     * Non-static inner class, so an instance can only be created against an enclosing
     * CertificationResponse.
     */
    public class Data {
        /**
         * Held as a byte rather than a boolean, so callers compare numeric codes instead of true
         * and false.
         */
        private byte is_allow_online;
        private String real_name;
        private String cert_msg;
        private int is_adult;

        /**
         * 真实姓名
         */

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public int getIs_adult() {
            return is_adult;
        }

        public void setIs_adult(int is_adult) {
            this.is_adult = is_adult;
        }

        public String getCert_msg() {
            return cert_msg;
        }

        public void setCert_msg(String cert_msg) {
            this.cert_msg = cert_msg;
        }

        public byte getIs_allow_online() {
            return is_allow_online;
        }

        public void setIs_allow_online(byte is_allow_online) {
            this.is_allow_online = is_allow_online;
        }
    }
}
