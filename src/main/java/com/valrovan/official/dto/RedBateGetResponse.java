package com.valrovan.official.dto;

/**
 * Register rebate result; code "0" is success, otherwise next_target tells what is still needed.
 */
public class RedBateGetResponse extends BaseResponse {
    public Data data;

    /**
     * code here is a String, separate from the inherited ret, so compare it with "0" rather than
     * as a number.
     */
    public class Data {
        private String code;
        private String msg;
        /**
         * 下一个返利目标
         */
        private String next_target;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getNext_target() {
            return next_target;
        }
    }
}
