/*
 * Handles account actions. Each public request method first checks that SDK initialisation
 * succeeded, then hands a request built by NetMsgHandler to an OkHttpAsyncTask, which delivers the
 * result to the caller's IResponse. Login requests go through LoginTask. It turns the server reply
 * into a UserBean, writes it to the shared ValroVanContext fields and the user DAO, and clears the
 * logout flag. Success is reported only after the protocol dialog and any real-name check call
 * back. Stored users are read back for auto-login and for a newest-first account list. The check
 * methods validate form input locally and return a pass flag with a message.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.database.CursorIndexOutOfBoundsException;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.valrovan.official.activity.ProtocalDialogActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dao.IUserDao;
import com.valrovan.official.dao.UserDaoDbImpl;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.Base64Coder;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserManager {

    private static UserManager sInstance;

    /**
     * The first context passed decides which DAO backs the singleton; later contexts are ignored.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManager(context);
        }
        return sInstance;
    }

    private IUserDao mUserDao;

    private UserManager(Context context) {
        // The database DAO is used only when an SD card is present and its creation does not
        // throw; otherwise users are kept in preferences.
        if (AndroidUtil.isExistSDCard()) {
            try {
                mUserDao = UserDaoDbImpl.getInstance(context);
            } catch (Exception e) {
                mUserDao = UserDaoPrefImpl.getInstance(context);
            }
        } else {
            mUserDao = UserDaoPrefImpl.getInstance(context);
        }
    }

    public void doAccountReg(Context context, String account, String pwd,
            IResponse<BaseResponse> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                responseListener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createAccountRegRequest(context, account, pwd));
    }

    @Deprecated
    public void doEmailReg(Context context, String email, String pwd,
            IResponse<BaseResponse> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                responseListener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createEmailRegRequest(context, email, pwd));
    }

    public void doMobileReg(Context context, String mobile, String code, String password, IResponse<BaseResponse> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                responseListener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createMobileRegRequest(context, mobile, code, password));
    }

    public void doEmailRegister(Context context, String email, String code, String password, IResponse<BaseResponse> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                responseListener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createEmailRegisterRequest(context, email, code, password));
    }

    public void doEmailFindPsw(Context context, String email, String code, String password, IResponse<BaseResponse> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                responseListener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createEmailFindPswRequest(context, email, code, password));
    }

    public void doForgotPassword(Context context, String mobile,String code,String password,
                                 IResponse<BaseResponse> responseListener){
        if (!checkInitSucc(responseListener)) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                responseListener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createForgotPwdRequest(context,mobile,code,password));
    }

    /**
     * Returns the same bean at once, before the request finishes, or null when initialisation has
     * not succeeded; the refreshed user arrives through the listener.
     */
    public UserBean doAutoLogin(Context context, UserBean userBean,
                               IResponse<UserBean> responseListener) {
        if (!checkInitSucc(responseListener)) return null;

        LoginTask task = new LoginTask(userBean.getType(),userBean, responseListener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createAutoLoginRequest(
                userBean.getLogin_token()));
        return userBean;
    }

    public void doGuestLogin(Context context, IResponse<UserBean> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        // Third-party, guest and email-code logins pass a null user, so the account comes only
        // from the server reply.
        LoginTask task = new LoginTask(UserBean.GUEST_LOGIN, null, responseListener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createGuestLoginRequest());
    }

    public void doLogin(Context context, UserBean userBean,
            IResponse<UserBean> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        LoginTask task = new LoginTask(UserBean.SIMPLE_LOGIN,userBean, responseListener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createLoginRequest(
                userBean.getAccount(), userBean.getPassword()));
    }

    public void doSmsLogin(Context context, UserBean userBean, IResponse<UserBean> listener) {
        if (!checkInitSucc(listener)) return;

        LoginTask task = new LoginTask(UserBean.SMS_LOGIN,userBean, listener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createSmsLoginRequest(
                userBean.getAccount(), userBean.getSms_code()));
    }

    public void doGoogleLogin(Context context, String uid, String token,
                              IResponse<UserBean> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        LoginTask task = new LoginTask(UserBean.GOOGLE_TYPE, null, responseListener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createGoogleLoginRequest(uid, token));
    }

    public void doFaceBookLogin(Context context, String token, IResponse<UserBean> responseListener) {
        if (!checkInitSucc(responseListener)) return;

        LoginTask task = new LoginTask(UserBean.FACEBOOK_TYPE, null, responseListener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createFaceBookLoginRequest(token));
    }

    public void doEmailCodeLogin(Context context, String account, String authCode, IResponse<UserBean> responseListener) {
        if (!checkInitSucc(responseListener)) return;
        LoginTask task = new LoginTask(UserBean.EMAIL_CODE_LOGIN, null, responseListener, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createEmailCodeLoginRequest(account, authCode));
    }

    public void bindMobileNo(Context context, String mobile, String authCode,
            IResponse<BaseResponse> responseListener) {
        if (!checkInitSucc(responseListener) ) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                responseListener, BaseResponse.class, context);
        task.setCancelAble(true);
        // Reads the token of the logged-in user from ValroVanContext, so a user must already be
        // logged in when this is called.
        task.execute(NetMsgHandler.createBindPhoneNoRequest(
                mobile, authCode, ValroVanContext.currentUser.getLogin_token()));
    }

    public void bindEmail(Context context, String email, String authCode,
            IResponse<BaseResponse> listener) {
        if (!checkInitSucc(listener)) return;
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                listener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createBindEmailRequest(email, authCode,
                ValroVanContext.currentUser.getLogin_token(), "email"));
    }

    public void sendEmailCode(Context context, String email, String type, IResponse<BaseResponse> listener) {
        if (!checkInitSucc(listener)) return;
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                listener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(NetMsgHandler.createEmailSendCodeRequest(email, type));

    }

    public void sendSmsCodeForLogin(Context context, String mobileNo,
            IResponse<BaseResponse> listener) {

        if (!checkInitSucc(listener)) return;

        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                listener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(
                NetMsgHandler.createSendSmsRequest(context, mobileNo, "1") );
    }

    public void sendSmsCodeForReg(Context context, String mobileNo,
            IResponse<BaseResponse> listener) {
        if (!checkInitSucc(listener)) return;
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
                listener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(
                NetMsgHandler.createSendSmsRequest(context, mobileNo, "2") );
    }

    /** 发送绑定手机验证码 */
    public void sendSmsCodeForBind(Context context, String mobileNo,
            IResponse<BaseResponse> listener) {
        if (!checkInitSucc(listener)) return;
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                listener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(
                NetMsgHandler.createSendSmsRequest(context, mobileNo, "4"));
    }

    /** 发送绑定邮箱验证码 */
    public void sendEmailCodeForBind(Context context, String email, IResponse<BaseResponse> listener) {
        if (!checkInitSucc(listener)) return;
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                listener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(
                NetMsgHandler.createEmailSendCodeRequest(email, "4"));
    }

    private class LoginTask extends OkHttpAsyncTask<LoginResponse> {

        public LoginTask(final int loginType,final UserBean user,
                final IResponse<UserBean> responseListener, final Context context) {
            // Wraps the caller's listener: start and error are forwarded unchanged, and the raw
            // LoginResponse is converted into a UserBean before completion is reported.
            super(new IResponse<LoginResponse>() {

                @Override
                public void onStart() {
                    if (responseListener != null) {
                        responseListener.onStart();
                    }

                }

                @Override
                public void onComplete(LoginResponse response) {
                    final UserBean userBean = new UserBean();
                    // 重要信息
                    userBean.setAccount(response.data.getAccount());
                    // For a plain account login the account the user typed wins over the one in
                    // the reply.
                    if(loginType == UserBean.SIMPLE_LOGIN && user!=null){
                        userBean.setAccount(user.getAccount());
                    }
                    userBean.setLogin_token(response.data.getToken());
                    userBean.setUnion_uid(response.data.getUid());
                    
                    // 其他信息
                    userBean.setType(loginType);
                    userBean.setLast_time(System.currentTimeMillis());
                    userBean.setPassword(
                            Base64Coder.decodeString(response.data.getPasswd()));
                    userBean.setBind("1".equals(response.data.getIs_bind()));
                    userBean.setBindEmail("1".equals(response.data.getIs_bind_email()));
                    userBean.setGuest("1".equals(response.data.getIs_guest()));
                    userBean.setEmailBind("1".equals(response.data.getIs_bind_email()));
                    try {
                        // An account type of 0 from the server falls back to the type saved for
                        // the same account, if there is one. A value that cannot be parsed gives
                        // 0. For example, a reply of "0" for an account saved earlier with type 2
                        // keeps 2.
                        int accountType = Integer.parseInt(response.data.getAccount_type());
                        if (accountType == 0) {
                            UserBean originBean = findUser(userBean.getAccount());
                            if (originBean != null) {
                                accountType = originBean.getAccount_type();
                            }
                        }
                        userBean.setAccount_type(accountType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        userBean.setAccount_type(0);
                    }

                    // These globals are set before any callback fires, so code run from the
                    // dialogs below already sees the user as logged in.
                    ValroVanContext.isLogin = true;
                    ValroVanContext.currentUser = userBean;
                    ValroVanContext.certResult = CertResult.parseResult(response.data.getIs_force_cert(),response.data.getForce_cert_status());
                    ValroVanContext.floatUrl = response.data.getUc_url();
                    ValroVanContext.is_bind_email = response.data.getIs_bind_email();

                    // Any force_cert_status other than 0 counts as certified.
                    Boolean isCerted = ValroVanContext.certResult.getForce_cert_status() != 0;
                    final Boolean needCert = ValroVanContext.initResultBean.isAntiAddiction;
                    if(isCerted && needCert){
                        final PreferencesHelper preferencesHelper = new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE_AUTH);
                        // The auth preference is keyed by account, so the "already certified"
                        // toast appears once per account.
                        if(!preferencesHelper.getBoolean(response.data.getAccount(),false)){
                            Toast.makeText(context,"您的实名信息已认证，可以正常登录游戏",Toast.LENGTH_SHORT).show();
                            preferencesHelper.setBoolean(response.data.getAccount(),true);
                        }
                    }

                    PreferencesHelper autoLoginPref = new PreferencesHelper(context,
                            Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN);
                    // Clearing the logout flag lets getAutoLoginUser return this user again on a
                    // later launch.
                    autoLoginPref.setBoolean(Constant.Persistence.IS_LOGOUT, false);
                    mUserDao.saveOrUpdateUser(userBean);
                    // The caller's listener hears nothing until this dialog reports close or
                    // agree.
                    ProtocalDialogActivity.showProtocalDialog(context,userBean.getAccount(),
                            ValroVanContext.initResultBean.protocalUrl,
                            ValroVanContext.initResultBean.protocalVersion,new ProtocalDialogActivity.OnCloseListener() {
                                @Override
                                public void onClose() {
                                    // Closing the dialog without agreeing ends the login with
                                    // error -107, even though the globals above already mark the
                                    // user as logged in.
                                    if (responseListener != null) {
                                        if(responseListener != null){
                                            responseListener.onError(new ValroVanException(
                                                    -107, Constant.Message.USER_BAN_LOGIN2));
                                        }
                                    }
                                }

                                @Override
                                public void onAgree() {
                                    //如果需要认证并且尚未认证
                                    if (ValroVanContext.initResultBean.isAntiAddiction&&ValroVanContext.certResult.getForce_cert_status() == 0) {//没认证需要认证
                                        CertResult.setCertCallback(new CertResult.CertCallback() {
                                            @Override
                                            public void onClose(boolean isClosed, boolean isSuccess,boolean isCharge,String reason) {
                                                // When the check window is closed, login succeeds
                                                // only if isCharge is true; otherwise the given
                                                // reason is reported as error -107. A callback with
                                                // isClosed false counts as success.
                                                if (isClosed) {
                                                    if (isCharge) {
                                                        if (responseListener != null) {
                                                            responseListener.onComplete(userBean);
                                                        }
                                                    } else {
                                                        if (responseListener != null) {
                                                            responseListener.onError(new ValroVanException(
                                                                    -107, reason));
                                                        }
                                                    }
                                                } else {
                                                    if (responseListener != null) {
                                                        responseListener.onComplete(userBean);//登陆成功
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        if (responseListener != null) {
                                            responseListener.onComplete(userBean);//登陆成功
                                        }
                                    }
                                }
                            });



                }

                @Override
                public void onError(ValroVanException e) {
                    if (responseListener != null) {
                        responseListener.onError(e);
                    }
                }}, LoginResponse.class, context);
            

        }
    }

    public UserBean getAutoLoginUser(Context context) {
        // Returns null unless initialisation succeeded, a stored auto-login user exists, its token
        // is not blank, and the user did not log out since their last login.
        if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
            return null;
        }
        UserBean userBean = mUserDao.getAutoLoginUser();
        // 已登出的用户不再自动登录
        if (userBean != null) {
            String token = userBean.getLogin_token();
            if (token != null && !"".equals(token.trim())) {
                PreferencesHelper autoLoginPref = new PreferencesHelper(context,
                        Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN);
                if (!autoLoginPref.getBoolean(Constant.Persistence.IS_LOGOUT, false)) {
                    return userBean;
                }
            }

        }
        return null;
    }

    public boolean isAutoLogin(Context context) {
        if (!ValroVanContext.isInitSucc()) {
            return false;
        }
        // All three must hold: the server's auto-login flag, its guest flag, and a usable stored
        // user.
        return ValroVanContext.initResultBean.is_autologin
                && ValroVanContext.initResultBean.isGuest
                && getAutoLoginUser(context) != null;
    }

    public void sendForgotSmsCode(Context context, String mobileNo,
            IResponse<BaseResponse> listener) {
        if (!checkInitSucc(listener)) return;
        OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<>(
                listener, BaseResponse.class, context);
        task.setCancelAble(true);
        task.execute(
                NetMsgHandler.createSendSmsRequest(context, mobileNo, "3")
            );
    }

    public List<UserBean> findAllUser() {
        List<UserBean> userInfoArrayList = new ArrayList<UserBean>();
        // A null result from the DAO yields an empty list rather than null.
        if (mUserDao.findUserInfos() != null) {
            userInfoArrayList.addAll(mUserDao.findUserInfos());
            userInfoArrayList = sort(userInfoArrayList);
        }
        return userInfoArrayList;
    }

    /**
     * Sorts by last_time, newest first, by swapping pairs in an array copy and then refilling the
     * same list. For example, times 10, 30, 20 become 30, 20, 10.
     */
    private List<UserBean> sort(List<UserBean> userInfoArrayList) {
        Object[] userinfs = userInfoArrayList.toArray();
        for (int i = 0; i < userInfoArrayList.size() - 1; i++) {
            for (int j = i + 1; j < userInfoArrayList.size(); j++) {
                if (((UserBean) userinfs[j]).getLast_time() > ((UserBean) userinfs[i])
                        .getLast_time()) {
                    UserBean ua = (UserBean) userinfs[i];
                    userinfs[i] = userinfs[j];
                    userinfs[j] = ua;
                }
            }
        }
        userInfoArrayList.clear();
        for (Object u : userinfs) {
            userInfoArrayList.add((UserBean) u);
        }
        return userInfoArrayList;
    }

    public UserBean findUser(String account) {
        UserBean userBean;
        try {
            userBean = mUserDao.getUserByUserName(account);
        } catch (CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            userBean = null;
        }
        return userBean;
    }

    public boolean delUser(String account) {
        // Removes the stored user by account name and returns the DAO's result as is.
        return mUserDao.delUserByUserName(account);

    }

    public boolean logoutUser(Context context, UserBean userBean) {
        // The session globals and the float view are cleared only after a successful
        // initialisation. The logout flag below is always set, which stops auto-login until the
        // next successful login.
        if (ValroVanContext.isInitSucc()) {
            ValroVanContext.isLogin = false;
            ValroVanContext.currentUser = null;
            FloatManager.getInstance(context).removeFloat();
        }
        PreferencesHelper autoLoginPref = new PreferencesHelper(context,
                Constant.Persistence.DATA_PREFERENCE_AUTO_LOGIN);
        autoLoginPref.setBoolean(Constant.Persistence.IS_LOGOUT, true);
        return true;
    }

    /**
     * 取得最后用来登陆的用户
     */
    public UserBean getLastLoginUser(Context context) {
        List<UserBean> beans = findAllUser();
        if (beans != null && beans.size() > 0) {
            // Index 0 is the user with the greatest last_time, because findAllUser sorts newest
            // first.
            return beans.get(0);
        }
        return null;
    }

    /**
     * 功能：查找账号登录过的所有用户
     */
    @Deprecated
    public List<UserBean> findAccountUserList() {
        List<UserBean> beans = new ArrayList<UserBean>();
        List<UserBean> allBeans = mUserDao.findUserInfos();
        if (allBeans != null) {
            for (int i = 0; i < allBeans.size(); i++) {
                beans.add(allBeans.get(i));
            }
        }
        return beans;
    }

    public void isBindMobile(Context context, String account,
            IResponse<IsBindMobileResponse> listener) {
        // Unlike the other request methods, this one skips the initialisation check and does not
        // call setCancelAble.
        OkHttpAsyncTask<IsBindMobileResponse> task = new OkHttpAsyncTask<>(
                listener, IsBindMobileResponse.class, context);
        task.execute(NetMsgHandler.createQueryIsBindRequest(account));
    }

    public void certificate(Context context, String name, String idcard,
            String phoneNum, String type,
            IResponse<CertificationResponse> listener) {
        final OkHttpAsyncTask<CertificationResponse> task = new OkHttpAsyncTask<>(
                listener, CertificationResponse.class, context);
        task.execute(
                NetMsgHandler.createCertificationRequest(name, phoneNum, idcard, type) );
    }

    /**
     * 校验用户名和密码
     *
     * @return Pair<Boolean,String> ： 成功/失败:提示信息
     */
    public List<Pair<Boolean, String>> checkAccountAndPwd(String account, String pwd) {
        // The list always holds two pairs, the account result first and then the password result;
        // a caller has to check both.
        List<Pair<Boolean, String>> results = new ArrayList<Pair<Boolean, String>>();
        results.add(checkUserName(account));
        results.add(checkPassword(pwd));
        return results;
    }

    private Pair<Boolean, String> checkUserName(String account) {
        boolean result;
        String infor;

        // After lowercasing, the account must be 6 to 20 characters, each a letter a–z or a digit.
        // For example, "Player01" becomes "player01" (8 characters) and passes, while "abc" or
        // "user_01" fail with the format message.
        if (TextUtils.isEmpty(account)
                || !account.toLowerCase(Locale.getDefault()).matches("[a-z0-9][a-z0-9]{5,19}")) {
            result = false;
            infor = Constant.Message.USER_ACCOUNT_FORMAT;
        } else {
            if (TextUtils.isEmpty(account) || account.length() > 20) {
                result = false;
                infor = Constant.Message.USER_ACCOUNT_OVERLONG;
            } else {
                result = true;
                infor = null;
            }
        }
        return new Pair<Boolean, String>(result, infor);
    }

    public Pair<Boolean, String> checkPassword(String pwd) {
        boolean result;
        String infor;

        // Length must be 6 to 32, and the password must contain no CJK character. For example,
        // "abc123" passes, "abc12" fails on length, and a 6-character password with one Chinese
        // character fails with the invalid message.
        if (pwd == null || pwd.length() < 6 || pwd.length() > 32 ) {
            result = false;
            infor = Constant.Message.USER_PSW_FORMAT;
        } else if (isChinese(pwd)) {
            result = false;
            infor = Constant.Message.USER_PSW_INVALID;
        } else {
            result = true;
            infor = null;
        }
        return new Pair<Boolean, String>(result, infor);
    }

    private boolean isChinese(String text) {
        if (text == null || "".equals(text.trim())) {
            return false;
        }
        char chars[] = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String ch = String.valueOf(chars[i]);
            // Tests each char on its own against the range U+4E00 to U+9FA5; one match anywhere
            // makes the whole text count.
            String regex = "[\u4e00-\u9fa5]";
            if (Pattern.matches(regex, ch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every input, null included, passes with the OK message.
     */
    public Pair<Boolean, String> checkPhoneNo(String phone) {
    	// 不校验手机号格式，直接通过
    	return new Pair<Boolean, String>(true, Constant.Message.USER_CHECK_OK);
    }

    /**
     * 验证短信验证码 ~手机
     */
    public Pair<Boolean, String> checkPhoneAuthCode(String authCode) {
        boolean result;
        String infor;

        // Only the length is checked: exactly 6 characters of any kind. For example, "12345" fails
        // and "abc123" passes.
        if (authCode == null || authCode.length() != 6) {
            result = false;
            infor = Constant.Message.USER_AUTHCODE_INVALID;
        } else {
            result = true;
            infor = Constant.Message.USER_CHECK_OK;
        }

        return new Pair<Boolean, String>(result, infor);
    }

    /**
     * 验证邮箱验证码
     */
    public Pair<Boolean, String> checkEmailAuthCode(String authCode) {
        boolean result;
        String infor;

        // Same rule as checkPhoneAuthCode: exactly 6 characters, contents not checked.
        if (authCode == null || authCode.length() != 6) {
            result = false;
            infor = Constant.Message.USER_AUTHCODE_INVALID;
        } else {
            result = true;
            infor = Constant.Message.USER_CHECK_OK;
        }

        return new Pair<Boolean, String>(result, infor);
    }

    public Pair<Boolean, String> checkEmailValid(String emailId) {
        if (TextUtils.isEmpty(emailId)) {
            return new Pair<Boolean, String>(false, Constant.Message.USER_EMAIL_NULL);
        }

        Pattern emailPattern = Pattern
                .compile("^(?![a-z0-9A-Z]@)[a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

        Matcher emailMatcher = emailPattern.matcher(emailId);
        if (!emailMatcher.matches()) {
            return new Pair<Boolean, String>(false, Constant.Message.USER_EMAIL_INVALID);
        }
        return new Pair<Boolean, String>(true, Constant.Message.USER_CHECK_OK);
    }

    /**
     * initStatus 为 2 表示初始化成功
     */
    private boolean checkInitSucc(IResponse<?> listener) {
        boolean isInitSucc = ValroVanContext.initStatus == ValroVanContext.INIT_SUCC;
        // On failure the listener gets NotInitException -104 and the caller returns without
        // sending anything. With a null listener the failure is silent.
        if (!isInitSucc && listener != null) {
            listener.onError(new NotInitException(-104));
        }
        return isInitSucc;
    }
}
