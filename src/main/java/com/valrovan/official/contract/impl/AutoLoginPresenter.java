/*
 * Auto login with the saved login token. tryGetAutoLoginUser loads the saved user from UserManager
 * into mUser and shows that user or an error. doAutoLogin then logs in that stored user, so it
 * must follow a successful tryGetAutoLoginUser; until then mUser is null and the call does
 * nothing.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;

import com.valrovan.official.common.Constant;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.UserBean;

/**
 * 自动登录（用保存的 login_token）
 */
public class AutoLoginPresenter implements AutoLoginContract.Presenter {

    private Context mContext;
    private AutoLoginContract.View mAutoLoginView;
    private UserManager mUserManager;
    /**
     * Set only by tryGetAutoLoginUser; it stays null when no saved user exists.
     */
    private UserBean mUser;

    public AutoLoginPresenter(Context context, AutoLoginContract.View autoLoginView) {
        mContext = context;
        mAutoLoginView = autoLoginView;

        mUserManager = UserManager.getInstance(mContext);
    }

    @Override
    public void tryGetAutoLoginUser() {
        mUser = mUserManager.getAutoLoginUser(mContext);
        if (mUser != null) {
            mAutoLoginView.onGetAutoLoginUser(mUser);
        } else {
            // 未初始化时取不到自动登录用户
            mAutoLoginView.showError(Constant.Message.INIT_NOT_INIT);
        }
    }

    @Override
    public void doAutoLogin() {
        if (mUser == null) {
            return;
        }
        // On success the view receives the user returned by the login call.
        mUserManager.doAutoLogin(mContext, mUser, new IResponse<UserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mAutoLoginView.showError(e.getMessage());
            }

            @Override
            public void onComplete(UserBean user) {
                mAutoLoginView.onLoginSuccess(user);
            }
        });
    }
}
