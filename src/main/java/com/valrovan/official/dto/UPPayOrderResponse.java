package com.valrovan.official.dto;

/**
 * UnionPay order result; no field is read.
 */
public class UPPayOrderResponse extends BaseResponse {
}
