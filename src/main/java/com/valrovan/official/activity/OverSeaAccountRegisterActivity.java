/*
 * Lets a user create an account from a name and password, with links to email registration, guest
 * login and the terms page, and signs the new account in once the server accepts it. One click
 * listener routes taps from every wired view, and submit checks that both fields are non-empty
 * before handing them to the registration presenter. The presenter answers through regAccountSucc,
 * which reports the registration through CallbackHelper and then passes the same credentials to
 * the login presenter. That presenter's onLoginSuccess runs checkCert and closes the screen.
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
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.AccountRegPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaAccountRegisterActivity extends BaseActivity implements
		AccountRegContract.View, LoginContract.View {
	private RelativeLayout back_btn;
	private TextView protocol;

	private Button email_register_btn;
	private Button guest_login_btn;
	private Button submit_btn;
	private EditText account_edit;
	private EditText psw_edit;
	// 密碼能否可見
	private ImageView mPswSeeView;
	private RelativeLayout mPswSeeBtn;
	private CheckBox user_agreement;

	/**
	 * A single listener instance handles every clickable view and tells them apart by view id.
	 */
	private OvsAccountRegisterActivityEvent mEvent = new OvsAccountRegisterActivityEvent();

	/**
	 * Both presenters are built at field initialisation with this activity as their view, so they
	 * exist before onCreate runs and report back through the View methods this class implements.
	 */
	private AccountRegContract.Presenter mPresenter = new AccountRegPresenter(
			this, this);

	// 登入中介
	private LoginContract.Presenter mLoginPresenter = new LoginPresenter(this,
			this);

	// 是否顯示密碼
	private Boolean isPswCanSee = false;

	/**
	 * Starts a new instance on top of the caller without finishing it; the email screen uses this
	 * to switch here, so switching back and forth stacks screens.
	 */
	public static void startAccountRegister(Activity act) {
		Intent intent = new Intent(act, OverSeaAccountRegisterActivity.class);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layout("ln_ovs_account_register"));

		// setupView must run before setListener, because the listener wiring dereferences the
		// views that setupView looks up.
		setupView();
		setListener();
	}

	private void setupView() {
		back_btn = (RelativeLayout) findViewById(id("ln_ovs_account_register_back_btn"));
		protocol = (TextView) findViewById(id("ln_account_ovs_protocol"));

		email_register_btn = (Button) findViewById(id("ln_ovs_account_to_account_register_btn"));
		guest_login_btn = (Button) findViewById(id("ln_ovs_account_guest_btn"));
		user_agreement = (CheckBox) findViewById(id("ln_ovs_account_register_protocal_chk"));
		account_edit = (EditText) findViewById(id("ln_ovs_account_register_edt"));
		psw_edit = (EditText) findViewById(id("ln_ovs_account_register_psw_edt"));
		mPswSeeView = (ImageView) findViewById(id("ln_ovs_account_register_password_see_btn"));
		mPswSeeBtn = (RelativeLayout) findViewById(id("ln_ovs_account_register_password_see"));
		submit_btn = (Button) findViewById(id("ln_ovs_account_register_submit_btn"));

		// Puts the password field in the default typeface, which it keeps whether the text is
		// masked or shown.
		psw_edit.setTypeface(Typeface.DEFAULT);
	}

	private void setListener() {
		back_btn.setOnClickListener(mEvent);
		email_register_btn.setOnClickListener(mEvent);
		protocol.setOnClickListener(mEvent);
		guest_login_btn.setOnClickListener(mEvent);
		mPswSeeBtn.setOnClickListener(mEvent);
		submit_btn.setOnClickListener(mEvent);
	}

	private class OvsAccountRegisterActivityEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ids are compared in turn and the first match wins, so every wired view needs a
			// distinct id in the layout.
			if (v.getId() == back_btn.getId()) {
				finish();
			} else if (v.getId() == email_register_btn.getId()) {
				OverSeaEmailRegisterActivity
						.startEmailRegister(OverSeaAccountRegisterActivity.this);
			} else if (v.getId() == protocol.getId()) {
				// 服務條款
				ProtocolActivity.showProtocolDialog(
						OverSeaAccountRegisterActivity.this,
						string("ln_notice_protocol"),
						ValroVanContext.initResultBean.protocalUrl);
			} else if (v.getId() == guest_login_btn.getId()) {
				// 遊客登入
				mLoginPresenter.doGuestLogin();
			} else if (v.getId() == mPswSeeBtn.getId()) {
				// 密碼能否可見
				psw_can_see_or_no();
			} else if (v.getId() == submit_btn.getId()) {
				// 帳號註冊
				submit();
			}
		}

		/**
		 * 帳號註冊
		 */
		void submit() {
			// Only an exactly empty string is rejected, so an account of " " passes on to the
			// presenter; with both fields empty only the account toast appears, because the
			// account is checked first.
			if (account_edit.getText().toString().equals("")) {
				Toast.makeText(
						OverSeaAccountRegisterActivity.this,
						ResourcesUtil.get().getString("ln_ovs_account_no_empty"),
						Toast.LENGTH_SHORT).show();
			} else if (psw_edit.getText().toString().equals("")) {
				Toast.makeText(
						OverSeaAccountRegisterActivity.this,
						ResourcesUtil.get().getString("ln_ovs_upass_no_empty"),
						Toast.LENGTH_SHORT).show();
			} else {
				// The agreement checkbox is not read here; the presenter can query it through
				// isAgreeProto.
				mPresenter.regAccount(account_edit.getText().toString(),
						psw_edit.getText().toString());
			}
		}

		/**
		 * 密碼是否可見
		 */
		void psw_can_see_or_no() {
			// The flag starts false, so the first tap shows the password in plain text and swaps
			// the icon, and the next tap masks it again.
			if (isPswCanSee) {
				isPswCanSee = false;
				psw_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
			} else {
				isPswCanSee = true;
				psw_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
			}
		}
	}

	@Override
	public void onLoginSuccess(UserBean bean) {
		// Reached after the login started in regAccountSucc succeeds; checkCert gets the logged-in
		// bean before the screen closes.
		this.checkCert(bean);
		finish();
	}

	@Override
	public void onEmailLoginSuccess(UserBean bean) {
	}

	@Override
	public boolean isAgreeProto() {
		return user_agreement.isChecked();
	}

	@Override
	public void regAccountSucc(String account, String password) {
		//	注册成功和登入成功分别上报
		UserBean bean = new UserBean();
		bean.setAccount(account);
		bean.setPassword(password);
		bean.setType(11);

		JSONObject rawData = new JSONObject();
		try {
			rawData.put("type", "account");
			rawData.put("is_update", "true");

		} catch (JSONException e) {
			// put with a literal key and a string value does not throw, so this catch only
			// satisfies the checked exception.
			e.printStackTrace();
		}
		// Registration is reported to the callback before login starts, so the host hears of the
		// new account even if the login that follows fails.
		CallbackHelper.onRegisterSuccess(account, rawData);

		// Logs in with the credentials just registered, and the result comes back through
		// onLoginSuccess.
		mLoginPresenter.doLogin(bean);
	}
}
