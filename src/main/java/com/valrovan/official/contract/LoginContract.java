/*
 * MVP contract for login by account, token, SMS, email code, guest, Google or Facebook. It also
 * covers the saved login records that the view lists and can delete by account. Email-code logins
 * report through their own success callback.
 */
package com.valrovan.official.contract;

import android.app.Activity;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 登录
 */
public interface LoginContract {

    interface View extends IBaseView {
        void onLoginSuccess(UserBean user);

        void onEmailLoginSuccess(UserBean user);
    }

    interface Presenter {
        UserBean getLastUser();

        void doGuestLogin();

        void doGoogleLogin(Activity context);

        void doLogin(UserBean user);

        void doTokenLogin(UserBean user);

        void doSmsLogin(UserBean user);

        void doFaceBookLogin(Activity activity, String token);

        void doEmailCodeLogin(String email, String code);

        List<UserBean> getLoginRecord();

        void removeLoginRecord(String account);
    }
}
