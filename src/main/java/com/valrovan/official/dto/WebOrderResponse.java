package com.valrovan.official.dto;

/**
 * Web pay order result: the pay page and the script injected into it.
 */
public class WebOrderResponse extends BaseResponse {
    public Data data;

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing WebOrderResponse.
     */
    public class Data {
        /**
         * 支付页面地址
         */
        private String url;
        /**
         * 注入支付页面的js地址
         */
        private String hackjs;

        public String getUrl() {
            return url;
        }

        public String getHackjs() {
            return hackjs;
        }
    }
}
