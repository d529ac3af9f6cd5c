/*
 * Runs the SDK login screen. It offers email-plus-code, account-plus-password, Facebook, Google
 * and guest login, and hands each attempt to a login presenter or an email presenter. Results come
 * back through the View callbacks below: success runs checkCert and closes the screen, and
 * pressing back reports a cancel. onCreate must build the presenters, bind the views, attach
 * listeners, register the Facebook callback and set up Google in that order, because each step
 * uses what the earlier steps made. One shared click listener picks the action by view id, and
 * onActivityResult passes third-party login results to both the Facebook and Google handlers.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valrovan.official.adapter.DropdownAdapter;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.EmailRegistContract;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.contract.impl.EmailRegistPresenter;
import com.valrovan.official.contract.impl.LoginPresenter;
import com.valrovan.official.google.GoogleLoginManager;
import com.valrovan.official.google.ReportGameLogManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.Arrays;

/**
 * Title: 登录界面
 */
public class OverSeaLoginActivity extends BaseActivity implements EmailRegistContract.View, LoginContract.View {
	/**
	 * Log tag used only by the Facebook callback messages.
	 */
	private static final String TAG = "OverSeaLoginActivity";

	/**
	 * Created in setupViews and then used both to register the Facebook callback and to receive
	 * onActivityResult, so it must exist before fb_register runs.
	 */
	private CallbackManager callbackManager;
	/**
	 * Set to "facebook" when a Facebook login succeeds.
	 */
	private String channal;
	private ImageView mPswSeeView;// 是否可以看见密码
	private RelativeLayout mPswSeeBtn;
	/**
	 * Starts false to match the masked password field, and psw_can_see_or_no flips it on each tap
	 * of the eye button.
	 */
	private Boolean isPswCanSee = false;
	private RelativeLayout email_login, account_login, facebook_btn, google_btn, guest_btn;//登录类型切换按钮;fb google按钮
	private RelativeLayout account_list_btn;//登录记录下拉按钮
	private View email_select, account_select; //登录类型选中的标识
	private RelativeLayout email_login_layout, account_login_layout;//登录各个表单
	private Button email_login_btn, email_register_btn,
					account_login_btn, account_register_btn,
					email_forget_psw_btn, account_forget_psw_btn,
					code_btn;//登录按钮，注册按钮，获取验证码按钮，忘记密码按钮
	private EditText email_edit, code_edit,
					 account_edit, psw_edit;//邮箱，验证码，用户名，密码输入框
	/**
	 * Keeps the Facebook access token from the last successful Facebook login.
	 */
	private AccessToken accessToken;
	private LoginContract.Presenter mLoginPresenter = null;
	private EmailRegistContract.Presenter mEmailPres = null;
	/**
	 * Read from the "isSwitch" intent extra. It stays true until the account field is edited, and
	 * while true the account submit button does a token login with the last saved user.
	 */
	private Boolean mIsSwitch;//是否是切换帐号操作
	/**
	 * One listener instance serves every clickable view and picks the action by view id.
	 */
	private OvsLoginActivityEvent mEvent = new OvsLoginActivityEvent();

	/**
	 * Starts this screen with two extras, "showbtn" and "isSwitch"; only "isSwitch" is read back
	 * in onCreate.
	 */
	public static void startOvsLogin(Activity context, Boolean showButton,boolean isSwitch){
		Intent intent = new Intent(context,OverSeaLoginActivity.class);
		intent.putExtra("showbtn",showButton);
		intent.putExtra("isSwitch",isSwitch);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenters are built before setupViews because, in switch mode, setupViews asks the
		// login presenter for the last user.
		mLoginPresenter = new LoginPresenter(this, this);
		mEmailPres = new EmailRegistPresenter(this, this);
		mIsSwitch = getIntent().getBooleanExtra("isSwitch", false);
		// The content view has to be set before setupViews, since every findViewById there
		// searches this layout.
		setContentView(layout("ln_ovs_login"));
		setupViews();
		setListener();
		// Depends on the callbackManager that setupViews has just created.
		fb_register();
		googleInit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The screen closes first, and then the caller is told through CallbackHelper that login
		// failed with code -102, "login cancel.".
		CallbackHelper.onLoginFailure(-102, "login cancel.");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends event 111 each time the screen resumes, so it also fires when returning from the
		// register or forgot-password screens.
		ReportGameLogManager.getInstance().report(111,"sdk_game login view is showed");
	}


