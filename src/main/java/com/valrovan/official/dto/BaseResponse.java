package com.valrovan.official.dto;

/**
 * Common part of every reply: ret 0 with a non-empty msg is success. Subclasses add their own data.
 */
public class BaseResponse {
    /**
     * ret defaults to 0 when unset, which on its own reads as the success value.
     */
    public int ret;
    public String msg;
}
