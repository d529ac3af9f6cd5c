/*
 * Singleton facade the game calls for channel init, login, logout, payment, role data, exit, phone
 * verification and web pages, with all work delegated to SdkAgent. Each action method posts its
 * work to the UI thread of the Activity captured from FusionSdkContext.initContext. Listener
 * results that the agent reports are posted there again before the game's listener runs. Init is
 * guarded by two flags so it runs at most once at a time and not again after success.
 * FusionSdkContext.initContext must be set before the first getInstance, because the constructor
 * captures it and every posting method dereferences it.
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.open.CallbackHandler.OnChargeListener;
import com.valrovan.sdk.open.CallbackHandler.OnExitListener;
import com.valrovan.sdk.open.CallbackHandler.OnInitListener;
import com.valrovan.sdk.open.CallbackHandler.OnVerifiMobileListener;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

/**
 * 渠道SDK接口类
 */
public class ValroVanSdk {

    /**
     * Created once, with the Activity from the first getInstance call, and reused for the life of
     * the singleton.
     */
    private SdkAgent mAgent;
    /**
     * Taken from FusionSdkContext.initContext at construction, not from the constructor argument.
     * Later changes to initContext are not seen here.
     */
    private Activity mMainActivity;
    /**
     * Written only inside the synchronized getInstance, so two threads cannot create two
     * instances.
     */
    private static ValroVanSdk sInstance;
    /**
     * True from the start of a channel init until its success or failure runnable has run on the
     * UI thread.
     */
    private boolean initing = false;
    /**
     * Once true, later init calls answer onSuccess immediately without calling the agent.
     */
    private boolean initSucc = false;

