/*
 * Registers an account by email: the user requests a verification code, then submits email, code
 * and password, and the new account is signed in straight away. Taps reach one inner listener,
 * which validates the fields and calls the email-registration presenter. That presenter answers
 * through sendCodeSucc, the countdown callbacks and regEmailSucc. regEmailSucc hands the
 * credentials to the login presenter, whose onLoginSuccess runs checkCert, calls refreshCode on
 * the email presenter and closes the screen. A button jumps to the account-name registration
 * screen, which links back here.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.EmailRegistContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.EmailRegistPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

public class OverSeaEmailRegisterActivity extends BaseActivity implements
		EmailRegistContract.View, LoginContract.View {
	private RelativeLayout back_btn;
	private TextView protocol;
	private Button account_register_btn;
	private Button guest_login_btn;
	private EditText email_edit;
	private Button send_code_btn;
	private EditText code_edit;
	private EditText upass_edit;
	private Button submit_btn;
	private CheckBox user_agreement;
	/**
	 * One listener instance serves all seven wired views and matches them by id.
	 */
	private OvsAccountRegisterActivityEvent mEvent = new OvsAccountRegisterActivityEvent();

	// 是否顯示密碼
	private Boolean isPswCanSee = false;

	// 密碼能否可見
	private ImageView mPswSeeView;
	private RelativeLayout mPswSeeBtn;

	// 登入中介者
	private LoginContract.Presenter mLoginPres = new LoginPresenter(this, this);
	// 信箱中介者
	private EmailRegistContract.Presenter mEmailPres = new EmailRegistPresenter(this, this);

	/**
	 * Opens this screen on top of the caller; the account registration screen calls it from its
	 * email button.
	 */
	public static void startEmailRegister(Activity act) {
		Intent intent = new Intent(act, OverSeaEmailRegisterActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layout("ln_ovs_email_register"));

		setupView();
		setListener();

	}

	private void setupView() {
		back_btn = (RelativeLayout) findViewById(id("ln_ovs_email_register_back_btn"));
		account_register_btn = (Button) findViewById(id("ln_ovs_email_to_account_register_btn"));
		guest_login_btn = (Button) findViewById(id("ln_ovs_email_guest_btn"));
		email_edit = (EditText) findViewById(id("ln_ovs_email_register_edt"));
		code_edit = (EditText) findViewById(id("ln_ovs_login_email_register_code_edt"));
		upass_edit = (EditText) findViewById(id("ln_ovs_email_register_psw_edt"));
		send_code_btn = (Button) findViewById(id("ln_ovs_send_email_register_code_btn"));
		// The language code is fetched twice, and for "vi" or "in" the send-code button text is
		// cut to size 8, in the scaled-pixel units that setTextSize(float) uses.
		if("vi".equals(AndroidUtil.getHttpAcceptLanguage())
				|| "in".equals(AndroidUtil.getHttpAcceptLanguage())){
			send_code_btn.setTextSize(8);
		}
		user_agreement = (CheckBox) findViewById(id("ln_ovs_email_register_protocal_chk"));
		submit_btn = (Button) findViewById(id("ln_ovs_email_register_submit_btn"));
		mPswSeeView = (ImageView) findViewById(id("ln_ovs_email_register_password_see_btn"));
		mPswSeeBtn = (RelativeLayout) findViewById(id("ln_ovs_email_register_password_see"));
		protocol = (TextView) findViewById(id("ln_ovs_email_protocol"));

		// Puts the password field in the default typeface, which it keeps whether the text is
		// masked or shown.
		upass_edit.setTypeface(Typeface.DEFAULT);
	}

	private void setListener() {
		back_btn.setOnClickListener(mEvent);
		account_register_btn.setOnClickListener(mEvent);
		guest_login_btn.setOnClickListener(mEvent);
		protocol.setOnClickListener(mEvent);
		send_code_btn.setOnClickListener(mEvent);
		submit_btn.setOnClickListener(mEvent);
		mPswSeeBtn.setOnClickListener(mEvent);

	}

	private class OvsAccountRegisterActivityEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == back_btn.getId()) {
				finish();
			} else if (v.getId() == account_register_btn.getId()) {
				// Starts the account screen without finishing this one, so switching between the
				// two registration screens keeps stacking them.
				OverSeaAccountRegisterActivity
						.startAccountRegister(OverSeaEmailRegisterActivity.this);
			} else if (v.getId() == guest_login_btn.getId()) {
				// 遊客登入
				mLoginPres.doGuestLogin();
			} else if (v.getId() == protocol.getId()) {
				// 服務條款
				ProtocolActivity.showProtocolDialog(
					OverSeaEmailRegisterActivity.this,
					string("ln_notice_protocol"),
					ValroVanContext.initResultBean.protocalUrl);

			} else if (v.getId() == send_code_btn.getId()) {
				sendCode();
			} else if (v.getId() == submit_btn.getId()) {
				register_login();
			} else if (v.getId() == mPswSeeBtn.getId()) {
				psw_can_see_or_no();
			}
		}

		/**
		 * 發送信箱認證碼
		 */
		void sendCode() {
			// Only the email is needed to request a code; an exactly empty field shows a toast and
			// sends nothing, while whitespace is passed through.
			if (email_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaEmailRegisterActivity.this,
						ResourcesUtil.get().getString("ln_ovs_email_no_empty"), Toast.LENGTH_SHORT).show();
			} else {
				// 認證碼類型：註冊
				mEmailPres.sendEmailCode(email_edit.getText().toString(),
						"2");
			}
		}

		/**
		 * 註冊登入
		 */
		void register_login() {
			// Fields are checked in the order email, code, password, so only the first empty one
			// is reported; the agreement checkbox is left to the presenter through isAgreeProto.
			if (email_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaEmailRegisterActivity.this,
						ResourcesUtil.get().getString("ln_ovs_email_no_empty"), Toast.LENGTH_SHORT).show();
			} else if (code_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaEmailRegisterActivity.this,
						ResourcesUtil.get().getString("ln_ovs_code_no_empty"), Toast.LENGTH_SHORT).show();
			} else if (upass_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaEmailRegisterActivity.this,
						ResourcesUtil.get().getString("ln_ovs_upass_no_empty"), Toast.LENGTH_SHORT).show();
			} else {
				mEmailPres.regEmail(email_edit.getText().toString(),
						code_edit.getText().toString(), upass_edit.getText()
						.toString());
			}
		}

		/**
		 * 密碼是否可見
		 */
		void psw_can_see_or_no() {
			// Starts false, so the first tap reveals the password and sets the open-eye icon, and
			// each later tap flips both back.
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
	public void onLoginSuccess(UserBean bean) {
		// Reached after the login started by regEmailSucc succeeds: checkCert runs first, then
		// refreshCode on the email presenter, then the screen closes.
		this.checkCert(bean);
		mEmailPres.refreshCode();
		finish();
	}

	@Override
	public void onEmailLoginSuccess(UserBean bean) {
	}

	@Override
	public void sendCodeSucc(String email, boolean isSendSuccess) {
		// Both outcomes come through this one callback, and the flag picks between two toast
		// messages.
		if (isSendSuccess) {
			Toast.makeText(this, string("ln_ovs_sms_send_success"), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, string("ln_ovs_sms_send_success_already"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void refeshCodeCountDown(int time) {
		// Shows the remaining seconds on the send button for each tick the presenter reports; for
		// example, 42 becomes "42s".
		send_code_btn.setText(time + "s");
	}

	@Override
	public void codeCountDownFinish() {
		// Restores the button label and re-enables it, so a new code can be requested once the
		// countdown ends.
		send_code_btn.setText(string("ln_ovs_email_register_send_code_btn"));
		send_code_btn.setEnabled(true);
	}

	@Override
	public boolean isAgreeProto() {
		// Lets the presenter read the terms checkbox at the moment it asks.
		return user_agreement.isChecked();
	}

	@Override
	public void regEmailSucc(String email, String upass) {
		// The bean carries only the email as its account plus the password, and logging in with it
		// reports back through onLoginSuccess.
		UserBean bean = new UserBean();
		bean.setAccount(email);
		bean.setPassword(upass);
		mLoginPres.doLogin(bean);
	}
}
