/*
 * Binds an email address to an account. The user requests a code for the typed email, enters it
 * and submits; EmailBindPresenter makes the requests and calls back with success, countdown ticks
 * and countdown end. Account details arrive as intent extras set by startBind and are read back in
 * close, which decides what happens once the screen goes away. A guest leaving without binding is
 * shown a save-account notice. Every other exit runs checkCert on a bean built from the account,
 * union uid and token, then calls loginSuccess when auto-login was requested.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.EmailBindContract;
import com.valrovan.official.contract.impl.EmailBindPresenter;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.official.vo.UserBean;

public class EmailBindActivity extends BaseActivity implements EmailBindContract.View{
	/**  用户名*/
	public static final String EXTRA_UNAME = "username";
	/**  密码*/
	public static final String EXTRA_PSW = "psw";
	/**  UID*/
	public static final String EXTRA_UID = "uid";
	/**  登陆成功返回的游客TOKEN*/
	public static final String EXTRA_TOKEN = "token";
    /**  是否游客*/
    public static final String IS_GUEST = "is_guest";
    /**  是否自动登陆*/
    public static final String IS_AUTO_LOGIN = "is_auto_login";
	private Boolean is_auto_login = false;
	private ImageButton mCloseIbtn;
	private EditText mEmailEdt;
	private EditText mCodeEdt;
	private Button mCodeBtn;
	private Button mSubmitBtn;
	private EmailBindContract.Presenter mPresenter;

	/**
	 * Copies the user's account, password, union uid, login token and guest flag into extras,
	 * along with the auto-login flag, so that close can read them back later.
	 */
	public static void startBind(
			Activity activity,
			UserBean bean,
			Boolean isAutoLogin
	){
		Intent intent = new Intent(activity,EmailBindActivity.class);
		intent.putExtra(EXTRA_UNAME,bean.getAccount());
		intent.putExtra(EXTRA_PSW,bean.getPassword());
		intent.putExtra(EXTRA_UID,bean.getUnion_uid());
		intent.putExtra(EXTRA_TOKEN,bean.getLogin_token());
		intent.putExtra(IS_GUEST,bean.isGuest());
		intent.putExtra(IS_AUTO_LOGIN,isAutoLogin);
		activity.startActivity(intent);
	}

	private BindEvent mEvent = new BindEvent();

	@Override
	public void onBackPressed() {
		// Back behaves like the close button: close(true), so a guest is shown the save notice.
		close(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter gets the application context rather than the activity, and receives this
		// activity as its callback view.
		mPresenter = new EmailBindPresenter(getApplicationContext(), this);
		setContentView(layout("ln_ovs_bind_email"));
		setupViews();
		mPresenter.checkEmailState();
	}

	private void setupViews(){
		mCloseIbtn = (ImageButton)findViewById(id("ln5_imb_login_quick_close"));
		mEmailEdt = (EditText)findViewById(id("ln5_edt_bind_email"));
		mCodeEdt = (EditText)findViewById(id("ln5_edt_bind_email_code"));
		mCodeBtn = (Button)findViewById(id("ln5_btn_bind_email_code"));
		// For the "vi" and "in" accept-language codes, the code button text is shrunk to size 8.
		if ("vi".equals(AndroidUtil.getHttpAcceptLanguage()) || "in".equals(AndroidUtil.getHttpAcceptLanguage())) {
			mCodeBtn.setTextSize(8);
		}
		mSubmitBtn = (Button)findViewById(id("ln5_btn_bind_email"));
		mEmailEdt.setHint(string("ln4_bind_email_hint"));
		mCloseIbtn.setOnClickListener(mEvent);
		mCodeBtn.setOnClickListener(mEvent);
		mSubmitBtn.setOnClickListener(mEvent);
	}

	void sendCode(){
		mPresenter.sendEmailCode(mEmailEdt.getText().toString());
	}

	void submit(String Account,String Code){
		mPresenter.bindEmail(Account, Code);
	}

	/**
	 * showSaveNotice separates the two guest exits. It is true for back and the close button,
	 * which open the save notice, and false after a successful bind, which skips it.
	 */
	void close(boolean showSaveNotice){
		Intent dataIntent = getIntent();
		if (dataIntent.getBooleanExtra(IS_GUEST,false)) {
			if (showSaveNotice) {
				OverSeaSaveNoticeActivity.showSaveAccountNotice(
						this,
						dataIntent.getStringExtra(EXTRA_UNAME),
						dataIntent.getStringExtra(EXTRA_PSW),
						dataIntent.getStringExtra(EXTRA_UID),
						dataIntent.getStringExtra(EXTRA_TOKEN),
						dataIntent.getBooleanExtra(IS_AUTO_LOGIN,false)
				);
			} else {
				// The password extra is not copied into this bean; only the account, union uid and
				// token are.
				UserBean bean = new UserBean();
				bean.setAccount(dataIntent.getStringExtra(EXTRA_UNAME));
				bean.setUnion_uid(dataIntent.getStringExtra(EXTRA_UID));
				bean.setLogin_token(dataIntent.getStringExtra(EXTRA_TOKEN));
				checkCert(bean);
				if (dataIntent.getBooleanExtra(IS_AUTO_LOGIN, false)) {
					// loginSuccess receives the shared context cast to an Activity and the shared
					// current user, not the bean built above.
					loginSuccess(((Activity) ValroVanContext.context), ValroVanContext.currentUser);
				}
			}
			// Every branch ends in finish, so the screen never stays open after close.
			finish();
		} else {
			// The non-guest path ignores showSaveNotice and behaves like the guest path without
			// the notice.
			UserBean bean = new UserBean();
			bean.setAccount(dataIntent.getStringExtra(EXTRA_UNAME));
			bean.setUnion_uid(dataIntent.getStringExtra(EXTRA_UID));
			bean.setLogin_token(dataIntent.getStringExtra(EXTRA_TOKEN));
			checkCert(bean);
			if (dataIntent.getBooleanExtra(IS_AUTO_LOGIN, false)) {
				loginSuccess(((Activity) ValroVanContext.context), ValroVanContext.currentUser);
			}
			finish();
		}
	}

	private class BindEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == mCloseIbtn.getId()){
				close(true);
			}else if (v.getId() == mCodeBtn.getId()){
				sendCode();
			}else if (v.getId() == mSubmitBtn.getId()){
				submit(mEmailEdt.getText().toString(),mCodeEdt.getText().toString());
			}
		}
	}

	@Override
	public void sendEmailCodeSuccess() {
		// The code button is disabled once a code is sent, and smsCountDownFinish re-enables it.
		mCodeBtn.setClickable(false);
	}

	@Override
	public void refreshEmailCountDown(int time) {
		// The time is padded with two spaces on each side; for example, 30 becomes "  30s  ".
		mCodeBtn.setText("  " + time + "s  ");
	}

	@Override
	public void smsCountDownFinish() {
		mCodeBtn.setText(string("ln4_bind_sms"));
		mCodeBtn.setClickable(true);
	}

	@Override
	public void bindSuccess(String message) {
		Toast.makeText(this,this.string("ln4_bind_success"),Toast.LENGTH_SHORT).show();
		// Calls close(false) so a guest who has just bound an email is not shown the save notice.
		close(false);
	}
}
