/*
 * Phone binding. sendSmsCode validates the number, requests an SMS code and starts the shared
 * SmsCountdownManager, whose ticks drive the view's countdown. bindPhone validates the number and
 * the code before sending the bind request. Because the countdown manager is a singleton,
 * checkSmsState lets a reopened screen pick up a countdown that is still running.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.BindContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

/**
 * 绑定手机
 */
public class BindPresenter implements BindContract.Presenter {

    private Context mContext;
    private BindContract.View mBindView;
    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;

    /**
     * Turns the manager's remaining milliseconds into whole seconds: left = 45,800 gives (int)
     * 45800 / 1000 = 45.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long left) {
            mBindView.refeshSmsCountDown((int) left / 1000);
        }

        @Override
        public void onFinish() {
            mBindView.smsCountDownFinish();
        }
    };

    /** 在 Activity 的字段初始化时创建，这里不能使用 Context */
    public BindPresenter(Context context, BindContract.View bindView) {
        mContext = context;
        mBindView = bindView;

        mUserManager = UserManager.getInstance(mContext);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    @Override
    public void checkSmsState() {
        // Once the countdown has ended there is nothing to restore, and the view keeps its default
        // state.
        if (mSmsManager.isFinished()) {
            return;
        }

        // Puts the view into the code-sent state, shows the seconds left right away, then
        // reattaches the listener so later ticks reach this view.
        mBindView.sendSmsSucc();
        mBindView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
        mSmsManager.setCountdownListener(mCountdownListener);
    }

    @Override
    public void sendSmsCode(String phone) {
        Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phone);
        if (!pair.first) {
            mBindView.showError(pair.second);
            return;
        }

        mUserManager.sendSmsCodeForBind(mContext, phone, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mBindView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                mBindView.sendSmsSucc();
                // The listener is attached before start, so ticks from the very start reach this
                // view.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }

    @Override
    public void bindPhone(String phone, String code) {
        // Checks the number and then the code; the first failure shows its message and no request
        // is sent.
        Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phone);
        if (!pair.first) {
            mBindView.showError(pair.second);
            return;
        }

        Pair<Boolean, String> codeResult = mUserManager.checkPhoneAuthCode(code);
        if (!codeResult.first) {
            mBindView.showError(codeResult.second);
            return;
        }

        mUserManager.bindMobileNo(mContext, phone, code, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mBindView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                // The server's message in data.msg is shown as the success text.
                mBindView.bindSucc(data.msg);
            }
        });
    }
}
