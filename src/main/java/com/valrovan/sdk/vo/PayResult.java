package com.valrovan.sdk.vo;

/**
 * 支付结果，与官方sdk的 PayResult 相同（金额单位：分，支付方式标识）。
 */
public class PayResult extends com.valrovan.official.vo.PayResult {
}
