/*
 * MVP contract for sending email codes and for email registration. The flag in sendCodeSucc
 * separates a fresh send from a countdown that is still running. The countdown ticks in seconds
 * until codeCountDownFinish, and registration requires the agreement box.
 */
package com.valrovan.official.contract;

/**
 * 邮箱注册 / 邮箱验证码
 */
public interface EmailRegistContract {

    interface View extends IBaseView {
        /** isNewCode 为 false 表示验证码已发送过，倒计时未结束 */
        void sendCodeSucc(String email, boolean isNewCode);

        void regEmailSucc(String email, String upass);

        void refeshCodeCountDown(int seconds);

        void codeCountDownFinish();

        boolean isAgreeProto();
    }

    interface Presenter {
        /** type: "1" 登录, "2" 注册 */
        void sendEmailCode(String email, String type);

        void regEmail(String email, String code, String upass);

        void refreshCode();
    }
}
