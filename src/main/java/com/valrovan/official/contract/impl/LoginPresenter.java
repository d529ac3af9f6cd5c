/*
 * Handles each login route of the login screen (guest, Google, account and password, token, SMS,
 * Facebook and email code) by calling the matching UserManager method and passing its asynchronous
 * result to the view. Every route except SMS also sends a success or failure event to
 * ReportGameLogManager. The guest, Google, account and Facebook routes check
 * ValroVanContext.initResultBean.isEmail: when it is set and the user has no bound email,
 * EmailBindActivity opens and the view's success callback is skipped. The guest route also reports
 * a registration once per stored flag and, when email binding is off, shows a save-account notice
 * for guest users.
 */
package com.valrovan.official.contract.impl;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaSaveNoticeActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.LoginContract;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.google.GoogleLoginManager;
import com.valrovan.official.google.ReportGameLogManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {

	private Context mContext;

	private LoginContract.View mLoginView;

	private UserManager mUserManager;

	public LoginPresenter(Context context, LoginContract.View loginView) {
		mContext = context;
		mLoginView = loginView;

		mUserManager = UserManager.getInstance(context);
	}

	@Override
	public UserBean getLastUser() {
		return mUserManager.getLastLoginUser(mContext);
	}

	@Override
	public void doGuestLogin() {
		mUserManager.doGuestLogin(mContext, new IResponse<UserBean>() {
			@Override
			public void onComplete(UserBean result) {
				// When the view is null the whole success path is skipped, including the report
				// and the registration callback.
				if (mLoginView != null) {
					ReportGameLogManager.getInstance().report(11,"sdk_game guest login success");
					PreferencesHelper preferencesHelper=new PreferencesHelper(mContext,Constant.Persistence.OTHER_DATA);
					// An empty value means the flag has not been written to the OTHER_DATA
					// preferences yet; onRegisterSuccess fires then, and a non-empty value is
					// stored so later guest logins skip this block.
					if ("".equals(preferencesHelper.getString("guest",""))){
						JSONObject params=new JSONObject();
						// A JSONException here is only printed; the registration is still reported
						// with whatever fields were put.
						try {
							params.put("type","guest");
							params.put("is_update","true");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						CallbackHelper.onRegisterSuccess(result.getAccount(),params);
						preferencesHelper.setString("guest","not guest");
					}
					// The redirects below need an Activity to start from; with any other Context
					// they are skipped and the view is told of success directly.
					if (mContext instanceof Activity){
						if (ValroVanContext.initResultBean.isEmail){
							if (!result.isBindEmail()){
								//绑定游客
								EmailBindActivity.startBind((Activity) mContext,result,false);
								// Returning here means the view is not notified of success on this
								// path.
								return;
							}
						} else {
							if (result.isGuest()){
								// With email binding off, a guest account gets the save-account
								// notice with its account, password, union id and token in place
								// of the success callback.
								OverSeaSaveNoticeActivity.showSaveAccountNotice((Activity) mContext,
										result.getAccount(),
										result.getPassword(),
										result.getUnion_uid(),
										result.getLogin_token(),
										false);
								return;
							}
						}
					}
					mLoginView.onLoginSuccess(result);
				}
			}

			@Override
			public void onError(ValroVanException e) {
				if (mLoginView != null) {
					mLoginView.showError(e.getMessage());
				}
				// The failure report is sent even when the view is gone.
				ReportGameLogManager.getInstance().report(10,"sdk_game guest login failed, msg:" + e.getMessage());
			}

			@Override
			public void onStart() {
			}
		});
	}

	@Override
	public void doGoogleLogin(Activity context) {
		// Two steps: Google sign-in yields an account, and its id and id token are then passed to
		// UserManager, which returns a UserBean.
		GoogleLoginManager.getInstance().login(context, new GoogleLoginManager.GoogleLoginCallback() {
			@Override
			public void loginSuccess(GoogleSignInAccount account) {
				mUserManager.doGoogleLogin(mContext, account.getId(), account.getIdToken(), new IResponse<UserBean>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onError(ValroVanException ex) {
						if (mLoginView != null) {
							mLoginView.showError(ex.getMessage());
						}
						ReportGameLogManager.getInstance().report(40,"sdk_game google login failed, msg:" + ex.getMessage());
					}

					@Override
					public void onComplete(final UserBean userBean) {
						if (mLoginView != null) {
							ReportGameLogManager.getInstance().report(41,"sdk_game google login success");
							if (ValroVanContext.initResultBean.isEmail){
								if (!userBean.isBindEmail()){
									EmailBindActivity.startBind((Activity) mContext,userBean,false);
									return;
								}
							}
							userBean.setAccount(userBean.getAccount());
							mLoginView.onLoginSuccess(userBean);
						}
					}
				});
			}

			@Override
			public void loginFailure(ApiException exception) {

			}
		});
	}

	@Override
	public void doLogin(final UserBean user) {
		// The user passed in here supplies the account name that is written into the returned bean
		// before the view sees it.
		mUserManager.doLogin(mContext, user, new IResponse<UserBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ValroVanException ex) {
				if (mLoginView != null) {
					mLoginView.showError(ex.getMessage());
				}
				ReportGameLogManager.getInstance().report(60,"sdk_game account login failed, msg:" + ex.getMessage());
			}

			@Override
			public void onComplete(final UserBean userBean) {
				if (mLoginView != null) {
					ReportGameLogManager.getInstance().report(61,"sdk_game account login success");

					if (ValroVanContext.initResultBean.isEmail){
						if (!userBean.isBindEmail()){
							EmailBindActivity.startBind((Activity) mContext,userBean,false);
							return;
						}
					}
					// The account from the request overrides whatever account the returned bean
					// carried.
					userBean.setAccount(user.getAccount());
					mLoginView.onLoginSuccess(userBean);
				}
			}
		});
	}

	/**
	 * Token login notifies the view with no null check and no email-binding redirect.
	 */
	@Override
	public void doTokenLogin(UserBean user) {
		mUserManager.doAutoLogin(mContext, user, new IResponse<UserBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ValroVanException ex) {
				ReportGameLogManager.getInstance().report(70,"sdk_game token login failed, msg:" + ex.getMessage());

				mLoginView.showError(ex.getMessage());
			}

			@Override
			public void onComplete(UserBean userBean) {
				ReportGameLogManager.getInstance().report(71,"sdk_game token login success");
				mLoginView.onLoginSuccess(userBean);
			}
		});
	}

	/**
	 * Unlike the other routes, SMS login sends no log report, and like token login it has no
	 * binding check.
	 */
	@Override
	public void doSmsLogin(UserBean user) {
		mUserManager.doSmsLogin(mContext, user, new IResponse<UserBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ValroVanException ex) {
				mLoginView.showError(ex.getMessage());
			}

			@Override
			public void onComplete(UserBean userBean) {
				mLoginView.onLoginSuccess(userBean);
			}
		});
	}

	@Override
	public void doFaceBookLogin(Activity activity, final String token) {
		// The attempt is reported before the request is made, so a log entry exists even if no
		// callback follows.
		ReportGameLogManager.getInstance().report(15,"sdk_game facebook valrovan login");
		// The activity argument goes to UserManager, while the bind redirect below uses mContext.
		mUserManager.doFaceBookLogin(activity, token, new IResponse<UserBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(ValroVanException ex) {
				ReportGameLogManager.getInstance().report(150,"sdk_game facebook login valrovan failed, msg:" + ex.getMessage());

				mLoginView.showError(ex.getMessage());
			}

			@Override
			public void onComplete(UserBean userBean) {
				ReportGameLogManager.getInstance().report(151,"sdk_game facebook login valrovan success");
				if (ValroVanContext.initResultBean.isEmail){
					if (!userBean.isBindEmail()){
						EmailBindActivity.startBind((Activity) mContext,userBean,false);
						return;
					}
				}
				mLoginView.onLoginSuccess(userBean);
			}
		});
	}

	@Override
	public void doEmailCodeLogin(String email, String code) {
		mUserManager.doEmailCodeLogin(mContext, email, code, new IResponse<UserBean>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(ValroVanException ex) {
				ReportGameLogManager.getInstance().report(30,"sdk_game email login failed,msg:" + ex.getMessage());

				mLoginView.showError(ex.getMessage());
			}

			@Override
			public void onComplete(UserBean emailUser) {
				ReportGameLogManager.getInstance().report(31,"sdk_game email login success");

				// Email-code login ends in its own view callback, onEmailLoginSuccess, and skips
				// the binding check.
				mLoginView.onEmailLoginSuccess(emailUser);
			}
		});
	}

	@Override
	public List<UserBean> getLoginRecord() {
		// Saved login records are read and removed through UserManager; removal is keyed by
		// account.
		return mUserManager.findAllUser();
	}

	@Override
	public void removeLoginRecord(String account) {
		mUserManager.delUser(account);
	}
}
