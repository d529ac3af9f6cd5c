/*
 * Shown while an automatic login runs. onCreate builds the presenter, asks it for a stored user
 * and then starts the login. On success the activity runs checkCert, reports the login for the
 * shared context's current user and closes. On an error or a back press it opens the overseas
 * login screen and closes.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AutoLoginContract;
import com.valrovan.official.contract.impl.AutoLoginPresenter;
import com.valrovan.official.vo.UserBean;

public class AutoLoginActivity extends BaseActivity implements AutoLoginContract.View {
	
    private AutoLoginContract.Presenter mAutoLoginPresenter;
	
	public static void startAutoLogin(Activity activity) {
		activity.startActivity(new Intent(activity, AutoLoginActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(layout("ln5_auto_login"));
		
		// The presenter is created here rather than in a field initializer, after setContentView
		// has run.
		mAutoLoginPresenter = new AutoLoginPresenter(this, this);
		mAutoLoginPresenter.tryGetAutoLoginUser();
		countdown();
	}
	
	@Override
	public void onGetAutoLoginUser(UserBean currentUser) {
		
	}

	@Override
	public void onLoginSuccess(UserBean currentUser) {
		checkCert(currentUser);
		// Uses the shared context and current user from ValroVanContext, not the user passed in;
		// ValroVanContext.context must be an Activity.
		loginSuccess((Activity)ValroVanContext.context, ValroVanContext.currentUser);
		finish();
	}
	
	@Override
	public void showError(String errorMessage) {
		super.showError(errorMessage);
		// After the base class shows the message, the user is sent to manual login.
		switchAccount();
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        switchAccount();
    }
	
	/**
	 * Starts the auto login at once and adds no delay of its own.
	 */
	private void countdown() {
		mAutoLoginPresenter.doAutoLogin();
	}
	
	void switchAccount() {
		// Opens the overseas login screen with both flags false, then closes this one.
		OverSeaLoginActivity.startOvsLogin(this, false, false);
		finish();
	}
}