	private void setupViews() {
		//登录方式切换按钮
		email_login = (RelativeLayout) this.findViewById(id("ln_ovs_email_login_btn"));
		email_select = this.findViewById(id("ln_ovs_email_select"));
		email_login_layout = (RelativeLayout) this.findViewById(id("ln_ovs_email_login_layout"));

		account_login = (RelativeLayout) this.findViewById(id("ln_ovs_account_login_btn"));
		account_select = this.findViewById(id("ln_ovs_account_select"));
		account_login_layout = (RelativeLayout) this.findViewById(id("ln_ovs_account_login_layout"));

		//邮箱登录表单
		email_edit = (EditText) this.findViewById(id("ln_ovs_login_email_edt"));
		code_edit = (EditText) this.findViewById(id("ln_ovs_login_email_code_edt"));
		code_btn = (Button) this.findViewById(id("ln_ovs_send_email_code_btn"));
		// For Vietnamese ("vi") or "in" accept-language values, the send-code button text is
		// shrunk to size 8.
		if ("vi".equals(AndroidUtil.getHttpAcceptLanguage()) || "in".equals(AndroidUtil.getHttpAcceptLanguage())) {
			code_btn.setTextSize(8);
		}

		account_edit = (EditText) this.findViewById(id("ln_ovs_login_account_edt"));
		psw_edit = (EditText) this.findViewById(id("ln_ovs_login_account_psw_edt"));
		account_list_btn = (RelativeLayout) this.findViewById(id("ln_ovs_login_account_list_btn"));
		mPswSeeView = (ImageView) this.findViewById(id("ln_ovs_login_account_password_see_btn"));
		mPswSeeBtn = (RelativeLayout) this.findViewById(id("ln_ovs_login_account_password_see"));

		//登录注册和忘记密码按钮
		email_register_btn = (Button) this.findViewById(id("ln_ovs_email_register_btn"));
		email_forget_psw_btn = (Button) this.findViewById(id("ln_ovs_email_forget_psw_btn"));
		account_register_btn = (Button) this.findViewById(id("ln_ovs_account_register_btn"));
		account_forget_psw_btn = (Button) this.findViewById(id("ln_ovs_account_forget_psw_btn"));

		//第三方登录按钮
		facebook_btn = (RelativeLayout) this.findViewById(id("ln_ovs_fb_layout"));
		google_btn = (RelativeLayout) this.findViewById(id("ln_ovs_google_layout"));

		//游客登录和提交按钮
		guest_btn = (RelativeLayout) this.findViewById(id("ln_ovs_guest_layout"));
		email_login_btn = (Button) this.findViewById(id("ln_ovs_email_login_submit_btn"));
		account_login_btn = (Button) this.findViewById(id("ln_ovs_account_login_submit_btn"));

		// This manager must exist before fb_register and onActivityResult use it.
		callbackManager = CallbackManager.Factory.create();   //facebook callbackManager
		psw_edit.setTypeface(Typeface.DEFAULT);

		//邮箱登陆按钮
		if(ValroVanContext.is_mail.equals("1")){
			email_login.setVisibility(View.VISIBLE);
		} else{
			email_login.setVisibility(View.GONE);
		}

		//切换帐号按钮，填入以前填过的数据和默认选中账号登陆
		if(mIsSwitch){
			//默认选择账户登陆
			email_select.setVisibility(View.GONE);
			// Switch mode opens on the account tab and hides the email form.
			email_login_layout.setVisibility(View.GONE);
			account_select.setVisibility(View.VISIBLE);
			account_login_layout.setVisibility(View.VISIBLE);
			// The last saved user fills the form unless its account type is 4, 5 or 6, in which
			// case the fields stay empty.
			UserBean lastUserBean = mLoginPresenter.getLastUser();

			//帐号类型不是4、5、6则填入旧的帐号密码
			if((lastUserBean.getAccount_type() != 5
								&& lastUserBean.getAccount_type() != 6
								&& lastUserBean.getAccount_type() != 4)){
				// These setText calls happen before setListener adds the account TextWatcher. So
				// the prefill does not clear mIsSwitch or wipe the password just filled in.
				account_edit.setText(lastUserBean.getAccount());
				psw_edit.setText(lastUserBean.getPassword());
			}
		}
		
	}//end setupViews


