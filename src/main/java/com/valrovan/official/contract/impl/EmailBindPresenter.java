/*
 * Email binding, built the same way as phone binding. sendEmailCode validates the address,
 * requests a code and runs the shared SmsCountdownManager, so the view shows the seconds left
 * until a resend. bindEmail checks the address and then the code before the bind request. A
 * successful bind also sets the static ValroVanContext.is_bind_email flag to "1".
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.EmailBindContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

/**
 * 绑定邮箱
 */
public class EmailBindPresenter implements EmailBindContract.Presenter {

    private Context mContext;
    private EmailBindContract.View mBindView;
    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;

    /**
     * Converts remaining milliseconds to seconds for the view: 30,000 becomes 30.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long left) {
            mBindView.refreshEmailCountDown((int) left / 1000);
        }

        @Override
        public void onFinish() {
            mBindView.smsCountDownFinish();
        }
    };

    public EmailBindPresenter(Context context, EmailBindContract.View bindView) {
        mContext = context;
        mBindView = bindView;

        mUserManager = UserManager.getInstance(mContext);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    /** 回到界面时倒计时仍在进行，则继续显示 */
    @Override
    public void checkEmailState() {
        if (mSmsManager.isFinished()) {
            return;
        }

        // Restores the code-sent state and the current seconds, then reattaches the listener for
        // later ticks.
        mBindView.sendEmailCodeSuccess();
        mBindView.refreshEmailCountDown((int) mSmsManager.getTimeLeft() / 1000);
        mSmsManager.setCountdownListener(mCountdownListener);
    }

    @Override
    public void sendEmailCode(String email) {
        // checkEmailValid returns (valid, message); an invalid address shows the message and sends
        // nothing.
        Pair<Boolean, String> pair = mUserManager.checkEmailValid(email);
        if (!pair.first) {
            mBindView.showError(pair.second);
            return;
        }

        mUserManager.sendEmailCodeForBind(mContext, email, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mBindView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                mBindView.sendEmailCodeSuccess();
                // The listener is attached before the countdown starts, so the first tick reaches
                // this view.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }

    @Override
    public void bindEmail(String email, String code) {
        Pair<Boolean, String> pair = mUserManager.checkEmailValid(email);
        if (!pair.first) {
            mBindView.showError(pair.second);
            return;
        }

        // The code is checked only after the address passes, so one message is shown at a time.
        Pair<Boolean, String> codeResult = mUserManager.checkEmailAuthCode(code);
        if (!codeResult.first) {
            mBindView.showError(codeResult.second);
            return;
        }

        mUserManager.bindEmail(mContext, email, code, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mBindView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                // The flag is set before the view callback, so it already reads as bound when the
                // view reacts.
                ValroVanContext.is_bind_email = "1";
                mBindView.bindSuccess(data.msg);
            }
        });
    }
}
