/*
 * Payment outcome: the amount in fen as a long, and a text tag for the payment method.
 */
package com.valrovan.official.vo;

/**
 * 支付结果
 */
public class PayResult {
    /** 金额，单位：分 */
    private long amount;
    /** 支付方式标识 */
    private String payIdentify;

    public long getAmount() {
        return amount;
    }

    /**
     * No range check is done here; for example, 100 means one yuan.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPayIdentify() {
        return payIdentify;
    }

    public void setPayIdentify(String payIdentify) {
        this.payIdentify = payIdentify;
    }
}