    /**
     * The argument goes only to SdkAgent. The activity used for thread posting comes from
     * FusionSdkContext instead.
     */
    private ValroVanSdk(Activity context) {
        mAgent = new SdkAgent(context);
        mMainActivity = FusionSdkContext.initContext;
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public synchronized static ValroVanSdk getInstance(Activity context) {
        if (sInstance == null) {
            sInstance = new ValroVanSdk(context);
        }
        return sInstance;
    }

    /**
     * 渠道初始化
     *
     * @param context
     */
    public void valroVanInit(final Activity context, AppInfo info, final OnInitListener
            initListener) {
        // Returns before any init work runs, so the outcome reaches the caller only through
        // initListener.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initing and initSucc are read and written only inside runnables posted to the
                // main thread, which keeps them consistent without locking. A second valroVanInit
                // call while one is pending is dropped silently, and its listener never gets a
                // result.
                if (initing) {
                    return;
                }
                // A repeat call after success gets onSuccess on the UI thread without touching the
                // channel again.
                if (initSucc) {
                    if (initListener != null) {
                        initListener.onSuccess();
                    }
                    return;
                }
                // Set before the agent call, so a call that re-enters while init is pending hits
                // the initing check above and is dropped.
                initing = true;
                // Whatever thread the agent reports on, both callbacks below repost to the UI
                // thread before reading or changing the flags.
                mAgent.valroVanInit(context, info,
                        new OnInitListener() {

                            @Override
                            public void onSuccess() {
                                // The flags are reset only inside these posted runnables, with or
                                // without an initListener, so a later valroVanInit call sees the
                                // answer.
                                mMainActivity
                                        .runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The listener runs before initSucc is set. If
                                                // onSuccess itself calls valroVanInit, that new call is
                                                // queued as another runnable and runs after the
                                                // flags are updated, so it sees initSucc true.
                                                if (initListener != null) {
                                                    initListener.onSuccess();
                                                }
                                                // These assignments follow the listener call, so an
                                                // exception thrown from the game's onSuccess leaves
                                                // initing true and blocks later init calls.
                                                initSucc = true;
                                                initing = false;
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(final int errorCode,
                                                  final String errorMsg) {
                                // Mirrors the success path: the game's listener runs first, then
                                // the flags are reset on the same UI-thread runnable.
                                mMainActivity
                                        .runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (initListener != null) {
                                                    initListener.onFailure(errorCode,
                                                            errorMsg);
                                                }
                                                // After a failure both flags are cleared, so calling
                                                // valroVanInit again starts a fresh channel init.
                                                initSucc = false;
                                                initing = false;
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Direct pass-through on the caller's thread; the activity and extension reach the agent
     * unchanged.
     */
    public void scan(Activity activity, String extension) {
        mAgent.scan(activity, extension);
    }
    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onCreate(Activity context) {
        // Each lifecycle method forwards its arguments to the agent unchanged, so the game must
        // call them from the matching Activity callbacks itself.
        mAgent.onCreate(context);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onStop(Activity context) {
        mAgent.onStop(context);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onDestroy(Activity context) {
        mAgent.onDestroy(context);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onResume(Activity context) {
        mAgent.onResume(context);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onPause(Activity context) {
        mAgent.onPause(context);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onStart(Activity context) {
        mAgent.onStart(context);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onRestart(Activity context) {
        mAgent.onRestart(context);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onNewIntent(Intent intent) {
        // Takes no Activity, unlike most lifecycle forwards, because only the intent is passed on.
        mAgent.onNewIntent(intent);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes reach the agent unfiltered, so codes used by the game also
        // arrive there.
        mAgent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        // Permission results pass through with the arrays unchanged.
        mAgent.onRequestPermissionsResult(requestCode, permission, grantResult);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mAgent.onConfigurationChanged(newConfig);
    }

    /**
     * 生命周期函数，用于支持扩展。
     */
    public void onSaveInstanceState(Bundle outState) {
        mAgent.onSaveInstanceState(outState);
    }

    /**
     * 用户登陆。通知渠道spdk开启登陆界面
     *
     * @param context
     */
    public void valroVanLogin(final Activity context) {
        // Only posts the request; no login result comes back through this method.
        mMainActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mAgent.valroVanLogin(context);
            }
        });
    }

    /**
     * 注销登陆。通知渠道spdk注销登陆
     *
     * @param context
     */
    public void valroVanLogout(final Activity context) {
        // Posted like login, so a logout issued from a worker thread still reaches the agent on
        // the UI thread.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.valroVanLogout(context);
            }
        });
    }

    /**
     * 渠道SDK上传游戏角色数据，各个渠道端要求不一样
     *
     * @param bean 上传角色数据对象实体
     */
    public void setRoleData(final Context context, final GameRoleBean bean) {
        // Accepts any Context, not just an Activity. The bean is captured and read later, when the
        // runnable runs.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.setRoleData(context, bean);
            }
        });
    }

    /**
     * 渠道退出
     *
     * @param listener
     */
    @Deprecated
    public void ValroVanExit(final Activity context, final OnExitListener listener) {
        // Kept under the capitalised name and delegates to valroVanExit unchanged.
        valroVanExit(context, listener);
    }

    /**
     * 渠道退出
     *
     * @param onExitListener
     */
    public void valroVanExit(final Activity context, final OnExitListener onExitListener) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The exit result is posted twice: once by the wrapper and once to reach the game.
                // The game's listener therefore always runs on the UI thread, and a null listener
                // makes both events no-ops.
                mAgent.valroVanExit(context, new OnExitListener() {
                    @Override
                    public void onGameExit() {
                        if (onExitListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onExitListener.onGameExit();
                                }
                            });
                        }
                    }

                    @Override
                    public void onChannelExit() {
                        if (onExitListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onExitListener.onChannelExit();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 支付，充值界面
     */
    public void valroVanCharge(Context context, String orderId, String goodName, long amount,
                            String serverNo, String roleName, String rolelevel, boolean isFixed,
                            String extension, OnChargeListener onChargeListener) {
        // The shortest overload fills flag and notifyUrl with empty strings before reaching the
        // full version.
        valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed,
                extension, "", "", onChargeListener);
    }

    /**
     * 支付，充值界面
     */
    public void valroVanCharge(Context context, String orderId, String goodName, long amount,
                            String serverNo, String roleName, String rolelevel, boolean isFixed,
                            String extension, String notifyUrl, OnChargeListener onChargeListener) {
        // Keeps the given notifyUrl and passes an empty flag. Note the argument order in the full
        // version: flag comes before notifyUrl.
        valroVanCharge(context, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed,
                extension, "", notifyUrl, onChargeListener);
    }

    /**
     * 支付，充值界面
     */
    public void valroVanCharge(final Context context, final String orderId, final String goodName
            , final long amount,
                            final String serverNo, final String roleName, final String rolelevel, final
                            boolean isFixed, final String extension, final String flag,
                            final String notifyUrl, final OnChargeListener onChargeListener) {
        // No argument, including amount, is validated here; all are captured and handed to the
        // agent on the UI thread.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wrapper below replaces the game's listener when calling the agent, so
                // payment results reach the game only through the reposting in these callbacks.
                mAgent.valroVanCharge(context, orderId, goodName, amount, serverNo, roleName,
                        rolelevel, isFixed,
                        extension, flag, notifyUrl, new OnChargeListener() {
                            @Override
                            public void onSuccess(final PayResult payResult) {
                                if (onChargeListener != null) {
                                    mMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onChargeListener.onSuccess(payResult);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(final int errorCode, final String errorMsg) {
                                // A null onChargeListener is allowed; payment outcomes are then
                                // dropped silently.
                                if (onChargeListener != null) {
                                    mMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onChargeListener.onFailure(errorCode, errorMsg);
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    /**
     * 调用指定的渠道函数
     *
     * @return 渠道返回信息
     */
    public Object valroVanInvokeMethod(Activity context, String methodName, String param) {
        // These calls are not posted to the UI thread and run on the caller's thread, unlike the
        // actions above. This applies to valroVanInvokeMethod, getChannelLabel, scan and the
        // lifecycle methods.
        return mAgent.valroVanInvokeMethod(context, methodName, param);
    }

    /**
     * 验证手机号码
     */
    public void valroVanVerifiMobile(final Context context, OnVerifiMobileListener
            onVerifiMobileListener) {
        // onVerifiMobileListener is effectively final, which lets the anonymous classes below
        // capture it without the final keyword.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same double-posting wrapper as charge and exit, so verification results reach
                // the game on the UI thread.
                mAgent.valroVanVerifiMobile(context, new OnVerifiMobileListener() {
                    @Override
                    public void onSuccess() {
                        if (onVerifiMobileListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onVerifiMobileListener.onSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final int errorCode, final String msg) {
                        if (onVerifiMobileListener != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onVerifiMobileListener.onFailure(errorCode, msg);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定手机号
     *
     * @param context
     */
    public void valroVanBindPhone(final Activity context) {
        // Fire and forget: the agent gets no listener, so this call has no result path.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.valroVanBindPhone(context);
            }
        });
    }

    /**
     * 打开H5页面
     *
     * @param url
     */
    public void valrovanOpenWeb(final Activity context, final String url) {
        // The url is captured as given and not checked here before reaching the agent.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAgent.valrovanOpenWeb(context, url);
            }
        });

    }

    /**
     * 获取渠道标识
     */
    public String getChannelLabel(Activity context) {
        // Runs synchronously on the caller's thread and returns the agent's value as is.
        return mAgent.getChannelLabel(context);
    }

    /**
     * 获取验证key
     */
    @Deprecated
    private String getVertifyKey() {
        // Same result as getVerifyKey; both read the agent's value on each call, with nothing
        // cached.
        return mAgent.getVerifyKey();
    }

    private String getVerifyKey() {
        return mAgent.getVerifyKey();
    }

    /**
     * 是否开启验证
     */
    @Deprecated
    private boolean isVertify() {
        // Same result as isVerify; it delegates to the same agent method.
        return mAgent.isVerify();
    }

    private boolean isVerify() {
        return mAgent.isVerify();
    }

    /**
     * Returns the agent's value directly on the caller's thread.
     */
    private String getH5Url() {
        return mAgent.getH5Url();
    }
}
