/*
 * Entry point through which a host game drives the SDK: init, login, two payment paths, logout,
 * exit, role data and activity lifecycle hooks. Init writes process-wide state into
 * ValroVanContext, and login and charge read the stored init result there to block the action or
 * show a notice first. Outcomes reach the game through CallbackHelper's static callbacks, not
 * return values. Login re-runs init itself if app info was stored earlier; charge does nothing
 * past storing its listener until init has succeeded. Logout sets a flag that makes the next login
 * open the login screen instead of any automatic route.
 */
package com.valrovan.official.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.BaseActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.InitialManager;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.UserBean;

public class ApiAgent {
    private static final String TAG = "ApiAgent";
    /**
     * Sends the order requests for the first charge overload.
     */
    private PayManager mPayManager = PayManager.getInstance();
    /**
     * Set by setRoleData; its role id goes into web orders, or an empty string when no role has
     * been set.
     */
    private GameRoleBean mGameRole;
    /**
     * Shared static, overwritten by both init and login, including with null when init gets a null
     * activity.
     */
    public static Activity curActivity; // 当前Activity
    /**
     * Set by valroVanLogout and cleared the next time doLogin runs, so it affects exactly one
     * login.
     */
    private boolean isLogout = false;

    /**
     * Stores the activity and app info in ValroVanContext and then runs InitialManager's init,
     * which maps its result to listener.onSuccess or listener.onFailure with the exception's code
     * and message. A null activity leaves the stored contexts unchanged but still clears
     * curActivity. appInfo must not be null, since its getters are called right away. listener may
     * be null, and the response body is not used here.
     */
    public void valroVanInit(final Activity activity, AppInfo appInfo, final CallbackHelper.OnInitListener listener) {
        if (null != activity) {
            ValroVanContext.context = activity;
            ValroVanContext.applicationContext = activity.getApplicationContext();
        }

        curActivity = activity;

        ValroVanContext.appInfo = appInfo;
        ValroVanContext.host = appInfo.getHost();
        ValroVanContext.language = appInfo.getLanguage();
        ValroVanContext.source_language = appInfo.getSource_language();
        ValroVanContext.clound_game = appInfo.getClound_game();
        Constant.Message.init();
        InitialManager.getInstance(activity).init(activity, new IResponse<InitializeResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ValroVanException e) {
                if (listener != null) {
                    listener.onFailure(e.getErrorCode(), e.getMessage());
                }
            }

            @Override
            public void onComplete(InitializeResponse response) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Three outcomes from the stored init result: if login is disabled, a notice is shown and
     * closing it reports -102; if a login notice text exists, it is shown as a bulletin and login
     * starts on close; otherwise login starts at once.
     */
    public void valroVanLogin(final Activity activity) {
        curActivity = activity;

        if (ValroVanContext.isInitSucc()) {
            if (!ValroVanContext.initResultBean.is_login) {
                NoticeDialogActivity.showNoticeDialog(activity, Constant.Message.LOGIN_DISABLE_TITLE,
                        ValroVanContext.initResultBean.login_notice, new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                CallbackHelper.onLoginFailure(-102,
                                        Constant.Message.LOGIN_DISABLE_MESSAGE);
                            }
                        });
            } else {
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.login_notice)) {
                    NoticeDialogActivity.showNoticeDialog(activity, Constant.Message.BULLETIN,
                            ValroVanContext.initResultBean.login_notice, new NoticeDialogActivity.OnCloseListener() {

                                @Override
                                public void onClose() {
                                    doLogin(activity);
                                }
                            });
                } else {
                    doLogin(activity);

                }
            }
        } else {// 没有初始化数据
            if (!ValroVanContext.isInitSucc()) {
                // Without stored app info, init cannot be retried, so this reports -104 with
                // INIT_NULL. Otherwise init is re-run with this activity and the stored app info,
                // and login follows on success or -104 with LOGIN_INIT_FAIL is reported on
                // failure.
                if (ValroVanContext.appInfo == null) {
                    CallbackHelper.onLoginFailure(-104, Constant.Message.INIT_NULL);
                    return;
                }
                valroVanInit(activity, ValroVanContext.appInfo, new CallbackHelper.OnInitListener() {

                    @Override
                    public void onSuccess() {
                        doLogin(activity);
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        CallbackHelper.onLoginFailure(-104,
                                Constant.Message.LOGIN_INIT_FAIL);
                    }
                });
            }
        }
    }

    /**
     * Picks the login route: the login screen after a logout, guest login for cloud game mode "2",
     * automatic login when a saved user allows it, and the login screen otherwise.
     */
    private void doLogin(final Activity activity) {
        // Opens the login screen with its second flag set and clears isLogout, so the next call
        // takes the normal routes again.
        if (isLogout) {
            OverSeaLoginActivity.startOvsLogin(activity, false, true);
            isLogout = false;
            return;
        }
        // clound_game must not be null here, because equalsIgnoreCase is called on it.
        if (ValroVanContext.clound_game.equalsIgnoreCase("2")) {
            UserManager.getInstance(activity).doGuestLogin(activity, new IResponse<UserBean>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ValroVanException e) {
                    // 游客登录失败
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    // A guest login failure shows its message in a toast and also passes the
                    // server's error code to the game.
                    CallbackHelper.onLoginFailure(e.getErrorCode(), e.getMessage());
                }

                @Override
                public void onComplete(UserBean response) {
                    // 游客登录成功
                    CallbackHelper.onLoginSuccess(response.getAccount(), response.getUnion_uid(), response.getLogin_token());
                    // Set only after the game is told of success; the lifecycle hooks read this to
                    // show or remove the float.
                    ValroVanContext.isLogin = true;
                }
            });
        } else {
            if (UserManager.getInstance(activity).isAutoLogin(activity)) {
                // Automatic login runs directly only when login_sec is 0. Otherwise
                // AutoLoginActivity handles it, and a failed direct attempt falls back to the
                // login screen after a toast.
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.login_sec == 0) {
                    UserBean autoLoginUser = UserManager.getInstance(activity).getAutoLoginUser(activity);
                    // 自动登录
                    UserManager.getInstance(activity).doAutoLogin(activity, autoLoginUser,
                            new IResponse<UserBean>() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onError(ValroVanException e) {
                                    Toast.makeText(activity.getApplicationContext(), e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                    OverSeaLoginActivity.startOvsLogin(activity, false, false);
                                }

                                @Override
                                public void onComplete(UserBean response) {
                                    FloatManager.getInstance(activity).showFloat();
                                    BaseActivity.checkCert(response);
                                }
                            });
                } else {
                    AutoLoginActivity.startAutoLogin(activity);
                }
            } else {
                // No user is saved for automatic login, so the login screen opens.
                OverSeaLoginActivity.startOvsLogin(activity, false, false);
            }
        }
    }

    /**
     * Game-order charge. The listener is stored before any check so every later failure reaches
     * it. Gating mirrors login: disabled payment, an optional bulletin, then showPay. If init has
     * not succeeded, the call ends here and no callback is made.
     */
    public void valroVanCharge(final Context context, final String gorderid, final String goodsname, final long price,
            final String gamesvr, final String gamerolename, final String gamerolelevel, final boolean isTestPay,
            final String orderDes, final String appgoodsid, final CallbackHelper.OnChargeListener onChargeListener) {
        CallbackHelper.setOnChargeListener(onChargeListener);
        if (ValroVanContext.isInitSucc()) {
            // Disabled payment shows its notice, and closing it reports -102 through the charge
            // failure callback.
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE,
                        ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                CallbackHelper.onChargeFailure(-102,
                                        Constant.Message.PAY_DISABLE_MESSAGE);
                            }
                        });
            } else {
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                    NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN,
                            ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {

                                @Override
                                public void onClose() {
                                    showPay(context, gorderid, goodsname, price, gamesvr, gamerolename, gamerolelevel, isTestPay,
                                            orderDes, appgoodsid, onChargeListener);
                                }
                            });
                } else {
                    showPay(context, gorderid, goodsname, price, gamesvr, gamerolename, gamerolelevel, isTestPay,
                            orderDes, appgoodsid, onChargeListener);
                }
            }

        }
    }

    /**
     * Charge with a ready payment URL and script: same gating as the other overload, but it opens
     * PyWebViewActivity directly with no order request.
     */
    public void valroVanCharge(final Context context, final String url, final String hackjs, final long price,
            final CallbackHelper.OnChargeListener onChargeListener) {
        CallbackHelper.setOnChargeListener(onChargeListener);
        if (ValroVanContext.isInitSucc()) {
            if (!ValroVanContext.initResultBean.is_pay) {
                NoticeDialogActivity.showNoticeDialog(context, Constant.Message.PAY_DISABLE_TITLE,
                        ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {
                            @Override
                            public void onClose() {
                                CallbackHelper.onChargeFailure(-102,
                                        Constant.Message.PAY_DISABLE_MESSAGE);
                            }
                        });
            } else {
                if (!StringUtils.isEmpty(ValroVanContext.initResultBean.pay_notice)) {
                    NoticeDialogActivity.showNoticeDialog(context, Constant.Message.BULLETIN,
                            ValroVanContext.initResultBean.pay_notice, new NoticeDialogActivity.OnCloseListener() {

                                @Override
                                public void onClose() {
                                    PyWebViewActivity.startPay(context, url, hackjs, price);
                                }
                            });
                } else {
                    PyWebViewActivity.startPay(context, url, hackjs, price);
                }
            }

        }
    }

    /**
     * Returns with no callback when no user is logged in. Otherwise it requests a web order,
     * tagged with the stored role id, and opens the payment page with the returned url and hackjs
     * and the caller's price; a failed request reports -102 with the exception's message.
     */
    private void showPay(final Context context, final String gorderid, final String goodsname,
            final long price,
            final String gamesvr, final String gamerolename, final String gamerolelevel,
            final boolean isTestPay, final String orderDes, final String appgoodsid,
            final CallbackHelper.OnChargeListener onChargeListener) {
        if (ValroVanContext.currentUser == null) {
            return;
        }
        String gameRoleId = "";
        if (mGameRole != null) {
            gameRoleId = mGameRole.getRoleid();
        }
        mPayManager.doWebOrderRequest(context, gorderid, goodsname, price, gamesvr, gameRoleId,
                gamerolename, gamerolelevel, orderDes, appgoodsid, new IResponse<WebOrderResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ValroVanException e) {
                        CallbackHelper.onChargeFailure(-102, e.getMessage());
                    }

                    @Override
                    public void onComplete(WebOrderResponse response) {
                        PyWebViewActivity.startPay(context, response.data.getUrl(), response.data.getHackjs(),
                                price);
                    }
                });
    }

    /**
     * Reports logout success right after logoutUser returns, without waiting on any result from
     * it; isLogout then sends the next login to the login screen.
     */
    public void valroVanLogout(Activity activity) {
        isLogout = true;
        // 切换账号退出后做的处理
        UserManager.getInstance(activity).logoutUser(activity, ValroVanContext.currentUser);
        CallbackHelper.onLogoutSuccess();

    }

    /**
     * Only forwards to the listener; the activity is not used and nothing is cleaned up here.
     */
    public void ValroVanExit(Activity activity, CallbackHelper.OnExitListener exitListener) {
        if (exitListener != null) {
            exitListener.onGameExit();
        }
    }

    /**
     * Keeps the role for later order requests and passes it to CollectInfoManager, with null as
     * the third argument.
     */
    public void setRoleData(Context context, GameRoleBean roleBean) {
        mGameRole = roleBean;
        CollectInfoManager.getInstance().collectGameRoleInfo(context, roleBean, null);
    }

    /**
     * The float is removed only after login, but stopAllHttpTask runs on every stop; onResume
     * shows the float again.
     */
    public void onStop(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }
        OkHttpAsyncTask.stopAllHttpTask();
    }

    /**
     * Same float removal as onStop, but HTTP tasks are left running.
     */
    public void onDestroy(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).removeFloat();
        }
    }

    /**
     * This hook and the other hooks with empty bodies are accepted for the host's lifecycle but do
     * nothing.
     */
    public void onPause(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    /**
     * Pairs with onStop and onDestroy: the float is shown again only when logged in.
     */
    public void onResume(Activity activity) {
        if (ValroVanContext.isLogin) {
            FloatManager.getInstance(activity).showFloat();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onCreate(Activity activity) {

    }

}
