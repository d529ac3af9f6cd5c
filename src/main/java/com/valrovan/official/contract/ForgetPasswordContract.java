/*
 * MVP contract for password recovery by SMS code or email code: the presenter sends codes, drives
 * a countdown in seconds, and on reset returns the account and the new password to the view.
 */
package com.valrovan.official.contract;

/**
 * 找回密码
 */
public interface ForgetPasswordContract {

    interface View extends IBaseView {
        void resetSuccess(String account, String newPwd);

        void sendSmsSucc();

        void sendEmailSucc(boolean isNewCode);

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();
    }

    interface Presenter {
        void doReset(String phoneNo, String authCode, String newPwd);

        void doEmailReset(String email, String emailCode, String newPwd);

        void checkSmsState();

        void refreshCode();

        void sendSmsCode(String phoneNo);

        void sendEmailCode(String email, String type);
    }
}
