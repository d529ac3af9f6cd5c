/*
 * sendEmailCode validates the address. While the shared countdown is still running, it reports a
 * code that is not new and sends nothing; otherwise it sends the code and starts the countdown,
 * whose ticks reach the view in seconds. regEmail checks the agreement box, the address, the code
 * and the password in that order, stopping at the first failure before the register request.
 * refreshCode either tells the view the countdown has ended or calls reset on the running
 * countdown.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.EmailRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.ResourcesUtil;

/**
 * 邮箱验证码（登录/注册）与邮箱注册；倒计时与短信共用 SmsCountdownManager
 */
public class EmailRegistPresenter implements EmailRegistContract.Presenter {

    private Context mContext;
    private EmailRegistContract.View mEmailView;
    private UserManager mUserManager;
    private SmsCountdownManager mSmsManager;

    /**
     * Remaining milliseconds become whole seconds: 12,400 gives 12.
     */
    private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
        @Override
        public void onTick(long left) {
            mEmailView.refeshCodeCountDown((int) left / 1000);
        }

        @Override
        public void onFinish() {
            mEmailView.codeCountDownFinish();
        }
    };

    public EmailRegistPresenter(Context context, EmailRegistContract.View emailView) {
        mContext = context;
        mEmailView = emailView;

        mUserManager = UserManager.getInstance(mContext);
        mSmsManager = SmsCountdownManager.getInstance();
    }

    @Override
    public void sendEmailCode(final String email, String type) {
        Pair<Boolean, String> pair = mUserManager.checkEmailValid(email);
        if (!pair.first) {
            mEmailView.showError(pair.second);
            return;
        }

        // 倒计时未结束时不重新发送
        if (!mSmsManager.isFinished()) {
            // For example, a second tap 20 seconds into the countdown reaches the view with
            // isNewCode false, and no request is sent.
            mEmailView.sendCodeSucc(email, false);
            return;
        }

        // type is passed through unchanged, "1" for login and "2" for register, and it shares the
        // countdown with SMS codes.
        mUserManager.sendEmailCode(mContext, email, type, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mEmailView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                mEmailView.sendCodeSucc(email, true);
                mSmsManager.setCountdownListener(mCountdownListener);
                mSmsManager.start();
            }
        });
    }

    @Override
    public void regEmail(final String email, String code, final String upass) {
        // 检查协议是否勾选
        if (!mEmailView.isAgreeProto()) {
            // The message is found by resource name through ResourcesUtil, then loaded with the
            // context's getString.
            mEmailView.showError(mContext.getString(ResourcesUtil.get().getString("ln_ovs_agree_protocol")));
            return;
        }

        Pair<Boolean, String> pair = mUserManager.checkEmailValid(email);
        if (!pair.first) {
            mEmailView.showError(pair.second);
            return;
        }

        Pair<Boolean, String> codeResult = mUserManager.checkEmailAuthCode(code);
        if (!codeResult.first) {
            mEmailView.showError(codeResult.second);
            return;
        }

        // The password is checked last, so an invalid address or code is reported first.
        Pair<Boolean, String> pswResult = mUserManager.checkPassword(upass);
        if (!pswResult.first) {
            mEmailView.showError(pswResult.second);
            return;
        }

        // 请求参数顺序为 (email, code, upass)
        mUserManager.doEmailRegister(mContext, email, code, upass, new IResponse<BaseResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ValroVanException e) {
                mEmailView.showError(e.getMessage());
            }

            @Override
            public void onComplete(BaseResponse data) {
                // The view receives the email and password used for registration, not values
                // returned by the server.
                mEmailView.regEmailSucc(email, upass);
            }
        });
    }

    @Override
    public void refreshCode() {
        // When the countdown has finished the view only resets its button; otherwise the running
        // countdown is reset.
        if (mSmsManager.isFinished()) {
            mEmailView.codeCountDownFinish();
        } else {
            mSmsManager.reset();
        }
    }
}
