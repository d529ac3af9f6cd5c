package com.valrovan.official.dto;

/**
 * Mobile/email bind query result; no field is read.
 */
public class IsBindMobileResponse extends BaseResponse {
}
