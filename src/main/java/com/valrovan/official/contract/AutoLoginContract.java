/*
 * MVP contract for auto login: the presenter first fetches the saved user for the view to show,
 * then logs in and reports the user.
 */
package com.valrovan.official.contract;

import com.valrovan.official.vo.UserBean;

/**
 * 自动登录
 */
public interface AutoLoginContract {

    interface View extends IBaseView {
        void onGetAutoLoginUser(UserBean user);

        void onLoginSuccess(UserBean user);
    }

    interface Presenter {
        void tryGetAutoLoginUser();

        void doAutoLogin();
    }
}
