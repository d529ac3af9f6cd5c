/*
 * Runs phone registration and the sending of SMS codes for both registration and login. Only one
 * static instance exists: getInstance builds it on the first call, and later calls ignore their
 * arguments, so a new screen must call refreshRegView to receive callbacks. The last phone number
 * and code type that were sent successfully are kept next to the shared countdown. A repeat
 * request for the same number and type then skips the network, and checkSmsState restores the
 * countdown only for the matching type.
 */
package com.valrovan.official.contract.impl;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.ResourcesUtil;

/**
 * 手机注册
 *
 */
public class MobileRegistPresenter implements MobileRegistContract.Presenter {

	private static MobileRegistPresenter sInstance;

	private Context mContext;
	private MobileRegistContract.View mRegView;

	/**
	 * Set only when a send succeeds, together with mLastSmsCodeType.
	 */
	private String mPhoneNo;
	private UserManager mUserManager;

	public static final int SMS_CODE_TYPE_LOGIN = 1;
	public static final int SMS_CODE_TYPE_REG = 2;

	/**
	 * checkSmsState resumes a countdown only when its codeType equals this value; 0 means no code
	 * has been sent yet.
	 */
	private int mLastSmsCodeType = 0;

	private SmsCountdownManager mSmsManager;

	private SmsCountdownManager.CountdownListener mCountdownListener = new SmsCountdownManager.CountdownListener() {
		@Override
		public void onTick(long left) {
			// Integer division after the cast drops the fraction: 1999 ms left shows 1.
			mRegView.refeshSmsCountDown((int) left / 1000);
		}

		@Override
		public void onFinish() {
			mRegView.smsCountDownFinish();
		}
	};

	private MobileRegistPresenter(Context context, MobileRegistContract.View regView) {
		mContext = context;
		mRegView = regView;

		mUserManager = UserManager.getInstance(mContext);
		mSmsManager = SmsCountdownManager.getInstance();
	}

	public static MobileRegistPresenter getInstance(Context context, MobileRegistContract.View regView) {
		if (sInstance == null) {
			sInstance = new MobileRegistPresenter(context, regView);
		}
		return sInstance;
	}

	@Override
	public void refreshRegView(MobileRegistContract.View regView) {
		mRegView = regView;
	}

	@Override
	public void checkSmsState(int codeType) {
		// Example: a login code (type 1) was sent and the register screen asks with type 2; the
		// method returns without resuming, and it tells the view only when the countdown has
		// already ended.
		if (mSmsManager.isFinished() || codeType != mLastSmsCodeType) {
			if (mSmsManager.isFinished()) {
				mRegView.smsCountDownFinish();
			}
			return;
		}

		// The number is replayed to the view before the remaining seconds, then the listener is
		// reattached so the ticks continue.
		mRegView.sendSmsSucc(mPhoneNo);
		mRegView.refeshSmsCountDown((int) mSmsManager.getTimeLeft() / 1000);
		mSmsManager.setCountdownListener(mCountdownListener);
	}

	@Override
	public void sendSmsCode(final String phoneNo) {
		Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phoneNo);
		if (!pair.first) {
			mRegView.showError(pair.second);
			return;
		}

		// Same number and code type while a countdown runs: the view is told the code was sent and
		// no new request is made.
		if (!mSmsManager.isFinished() && mPhoneNo != null && mPhoneNo.equals(phoneNo)
				&& mLastSmsCodeType == SMS_CODE_TYPE_REG) {
			mRegView.sendSmsSucc(mPhoneNo);
			return;
		}

		// mPhoneNo and the type change only on success, so a failed send leaves the earlier state
		// in place for the repeat check.
		mUserManager.sendSmsCodeForReg(mContext, phoneNo, new IResponse<BaseResponse>() {
			@Override
			public void onStart() {}

			@Override
			public void onError(ValroVanException e) {
				mRegView.showError(e.getMessage());
			}

			@Override
			public void onComplete(BaseResponse t) {
				mPhoneNo = phoneNo;
				mLastSmsCodeType = SMS_CODE_TYPE_REG;

				mRegView.sendSmsSucc(mPhoneNo);
				mSmsManager.setCountdownListener(mCountdownListener);
				mSmsManager.start();
			}
		});
	}

	@Override
	public void sendSmsCodeForLogin(final String phoneNo) {
		Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phoneNo);
		if (!pair.first) {
			mRegView.showError(pair.second);
			return;
		}

		// Same check as in sendSmsCode but for login codes; a running registration countdown for
		// the same number does not match, so a new login code is requested.
		if (!mSmsManager.isFinished() && mPhoneNo != null && mPhoneNo.equals(phoneNo)
				&& mLastSmsCodeType == SMS_CODE_TYPE_LOGIN) {
			mRegView.sendSmsSucc(mPhoneNo);
			return;
		}

		mUserManager.sendSmsCodeForLogin(mContext, phoneNo, new IResponse<BaseResponse>() {
			@Override
			public void onStart() {}

			@Override
			public void onError(ValroVanException e) {
				mRegView.showError(e.getMessage());
			}

			@Override
			public void onComplete(BaseResponse t) {
				mPhoneNo = phoneNo;
				mLastSmsCodeType = SMS_CODE_TYPE_LOGIN;

				mRegView.sendSmsSucc(mPhoneNo);
				mSmsManager.setCountdownListener(mCountdownListener);
				// start is called whether or not a countdown for another number or type was
				// running.
				mSmsManager.start();
			}
		});
	}

	/**
	 * Checks run in the order agreement, phone, code, password; the first failure shows its
	 * message and stops, so only one error shows at a time.
	 */
	@Override
	public void regAccount(final String phoneNo, String authCode, final String psw) {
		// 检查协议是否勾选
		if (!mRegView.isAgreeProto()) {
			// The message is looked up by resource name through ResourcesUtil and then resolved
			// with the context.
			mRegView.showError(mContext.getString(ResourcesUtil.get().getString("ln4_mobile_regist_protocol_check")));
			return;
		}

		Pair<Boolean, String> pair = mUserManager.checkPhoneNo(phoneNo);
		if (!pair.first) {
			mRegView.showError(pair.second);
			return;
		}

		Pair<Boolean, String> codeResult = mUserManager.checkPhoneAuthCode(authCode);
		if (!codeResult.first) {
			mRegView.showError(codeResult.second);
			return;
		}

		Pair<Boolean, String> pswResult = mUserManager.checkPassword(psw);
		if (!pswResult.first) {
			mRegView.showError(pswResult.second);
			return;
		}

		mUserManager.doMobileReg(mContext, phoneNo, authCode, psw, new IResponse<BaseResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(ValroVanException e) {
				mRegView.showError(e.getMessage());
			}

			@Override
			public void onComplete(BaseResponse data) {
				// The view receives the number and password that were sent, not the server
				// response.
				mRegView.regMobileSucc(phoneNo, psw);
			}
		});
	}
}