	private void setListener() {
		email_login.setOnClickListener(mEvent);
		account_login.setOnClickListener(mEvent);
		code_btn.setOnClickListener(mEvent);
		mPswSeeBtn.setOnClickListener(mEvent);
		email_register_btn.setOnClickListener(mEvent);
		email_forget_psw_btn.setOnClickListener(mEvent);
		account_register_btn.setOnClickListener(mEvent);
		account_forget_psw_btn.setOnClickListener(mEvent);
		facebook_btn.setOnClickListener(mEvent);
		google_btn.setOnClickListener(mEvent);
		guest_btn.setOnClickListener(mEvent);
		email_login_btn.setOnClickListener(mEvent);
		account_login_btn.setOnClickListener(mEvent);
		account_list_btn.setOnClickListener(mEvent);

		// Once attached, any change to the account text turns off switch mode and clears the
		// password. Typed or chosen credentials then win over the saved-user token login.
		account_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			    //用户名被编辑，则取消切换操作
			    mIsSwitch = false;
				// The password is cleared only when it has text, which avoids a needless setText
				// on an empty field.
				if (!psw_edit.getText().toString().isEmpty()) {
					psw_edit.setText("");
				}

			}
		});
	}

	/**
	 * 自定义点击事件
	 */
	private class OvsLoginActivityEvent implements View.OnClickListener{

		@Override
		public void onClick(View view) {

			// The tab buttons only swap which selection mark and form are visible; they do not
			// clear any input.
			if(view.getId() == email_login.getId()){
				email_select.setVisibility(View.VISIBLE);
				email_login_layout.setVisibility(View.VISIBLE);
				account_select.setVisibility(View.GONE);
				account_login_layout.setVisibility(View.GONE);
			}else if(view.getId() == account_login.getId()){
				email_select.setVisibility(View.GONE);
				email_login_layout.setVisibility(View.GONE);
				account_select.setVisibility(View.VISIBLE);
				account_login_layout.setVisibility(View.VISIBLE);
			}else if(view.getId() == code_btn.getId()){
				sendCode();
			}else if(view.getId() == email_login_btn.getId()){
				doEmailCodeLogin();
			}else if (view.getId() == email_forget_psw_btn.getId()
					|| view.getId() == account_forget_psw_btn.getId()){
				OverSeaForgetPswActivity.startForgetPsw(OverSeaLoginActivity.this);
			}else if (view.getId() == email_register_btn.getId()){
				OverSeaEmailRegisterActivity.startEmailRegister(OverSeaLoginActivity.this);;
			}else if (view.getId() == account_register_btn.getId()){
				OverSeaAccountRegisterActivity.startAccountRegister(OverSeaLoginActivity.this);
			}else if (view.getId() == mPswSeeBtn.getId()) {// 是否可见
				psw_can_see_or_no();
			}else if(view.getId() == account_login_btn.getId()){
                doAccountLogin();
			}else if(view.getId() == account_list_btn.getId()){
				showLoginRecord();
			}else if(view.getId() == facebook_btn.getId()){//FB登录
				ReportGameLogManager.getInstance().report(5,"sdk_game facebook login");
				//防重复登陆
				facebook_btn.setClickable(false);
				// When the init result marks Facebook offline, a notice dialog with login_notice
				// is shown instead of starting a login.
				if (!ValroVanContext.initResultBean.faceBookOnline) {
					ProtocolActivity.showProtocolDialog(
									OverSeaLoginActivity.this,
									string("ln_ovs_other_login"),
									ValroVanContext.initResultBean.login_notice);
					return;
				}
				// Only the public_profile permission is asked for. The result comes back through
				// onActivityResult, then callbackManager, then the callback registered in
				// fb_register.
				LoginManager
						.getInstance()
						.logInWithReadPermissions(
								OverSeaLoginActivity.this,
								Arrays.asList("public_profile"));
			}else if(view.getId() == google_btn.getId()){//Google登录
				ReportGameLogManager.getInstance().report(4,"sdk_game google login");
				if (!ValroVanContext.initResultBean.googleOnline) {
					ProtocolActivity.showProtocolDialog(
									OverSeaLoginActivity.this,
									string("ln_ovs_other_login"),
									ValroVanContext.initResultBean.login_notice);
					return;
				}
				// Google sign-in finishes through onActivityResult, which passes the result to
				// GoogleLoginManager.
				mLoginPresenter.doGoogleLogin(OverSeaLoginActivity.this);
			}else if(view.getId() == guest_btn.getId()){//游客登陆
				ReportGameLogManager.getInstance().report(1,"sdk_game guest login");
				mLoginPresenter.doGuestLogin();
			}

		}

		/**
		 * 发送验证码
		 */
		void sendCode() {
			// An empty email gives a toast and no request. The send-code button countdown then
			// runs through refeshCodeCountDown and codeCountDownFinish.
			if (email_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaLoginActivity.this, ResourcesUtil.get().getString("ln_ovs_email_no_empty"),
						Toast.LENGTH_SHORT).show();
				return;
			}

			//验证邮箱
			mEmailPres.sendEmailCode(email_edit.getText().toString(),"1");
		}

		/**
		 * 设备Email登陆
		 */
		void doEmailCodeLogin() {
			// The report is sent before checking the fields, so attempts with empty input are
			// counted too.
			ReportGameLogManager.getInstance().report(3,"sdk_game email login");
			if (email_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaLoginActivity.this, ResourcesUtil.get().getString("ln_ovs_email_no_empty"),
						Toast.LENGTH_SHORT).show();
			}else if (code_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaLoginActivity.this, ResourcesUtil.get().getString("ln_ovs_code_no_empty"),
						Toast.LENGTH_SHORT).show();
			}else {
				mLoginPresenter.doEmailCodeLogin(email_edit.getText().toString(),code_edit.getText().toString());
			}

		}

		/**
		 * 设备帐号密码登陆
		 */
		void doAccountLogin(){
            //若是切换操作则优先使用token登陆
            if(mIsSwitch){

                // In switch mode the saved user goes to doTokenLogin, and the typed fields are
                // ignored.
                UserBean userBean = mLoginPresenter.getLastUser();

				if((userBean.getAccount_type() != 5
						&& userBean.getAccount_type() != 6
						&& userBean.getAccount_type() != 4)){
					userBean.setPassword(userBean.getPassword());
				}
				ReportGameLogManager.getInstance().report(7,"sdk_game token login");
				mLoginPresenter.doTokenLogin(userBean);
                return;
            }

            //校验输入后用帐号密码登陆
			if (account_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaLoginActivity.this, ResourcesUtil.get().getString("ln_ovs_email_account_no_empty"),
						Toast.LENGTH_SHORT).show();
			}else if (psw_edit.getText().toString().equals("")) {
				Toast.makeText(OverSeaLoginActivity.this, ResourcesUtil.get().getString("ln_ovs_upass_no_empty"),
						Toast.LENGTH_SHORT).show();
			}else {
				// A new UserBean with only the typed account and password set is sent to doLogin.
				UserBean userBean = new UserBean();
				userBean.setAccount(account_edit.getText().toString());
				userBean.setPassword(psw_edit.getText().toString());
				ReportGameLogManager.getInstance().report(6,"sdk_game account login");
				mLoginPresenter.doLogin(userBean);
			}
		}

		/**
		 * 登录记录下拉列表：选中则填入帐号密码，删除则移除记录
		 */
		void showLoginRecord() {
			// The popup sits under the account field and lists the records from the presenter's
			// getLoginRecord.
			final ListPopupWindow popup = new ListPopupWindow(OverSeaLoginActivity.this);
			popup.setAnchorView(account_edit);
			popup.setAdapter(new DropdownAdapter(mLoginPresenter.getLoginRecord(), OverSeaLoginActivity.this,
					new DropdownAdapter.SelectListener() {
						@Override
						public void select(UserBean bean) {
							// Setting the account triggers the TextWatcher, which clears the
							// password. The password must therefore be set after the account, or
							// it would be wiped.
							account_edit.setText(bean.getAccount());
							psw_edit.setText(bean.getPassword());
							popup.dismiss();
						}

						@Override
						public void removeAccount(UserBean bean) {
							// A record is removed by its account string, and the popup stays open.
							mLoginPresenter.removeLoginRecord(bean.getAccount());
						}

						@Override
						public void addAccount() {
							// Clearing the account also clears the password through the
							// TextWatcher, so the form is ready for a new account.
							account_edit.setText("");
							popup.dismiss();
						}

						@Override
						public void finish() {
						}
					}));
			popup.show();
		}

		/*
		 * 密码可见或者不可见
		 */
		void psw_can_see_or_no() {
			// Switches between masked and plain text and changes the eye icon to match;
			// isPswCanSee tracks which state is current.
			if (isPswCanSee) {
				isPswCanSee = false;
				psw_edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				mPswSeeView
						.setBackgroundResource(drawable("ln5_psw_no_see"));
			} else {
				isPswCanSee = true;
				psw_edit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				mPswSeeView
						.setBackgroundResource(drawable("ln5_psw_can_see"));
			}
		}

	}//end class OvsLoginActivityEvent

	/**
	 * doLogin成功回调
	 */
	@Override
	public void onLoginSuccess(UserBean bean) {
		// The logged-in user is passed to checkCert before the screen closes.
		checkCert(bean);
		finish();
	}

	@Override
	public void onEmailLoginSuccess(UserBean bean) {
		checkCert(bean);
		// After an email-code login the email presenter's code state is refreshed before the
		// screen closes.
		mEmailPres.refreshCode();
		finish();
	}

	@Override
	public void sendCodeSucc(String email, boolean sendNewCode) {
		if(sendNewCode)
			Toast.makeText(this, string("ln_ovs_sms_send_success"),
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, string("ln_ovs_sms_send_success_already"), Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	public void regEmailSucc(String email, String code) {

	}

	@Override
	public void refeshCodeCountDown(int countDown) {
		// Shows the seconds left on the button, e.g. a countDown of 59 shows "59s".
		code_btn.setText(countDown + "s");
	}

	@Override
	public void codeCountDownFinish() {
		code_btn.setText(string("ln_ovs_email_register_send_code_btn"));
		// Puts back the send-code label and turns the button on again so a new code can be asked
		// for.
		code_btn.setEnabled(true);
	}

	@Override
	public boolean isAgreeProto() {
		// Always true, so this screen never blocks a request on protocol agreement.
		return true;
	}


	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Each result goes to both the Facebook manager and GoogleLoginManager before the base
		// class gets it.
		callbackManager.onActivityResult(requestCode,responseCode,data);
		GoogleLoginManager.getInstance().activityForResult(requestCode,responseCode,data);
		super.onActivityResult(requestCode, responseCode, data);
	}

	/**
	 * FB登录
	 */
	private void fb_register(){
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				ReportGameLogManager.getInstance().report(51,"sdk_game facebook login success");
				// The Facebook access token string is what gets passed to doFaceBookLogin as the
				// uid.
				String uid = loginResult.getAccessToken().getToken();
				accessToken = loginResult.getAccessToken();
				channal = "facebook";
				// Turns the Facebook button back on, since the click handler disabled it.
				facebook_btn.setClickable(true);
				mLoginPresenter.doFaceBookLogin(OverSeaLoginActivity.this,uid);
				Log.e(TAG,"fb-login-success");
			}

			@Override
			public void onCancel() {
				facebook_btn.setClickable(true);
				Toast.makeText(OverSeaLoginActivity.this, ResourcesUtil
								.get().getString("ln_ovs_fb_login_cancel"),
						Toast.LENGTH_SHORT).show();
				Log.e(TAG,"fb-login-cancel");
				// Cancel and error are both reported as event 50, and the message text tells them
				// apart.
				ReportGameLogManager.getInstance().report(50,"sdk_game facebook login failed,msg: fb-login-cancel");
			}

			@Override
			public void onError(FacebookException e) {
				facebook_btn.setClickable(true);
				Toast.makeText(OverSeaLoginActivity.this, string("ln_ovs_fb_login_error")
								+ "-" + e.toString(),
						Toast.LENGTH_SHORT).show();
				Log.e(TAG,"fb-login-error" + e.toString());
				ReportGameLogManager.getInstance().report(50,"sdk_game facebook login failed,msg:" + e.toString());
			}
		});
	}

	private void googleInit(){
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The server client id comes from the app manifest meta-data key
			// "google_server_client_id". If the package lookup fails, the stack trace is printed
			// and Google is not set up.
			String serverClientId = ai.metaData.getString("google_server_client_id");
			GoogleLoginManager.getInstance().init(this,serverClientId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}//end class OverSeaLoginActivity
