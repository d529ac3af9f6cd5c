/*
 * Registers a username account. It checks the agreement box, then runs each check from
 * UserManager.checkAccountAndPwd and stops at the first failure; only then does it send the
 * registration request. The result comes back through IResponse and reaches the view as an error
 * message or as the registered account and password.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.ResourcesUtil;

/**
 * 账号注册
 */
public class AccountRegPresenter implements AccountRegContract.Presenter {

    private Context mContext;
    private AccountRegContract.View mRegView;
    private UserManager mUserManager;

    /** 在 Activity 的字段初始化时创建，这里不能使用 Context */
    public AccountRegPresenter(Context context, AccountRegContract.View regView) {
        mContext = context;
        mRegView = regView;

        mUserManager = UserManager.getInstance(mContext);
    }

    @Override
    public void regAccount(final String account, final String pwd) {
        // 检查协议是否勾选
        if (!mRegView.isAgreeProto()) {
            mRegView.showError(mContext.getString(ResourcesUtil.get().getString("ln_ovs_agree_protocol")));
            return;
        }

        // Each pair holds (passed, message): the first failing check shows its message and skips
        // both the remaining checks and the request.
        for (Pair<Boolean, String> pair : mUserManager.checkAccountAndPwd(account, pwd)) {
            if (!pair.first) {
                mRegView.showError(pair.second);
                return;
            }
        }

        // onStart is empty, so no progress dialog is shown for this request.
        mUserManager.doAccountReg(mContext, account, pwd, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mRegView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                mRegView.regAccountSucc(account, pwd);
            }
        });
    }
}
