/*
 * MVP contract for email binding: the presenter sends a code, updates the resend countdown in
 * seconds until smsCountDownFinish, and passes on the server message on success.
 */
package com.valrovan.official.contract;

/**
 * 绑定邮箱
 */
public interface EmailBindContract {

    interface View extends IBaseView {
        void sendEmailCodeSuccess();

        void refreshEmailCountDown(int seconds);

        void smsCountDownFinish();

        void bindSuccess(String message);
    }

    interface Presenter {
        void checkEmailState();

        void sendEmailCode(String email);

        void bindEmail(String email, String code);
    }
}
