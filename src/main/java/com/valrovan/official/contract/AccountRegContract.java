/*
 * MVP contract for username registration: the presenter checks the view's agreement box and
 * reports success with the account and password.
 */
package com.valrovan.official.contract;

/**
 * 账号注册
 */
public interface AccountRegContract {

    interface View extends IBaseView {
        boolean isAgreeProto();

        void regAccountSucc(String account, String password);
    }

    interface Presenter {
        void regAccount(String account, String password);
    }
}
