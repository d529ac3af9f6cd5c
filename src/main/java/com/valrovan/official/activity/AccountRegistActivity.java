/*
 * Runs the account registration screen. The user enters an account, a password and a confirmation,
 * and must tick the agreement box before submit does anything. Valid input goes to
 * AccountRegPresenter.regAccount. On success, regAccountSucc reports the registration through
 * CallbackHelper and signs in at once with the same credentials through LoginPresenter;
 * onLoginSuccess then runs checkCert and closes the screen. All clicks go through the one inner
 * AccountRegistEvent listener, which tells the views apart by id.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.valrovan.official.vo.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegistActivity extends BaseActivity implements
		AccountRegContract.View, LoginContract.View {

	private EditText mAccountEdt;

	private EditText mPswEdt;
	private RelativeLayout mPswSee;
	private ImageView mPswSeeView;
	private EditText mPswSureEdt;
	private RelativeLayout mPswSureSee;
	private ImageView mPswSureSeeView;

	private Button mSubmitBtn;
	private RelativeLayout mBackIbtn;
	private RelativeLayout mCloseBtn;

	private CheckBox mProtocalChk;
	private TextView mProtocalTxt;
	private TextView mUserTxt;

	private AccountRegistEvent mEvent;

	// 显示或隐藏密码
	private Boolean isPswCanSee = false;
	/**
	 * Tracks the confirmation field on its own; both flags start false and change only in the two
	 * toggle methods below.
	 */
	private Boolean isPswSureCanSee = false;

	private AccountRegContract.Presenter mPresenter;
	private LoginContract.Presenter mLoginPresenter;

	/**
	 * The listener and both presenters are created at construction, before onCreate has inflated
	 * any view; the activity is passed to each presenter.
	 */
	public AccountRegistActivity() {
		this.mEvent = new AccountRegistEvent();
		this.mPresenter = new AccountRegPresenter(this, this);
		this.mLoginPresenter = new LoginPresenter(this, this);
	}

	public static void startAccountRegist(Activity activity) {
		activity.startActivity(new Intent(activity, AccountRegistActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Back press takes the same path as the on-screen back button, which only finishes the
		// activity.
		mEvent.back();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("ln5_account_regist"));

		setupViews();
	}

	private void setupViews() {
		// View ids are resolved by name through id(), and each cast must match the view type in
		// the ln5_account_regist layout.
		this.mBackIbtn = (RelativeLayout) this
				.findViewById(id("ln5_account_regist_back_ibtn"));
		this.mCloseBtn = (RelativeLayout) this
				.findViewById(id("ln5_account_regist_close_ibtn"));
		this.mAccountEdt = (EditText) this
				.findViewById(id("ln5_account_regist_accout_edt"));
		this.mPswEdt = (EditText) this
				.findViewById(id("ln5_account_regist_psw_edt"));
		this.mPswSee = (RelativeLayout) this
				.findViewById(id("ln5_account_regist_password_see"));
		this.mPswSeeView = (ImageView) this
				.findViewById(id("ln5_account_regist_password_see_btn"));
		this.mPswSureEdt = (EditText) this
				.findViewById(id("ln5_account_regist_sure_psw_edt"));
		this.mPswSureSee = (RelativeLayout) this
				.findViewById(id("ln5_account_regist_sure_password_see"));
		this.mPswSureSeeView = (ImageView) this
				.findViewById(id("ln5_account_regist_sure_password_see_btn"));
		this.mSubmitBtn = (Button) this
				.findViewById(id("ln5_account_regist_submit_btn"));
		this.mProtocalChk = (CheckBox) this
				.findViewById(id("ln5_account_regist_protocal_chk"));
		this.mProtocalTxt = (TextView) this
				.findViewById(id("ln5_account_regist_protocal_txt"));
		this.mUserTxt = (TextView) this
				.findViewById(id("ln5_account_regist_user_txt"));

		// The single mEvent handles every click and tells views apart in onClick by comparing ids.
		this.mBackIbtn.setOnClickListener(this.mEvent);
		this.mCloseBtn.setOnClickListener(this.mEvent);
		this.mPswSee.setOnClickListener(this.mEvent);
		this.mPswSureSee.setOnClickListener(this.mEvent);
		this.mProtocalTxt.setOnClickListener(this.mEvent);
		this.mUserTxt.setOnClickListener(this.mEvent);
		this.mSubmitBtn.setOnClickListener(this.mEvent);

		this.mUserTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.mProtocalTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		if (ValroVanContext.initResultBean.isGuest) {
		}
		// For ValroVan the agreement box starts unchecked, so the user has to tick it before submit
		// is allowed.
		if (ValroVanContext.initResultBean.isValroVan) {
			// Sets the box to unchecked after inflation whenever the init result has isValroVan
			// set.
			this.mProtocalChk.setChecked(false);
		}
	}

	@Override
	public boolean isAgreeProto() {
		// Reads the checkbox at the moment of the call, so the presenter sees the user's current
		// choice.
		return this.mProtocalChk.isChecked();
	}

	@Override
	public void regAccountSucc(String account,String password) {
		// Builds the user from the credentials just registered, so the user is signed in without
		// typing them again.
		UserBean currentUser = new UserBean();
		currentUser.setAccount(account);
		currentUser.setPassword(password);
		currentUser.setType(11);

		JSONObject jsonData = new JSONObject();
		// put with constant keys and string values does not throw here; the catch is there only
		// because JSONException is a checked exception.
		try {
			jsonData.put("type", "account");
			jsonData.put("is_update", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The registration callback fires before the login starts, so listeners learn of the new
		// account even if the login then fails.
		CallbackHelper.onRegisterSuccess(account, jsonData);
		mLoginPresenter.doLogin(currentUser);
	}

	@Override
	public void onLoginSuccess(UserBean user) {
		// checkCert runs before finish, while this activity is still alive.
		checkCert(user);
		finish();
	}

	@Override
	public void onEmailLoginSuccess(UserBean user) {

	}

	private class AccountRegistEvent implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == mBackIbtn.getId()) {
				back();
			} else if (v.getId() == mCloseBtn.getId()) {
				// 关闭当前界面
				finish();
			} else if (v.getId() == mProtocalTxt.getId()
					|| v.getId() == mUserTxt.getId()) {
				// 用户协议/隐私声明
				readProtocal();
			} else if (v.getId() == mSubmitBtn.getId()) {
				// A submit with the box unchecked only shows a toast; no validation or request
				// happens.
				if(mProtocalChk.isChecked()){
					submit();
				}else {
					Toast.makeText(AccountRegistActivity.
							this, "请勾选同意用户协议及隐私协议", Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == mPswSee.getId()) {
				// 切换密码可见性
				psw_can_see_or_no();
			} else if (v.getId() == mPswSureSee.getId()) {
				// 切换确认密码可见性
				psw_sure_can_see_or_no();
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean sure) {

		}

		/**
		 * 返回
		 */
		void back() {
			// 关闭当前Activity
			finish();

		}

		/**
		 * 查看用户协议和隐私声明
		 */
		void readProtocal() {
			// 判断是否初始化成功
			if (ValroVanContext.isInitSucc()) {
				// Only reached after isInitSucc, so initResultBean already holds the agreement
				// URL.
				String readUrl = ValroVanContext.initResultBean.protocalUrl;
				NoticeDialogActivity.showWebDialog(AccountRegistActivity.this,
						readUrl, null);
			} else {
				Toast.makeText(
						AccountRegistActivity.this,
						string("ln4_account_regist_protocol_fail"),
						Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * 游客登录
		 */
		void guestLogin() {
			mLoginPresenter.doGuestLogin();
		}

		/**
		 * 账号注册
		 */
		void submit() {
			// 账号为空
			if (mAccountEdt.getText().toString().equals("")
					|| mAccountEdt
							.getText()
							.toString()
							.equals(string("ln4_account_regist_account_hint"))) {
				// Checks run in order, and the first failure shows its single toast and returns.
				// Text equal to the hint or placeholder string counts as empty. Nothing is
				// trimmed, so an account made only of spaces passes.
				Toast.makeText(AccountRegistActivity.this, "账号不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 密码不能为空
			if (mPswEdt.getText().toString().equals("")
					|| mPswEdt.getText().toString().equals("请输入登录密码")) {
				Toast.makeText(AccountRegistActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 确认密码不能为空
			if (mPswSureEdt.getText().toString().equals("")
					|| mPswSureEdt.getText().toString().equals("请再次输入您的登录密码")) {
				Toast.makeText(AccountRegistActivity.this, "再次确认密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 密码与确认密码不一致
			if (!mPswEdt.getText().toString()
					.equals(mPswSureEdt.getText().toString())) {
				// For example, a password "abc" with confirmation "abd" stops here and sends no
				// request.
				Toast.makeText(AccountRegistActivity.this, "两次输入的密码不一致，请检查",
						Toast.LENGTH_SHORT).show();
				// Only input that passes all four checks reaches the presenter, which gets the raw
				// untrimmed text; success comes back through regAccountSucc.
				return;
			}
			// 发起注册请求
			mPresenter.regAccount(mAccountEdt.getText().toString(), mPswEdt
					.getText().toString());
		}

	}

	void psw_can_see_or_no() {
		// The first tap flips false to true, shows plain text through
		// HideReturnsTransformationMethod and sets the ln5_psw_no_see icon; the next tap masks the
		// field again and sets ln5_psw_can_see.
		if (isPswCanSee) {
			isPswCanSee = false;
			mPswEdt.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			mPswSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
		} else {
			isPswCanSee = true;
			mPswEdt.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			mPswSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
		}
	}

	void psw_sure_can_see_or_no() {
		// Same toggle for the confirmation field, driven by its own flag so the two fields can
		// differ.
		if (isPswSureCanSee) {
			isPswSureCanSee = false;
			mPswSureEdt.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_can_see"));
		} else {
			isPswSureCanSee = true;
			mPswSureEdt.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			mPswSureSeeView.setBackgroundResource(drawable("ln5_psw_no_see"));
		}
	}
}
