/*
 * View callback for real-name verification, carrying the message, the adult status and the card
 * id.
 */
package com.valrovan.official.contract;

/**
 * 实名认证
 */
public interface CertificationContract {

    interface View extends IBaseView {
        void certifiSucc(String msg, boolean isAdult, boolean flag, String cardid);
    }
}
