package com.valrovan.sdk.dto;

/**
 * QR code check result; only msg is shown.
 */
public class VerifyQrCodeResponse extends BaseResponse {
}
