package com.valrovan.official.dto;

/**
 * Alipay order result; no field is read.
 */
public class APOrderResponse extends BaseResponse {
}
