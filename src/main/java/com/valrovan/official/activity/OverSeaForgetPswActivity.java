/*
 * Resets a forgotten password by email: the user requests a code, enters it with a new password,
 * and is then signed in with that new password. One inner listener validates the fields and calls
 * the forget-password presenter. That presenter reports back through sendEmailSucc, the countdown
 * callbacks and resetSuccess. resetSuccess passes the email and new password to the login
 * presenter, whose onLoginSuccess runs checkCert, calls refreshCode on the forget-password
 * presenter and closes the screen.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrovan.official.contract.ForgetPasswordContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.ForgetPasswordPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

public class OverSeaForgetPswActivity extends BaseActivity implements
		ForgetPasswordContract.View, LoginContract.View {
	private RelativeLayout back_btn;
	private EditText email_edit;
	private EditText upass_edit;
	private EditText code_edit;
	private Button send_code_btn;
	private Button submit_btn;

	// 密碼能否可見
	private ImageView mPswSeeView;
	private RelativeLayout mPswSeeBtn;

	// 事件
	private OvsSeaForgetPswActivityEvent mEvent = new OvsSeaForgetPswActivityEvent();

	/**
	 * Both presenters get this activity as their view, so their results come back through the View
	 * methods below.
	 */
	private LoginContract.Presenter mLoginPres = new LoginPresenter(this, this);
	private ForgetPasswordContract.Presenter mForgetPres = new ForgetPasswordPresenter(this,
			this);

    /**
     * Flips on each tap of the visibility button, starting from the masked state.
     */
    private Boolean isPswCanSee = false;

	/**
	 * Opens the reset screen on top of the caller, which stays in the back stack.
	 */
	public static void startForgetPsw(Activity act) {
		Intent intent = new Intent(act, OverSeaForgetPswActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layout("ln_ovs_forget_psw"));

		setupView();
		setListener();
	}

	private void setupView() {
		back_btn = (RelativeLayout) findViewById(id("ln_ovs_forget_psw_back_btn"));
		email_edit = (EditText) findViewById(id("ln_ovs_forget_psw_edt"));
		code_edit = (EditText) findViewById(id("ln_ovs_forget_psw__code_edt"));
		upass_edit = (EditText) findViewById(id("ln_ovs_forget_new_psw_edt"));
		send_code_btn = (Button) findViewById(id("ln_ovs_forget_psw_code_btn"));
		mPswSeeBtn = (RelativeLayout) findViewById(id("ln_ovs_email_register_password_see"));
		mPswSeeView = (ImageView) findViewById(id("ln_ovs_forget_new_password_see_btn"));
		submit_btn = (Button) findViewById(id("ln_ovs_forget_psw_submit_btn"));
		// Puts the new-password field in the default typeface, which it keeps whether the text is
		// masked or shown.
		upass_edit.setTypeface(Typeface.DEFAULT);
		// For a returned language code of "vi" or "in", the send-code button text drops to size 8.
		if("vi".equals(AndroidUtil.getHttpAcceptLanguage())
				|| "in".equals(AndroidUtil.getHttpAcceptLanguage())){
			send_code_btn.setTextSize(8);
		}
	}

	private void setListener() {
		back_btn.setOnClickListener(mEvent);
		mPswSeeBtn.setOnClickListener(mEvent);
		send_code_btn.setOnClickListener(mEvent);
		submit_btn.setOnClickListener(mEvent);
	}

	
	private class OvsSeaForgetPswActivityEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Four views are wired, and each tap is matched against their ids in turn.
			if (v.getId() == back_btn.getId()) {
				finish();
			} else if (v.getId() == send_code_btn.getId()) {
				sendCode();
			} else if (v.getId() == submit_btn.getId()) {
				submit();
			} else if (v.getId() == mPswSeeBtn.getId()) {
				psw_can_see_or_no();
			}

		}

		/**
		 * 發送信箱認證碼
		 */
		void sendCode() {
			// An exactly empty email stops the request with a toast; any other text, even spaces,
			// goes to the presenter.
			if (email_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaForgetPswActivity.this,
						ResourcesUtil.get().getString("ln_ovs_email_no_empty"), Toast.LENGTH_SHORT).show();
			} else {
				// 認證碼類型：重設密碼
				mForgetPres.sendEmailCode(email_edit.getText().toString(),
						"3");
			}
		}

		/**
		 * 送出重設密碼
		 */
		void submit() {
			// Checks email, then code, then new password, and reports only the first empty one;
			// for example, with a filled email and an empty code and password, only the code toast
			// appears.
			if (email_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaForgetPswActivity.this,
						ResourcesUtil.get().getString("ln_ovs_email_no_empty"), Toast.LENGTH_SHORT).show();
			} else if (code_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaForgetPswActivity.this,
						ResourcesUtil.get().getString("ln_ovs_code_no_empty"), Toast.LENGTH_SHORT).show();
			} else if (upass_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaForgetPswActivity.this,
						ResourcesUtil.get().getString("ln_ovs_upass_no_empty"), Toast.LENGTH_SHORT).show();
			} else {
				// The presenter reports a completed reset through resetSuccess, passing an email
				// and a password.
				mForgetPres.doEmailReset(email_edit.getText().toString(),
						code_edit.getText().toString(), upass_edit.getText()
								.toString());
			}

		}

		/**
		 * 密碼是否可見
		 */
		void psw_can_see_or_no() {
			// Starts false, so the first tap reveals the new password and sets the open-eye icon,
			// and the next tap masks it again.
			if (isPswCanSee) {
				isPswCanSee = false;
				upass_edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
			} else {
				isPswCanSee = true;
				upass_edit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
			}
		}

	}

	@Override
	public void resetSuccess(String email, String upass) {
		UserBean bean = new UserBean();
		bean.setAccount(email);
		bean.setPassword(upass);
		// Signs in with the password just set, so a successful reset ends in onLoginSuccess.
		mLoginPres.doLogin(bean);
	}

	/**
	 * Left empty; this screen only ever requests email codes.
	 */
	@Override
	public void sendSmsSucc() {
	}

	@Override
	public void sendEmailSucc(boolean isSendSuccess) {
		// Both outcomes arrive through this one callback, and the flag picks between two toasts.
		if (isSendSuccess) {
			Toast.makeText(this, string("ln_ovs_sms_send_success"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, string("ln_ovs_sms_send_success_already"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void refeshSmsCountDown(int time) {
		// Writes the seconds left on the send button; for example, 15 shows as "15s".
		send_code_btn.setText(time + "s");
	}

	@Override
	public void smsCountDownFinish() {
		// Restores the label and re-enables the button when the countdown ends.
		send_code_btn.setText(string("ln_ovs_email_register_send_code_btn"));
		send_code_btn.setEnabled(true);
	}

	@Override
	public void onLoginSuccess(UserBean bean) {
		// checkCert runs on the logged-in bean, then refreshCode on the forget-password presenter,
		// then the screen closes.
		this.checkCert(bean);
		mForgetPres.refreshCode();
		finish();
	}

	@Override
	public void onEmailLoginSuccess(UserBean bean) {
	}

}
