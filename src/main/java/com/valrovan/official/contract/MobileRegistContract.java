/*
 * MVP contract for phone registration and for SMS codes used to register or log in. refreshRegView
 * hands the presenter a view, and checkSmsState takes a code type.
 */
package com.valrovan.official.contract;

/**
 * 手机注册
 */
public interface MobileRegistContract {

    interface View extends IBaseView {
        void regMobileSucc(String phone, String pwd);

        void sendSmsSucc(String phone);

        void refeshSmsCountDown(int seconds);

        void smsCountDownFinish();

        boolean isAgreeProto();
    }

    interface Presenter {
        void refreshRegView(MobileRegistContract.View regView);

        void checkSmsState(int codeType);

        void sendSmsCode(String phoneNo);

        void sendSmsCodeForLogin(String phoneNo);

        void regAccount(String phoneNo, String authCode, String psw);
    }
}
