package com.valrovan.official.dto;

/**
 * Order list result; no field is read.
 */
public class OrderListResponse extends BaseResponse {
}
