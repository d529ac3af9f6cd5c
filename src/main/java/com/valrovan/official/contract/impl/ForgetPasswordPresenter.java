/*
 * Runs the forgotten-password screen. Phone input is checked through UserManager, then UserManager
 * is asked to reset the password by phone or by email, and each asynchronous IResponse result goes
 * to the view as showError or a success call. Sending a phone or email code starts the
 * SmsCountdownManager obtained from getInstance, and its ticks reach the view through one listener
 * field. checkSmsState reattaches that listener while a countdown is still running, so a recreated
 * screen picks up the remaining seconds.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;

public class ForgetPasswordPresenter implements ForgetPasswordContract.Presenter {

    private Context mContext;

    private ForgetPasswordContract.View mForgotView;
    private SmsCountdownManager mSmsManager;
    private UserManager mUserManager;

    /**
     * Forwards countdown events to the view this presenter holds; it is registered each time a
     * countdown starts or is resumed.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long left) {
            // The cast applies before the division, so the milliseconds become whole seconds by
            // integer division: 59500 left shows 59.
            mForgotView.refeshSmsCountDown((int) left / 1000);
        }

        @Override
        public void onFinish() {
            mForgotView.smsCountDownFinish();
        }
    };

    /**
     * Both managers come from getInstance rather than being created here, so the countdown state
     * lives in SmsCountdownManager, not in this presenter.
     */
    public ForgetPasswordPresenter(Context context, ForgetPasswordContract.View forgotView) {
        mContext = context;
        mForgotView = forgotView;

        mUserManager = UserManager.getInstance(mContext);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    /**
     * Phone number and then code are checked locally, and the first failing check shows its
     * message and stops; newPwd gets no local check, and the request goes out only after both
     * checks pass.
     */
    @Override
    public void doReset(final String phoneNo, String authCode, final String newPwd) {
        Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phoneNo);
        if (!pair.first) {
            mForgotView.showError(pair.second);
            return;
        }

        Pair<Boolean, String> codeResult = mUserManager.checkPhoneAuthCode(authCode);
        if (!codeResult.first) {
            mForgotView.showError(codeResult.second);
            return;
        }

        mUserManager.doForgotPassword(mContext, phoneNo, authCode, newPwd, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse t) {
                // The view receives the phone number and the new password it sent, not the server
                // response.
                mForgotView.resetSuccess(phoneNo, newPwd);
            }
        });
    }

    @Override
    public void doEmailReset(String email, String emailCode, String newPwd) {
        // Unlike doReset, no local checks are made here; email, code and password go straight to
        // UserManager, and any rejection arrives through onError.
        mUserManager.doEmailFindPsw(mContext, email, emailCode, newPwd, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                mForgotView.resetSuccess(email, newPwd);
            }
        });
    }

    @Override
    public void checkSmsState() {
        // With no countdown running there is nothing to resume, so the view keeps its current
        // state.
        if (mSmsManager.isFinished()){
            return;
        }

        // 短信倒计时处理
        mForgotView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
        // The display is set once before the listener is registered, so the seconds show at once
        // instead of at the next tick.
        mSmsManager.setCountdownListener(mCountdownListener);
    }

    @Override
    public void refreshCode() {
        // When the countdown has ended the view is told it finished; while it still runs, reset is
        // called on the manager instead.
        if (mSmsManager.isFinished()) {
            mForgotView.smsCountDownFinish();
        } else {
            mSmsManager.reset();
        }
    }

    @Override
    public void sendSmsCode(final String phoneNo) {
        Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phoneNo);
        if (!pair.first) {
            mForgotView.showError(pair.second);
            return;
        }

        mUserManager.sendForgotSmsCode(mContext, phoneNo, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse t) {
                mForgotView.sendSmsSucc();
                // The listener is attached before start so the first tick already reaches the
                // view.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }

    @Override
    public void sendEmailCode(String email, String type) {
        // While a countdown runs, no email request is sent and the view gets sendEmailSucc with
        // false, because isFinished is false on this path; a completed send passes true.
        if (!mSmsManager.isFinished()) {
            mForgotView.sendEmailSucc(mSmsManager.isFinished());
            return;
        }

        mUserManager.sendEmailCode(mContext, email, type, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                mForgotView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                mForgotView.sendEmailSucc(true);
                // Email codes use the same countdown as SMS codes, so a running email countdown
                // also stops the next sendEmailCode until it ends.
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }
}
