/*
 * Fields of a result sent back to the page: a status, the name of the called function and its
 * string parameters. Only setters are exposed.
 */
package com.valrovan.official.jsbridge.dto;

/**
 * 回调给页面的数据：javascript:shareCallBack({"status":..,"funcName":..,"params":[..]})
 */
public class CallJsRequest {
    private int status;
    private String funcName;
    private String[] params;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
