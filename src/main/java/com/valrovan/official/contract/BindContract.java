/*
 * MVP contract for phone binding: the presenter sends an SMS code, updates the view's resend
 * countdown in seconds, and passes on the server message after a successful bind.
 */
package com.valrovan.official.contract;

/**
 * 绑定手机
 */
public interface BindContract {

    interface View extends IBaseView {
        void sendSmsSucc();

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        void bindSucc(String msg);
    }

    interface Presenter {
        void checkSmsState();

        void sendSmsCode(String phone);

        void bindPhone(String phone, String code);
    }
}
