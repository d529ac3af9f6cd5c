/*
 * Bridges a game to two login/payment platform objects, a default one built in every case and a
 * third-party one built only when the constructor loads both channel asset files (isRepackage).
 * The constructor merges those assets into mParamProperties and copies them into static
 * FusionSdkContext fields. valroVanInit shows the protocol first, then runs InitialManager, whose
 * result reaches OnInitResponseListener; that listener starts one or both platform inits and sets
 * the volatile success flags that valroVanLogin checks. Lifecycle calls go to the default
 * platform, then the third-party one when repackaged, then AssistSdkManager. Charges run through
 * orderHelper, PayManager and OnOrderResponseListener, which picks a platform from the server's
 * check_pay flag and the init switches. valroVanInvokeMethod handles named string commands and
 * passes any command that has not already returned on to AssistSdkManager and the active platform.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.google.gson.JsonObject;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.fb.open.FbCallbackHandler;
import com.valrovan.official.fb.util.FBTools;
import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.dto.CheckReBateResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.logic.AppCompatUpdateManager;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.logic.CollectInfoManager;
import com.valrovan.sdk.logic.InitialManager;
import com.valrovan.sdk.logic.OnlineTimeManager;
import com.valrovan.sdk.logic.OnlineTimeTask;
import com.valrovan.sdk.logic.PayManager;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.logic.QrManager;
import com.valrovan.sdk.logic.RebateManger;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.platform.PlatformCreater;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.NicePermissionUtils;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.view.RedBateGetDialog;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;
import com.valrovan.sdk.vo.PayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAgent {

    private static final String TAG = "ValroVanSdk";

    private ThridPartyPlatform mDefaultPlatform;// 默认支付通道
    /**
     * Null unless the constructor loaded both asset files, so calls on it are guarded by
     * isRepackage or sit on paths entered only when it is true.
     */
    private ThridPartyPlatform mThridPartyPlatform;// 第三方支付通道
    /**
     * Static, so all instances share it and the last constructor to run decides its value for the
     * whole process.
     */
    private static boolean isRepackage = false;// 是否执行第三方sdk
    private String mGameExt;// 扫码界面模式打开,拉起扫码界面透传参数（渠道用）
    private JSONObject mSdkExt;//sdk透传参数
    /**
     * Request code that scan and showProtocol use to start RequestPermissionActivity;
     * getDataForResult matches on it to pick up the scanned text when the result comes back.
     */
    private static final int JUMP_TO_PERMISSION_ACTIVITY_CODE = 10086;

    /**
     * Filled from the asset files. The init paths later put ln_appid, ln_appkey and ln_fusion_ver
     * into it, and the same object goes to platform init and AssistSdkManager, so they see those
     * overrides. getChannelParm loads channel.properties into it again.
     */
    Properties mParamProperties = new Properties();
    /**
     * Keeps the isPowerSaveMode branch from registering a second BatteryModeReceiver on later
     * calls through this instance.
     */
    private boolean mIsRegBatteryReci = false;//是否已注册

    public static boolean isRepackage() {
        return isRepackage;
    }

    /**
     * Reads configuration before any other SDK call can run. If either asset cannot be opened or
     * read, the IOException sets isRepackage to false, but any keys loaded before the failure stay
     * in mParamProperties and still feed the FusionSdkContext fields below.
     */
    public SdkAgent(Activity context) {
        AssistSdkManager.getInstance(context);
        FusionSdkContext.initContext = context;

        this.mActivity = context;
        // 初始化加载
        try {
            // Both files load into one Properties object, so a key present in both takes its value
            // from ln_version.properties, which loads second.
            InputStream is = context.getAssets().open("channel.properties");
            mParamProperties.load(is);
            is.close();
            InputStream is2 = context.getAssets().open("ln_version.properties");
            mParamProperties.load(is2);
            is2.close();
            // Reached only when both files opened and loaded without an IOException.
            isRepackage = true;
        } catch (IOException e) {
            e.printStackTrace();
            isRepackage = false;
        }

        // The configured ln_fusion_ver is passed in as the fallback that FusionVerReader uses when
        // it finds no version of its own.
        String fusion_ver = FusionVerReader.getFusionVerFromComment(context, mParamProperties.getProperty("ln_fusion_ver", ""));//如果源文件中可获取版本号，优先从源文件中获取
        // Writing the resolved version back makes fusionVer below and every platform init that
        // receives mParamProperties see the same value.
        mParamProperties.put("ln_fusion_ver", fusion_ver);//否则从配置文件获取
        FusionSdkContext.host = mParamProperties.getProperty("ln_host", "cn");
        FusionSdkContext.language = mParamProperties.getProperty("ln_lang", "");
        // With no ln_channel key the channel is "valrovan", the same label getChannelLabel returns
        // for default-only builds.
        FusionSdkContext.channel = mParamProperties.getProperty("ln_channel", "valrovan"); // 默认渠道
        FusionSdkContext.source = mParamProperties.getProperty("ln_source", "");

        FusionSdkContext.fusionAppKey = mParamProperties.getProperty("ln_fusion_appkey", "");
        FusionSdkContext.fusionAppId = mParamProperties.getProperty("ln_fusion_appid", "");
        FusionSdkContext.lnAppId = mParamProperties.getProperty("ln_appid", "");
        FusionSdkContext.fusionVer = mParamProperties.getProperty("ln_fusion_ver", "");

        FusionSdkContext.fusionAdVer = mParamProperties.getProperty("ln_fusion_ad_ver", "");

        FusionSdkContext.lnVerGame = mParamProperties.getProperty("ln_ver_game", "");
        FusionSdkContext.lnVerFusion = mParamProperties.getProperty("ln_ver_fusion", "");
        FusionSdkContext.lnVerOfficial = mParamProperties.getProperty("ln_ver_official", "");
        FusionSdkContext.lnVerPush = mParamProperties.getProperty("ln_ver_push", "");
        FusionSdkContext.lnVerChannel = mParamProperties.getProperty("ln_ver_channel", "");
        // Plain concatenation of date and time with no separator; when both keys are missing the
        // result is "", and with only the date key present it is the date alone.
        FusionSdkContext.lnVerPackageTime = String.format("%s%s", mParamProperties.getProperty("ln_ver_package_date", ""), mParamProperties.getProperty("ln_ver_package_time", ""));
        // Same concatenation as the package time, but trimmed.
        FusionSdkContext.lnVerPatchTime = String.format("%s%s", mParamProperties.getProperty("ln_ver_patch_date", ""), mParamProperties.getProperty("ln_ver_patch_time", "")).trim();
        FusionSdkContext.lnSourceMd5 = mParamProperties.getProperty("ln_source_md5", "");
        FusionSdkContext.clound_game = mParamProperties.getProperty("clound_game", "0");

        // 尝试读取默认文案：
        Constant.Message.init();

        // The default platform exists in every build; the third-party platform is created only
        // when the assets marked this a repackaged build.
        mDefaultPlatform = PlatformCreater.createDefaultPlatform();
        if (isRepackage) {
            mThridPartyPlatform = PlatformCreater.createPlatform();
        }
    }

    /**
     * Nothing else in init runs until the user answers the protocol prompt from ProtocolManager.
     * appInfo is read only on the default-SDK branch, so a repackaged build may pass null.
     */
    public void valroVanInit(final Activity activity, final AppInfo appInfo,
                       final CallbackHandler.OnInitListener initListener) {
        LogUtil.Info.i(TAG, "valroVanInit");
        ProtocolManager.getInstance().showProtocol(activity, FusionSdkContext.fusionAppId, FusionSdkContext.fusionVer, new ProtocolManager.OnCloseListener() {
            @Override
            public void onClose() {
                // Declining the protocol finishes the activity and then ends the process with
                // System.exit(0).
                activity.finish();
                System.exit(0);
            }

            @Override
            public void onAgree() {
                // Later forwarding in onNewIntent, onActivityResult and onRequestPermissionsResult
                // has no activity parameter and uses this reference instead.
                FusionSdkContext.initContext = activity;
                if (isRepackage) {
                    Log.e("ValroVanSdk","非云机状态-valroVanInit");
                    // The result goes to OnInitResponseListener, which decides from the init
                    // switches which platform inits to start and reports to initListener once they
                    // finish.
                    InitialManager.getInstance(activity).init(activity, mThridPartyPlatform.getAdverExt(),new OnInitResponseListener(activity, initListener));
                } else {// 默认sdk
                    // In default-only builds the app id and key come from AppInfo and overwrite
                    // any asset values, and ln_fusion_ver is blanked, before the default platform
                    // reads the properties.
                    mParamProperties.put("ln_appid", appInfo.getAppId());
                    mParamProperties.put("ln_appkey", appInfo.getAppSeceret());
                    mParamProperties.put("ln_fusion_ver", "");// 默认填空
                    mDefaultPlatform.init(activity, mParamProperties, initListener);
                }
                // Runs after either branch, so AssistSdkManager sees the properties as changed
                // above.
                AssistSdkManager.getInstance(activity).init(activity, mParamProperties);
            }
        });
    }

    /**
     * Same flow as onAgree in valroVanInit, without the protocol prompt and with InitialManager's
     * loading UI. valroVanLogin calls it with a null AppInfo only when isRepackage is true, so the
     * branch that reads appInfo is not entered from there.
     */
    private void valroVanInitWithLoadingUi(Activity activity, AppInfo appInfo,
                                 CallbackHandler.OnInitListener initListener) {
        LogUtil.Info.i(TAG, "valroVanInitWithLoadingUi");
        if (isRepackage) {
            InitialManager.getInstance(activity).initWithLoadingUi(activity, mThridPartyPlatform.getAdverExt(), new OnInitResponseListener(activity, initListener));
        } else {// 默认sdk
            mParamProperties.put("ln_appid", appInfo.getAppId());
            mParamProperties.put("ln_appkey", appInfo.getAppSeceret());
            mParamProperties.put("ln_fusion_ver", "");// 默认填空
            mDefaultPlatform.init(activity, mParamProperties, initListener);
        }
        AssistSdkManager.getInstance(activity).init(activity, mParamProperties);
    }

    /**
     * Set by OnInitResponseListener callbacks and read by valroVanLogin's gate; volatile so writes
     * from whatever thread runs those callbacks are visible to later calls.
     */
    private volatile boolean mValroVanInitSucc = false;
    private volatile boolean mThridPartInitSucc = false;
    /**
     * Both NeedInit flags start true and are cleared when the init switches show that side will
     * not be initialised, so the login gate treats that side as ready.
     */
    private volatile boolean mValroVanNeedInit = true;
    private volatile boolean mThridPartyNeedInit = true;
    /**
     * Empty until setRoleData stores a server id; valroVanCharge then uses it instead of the
     * serverNo it is given whenever it is not blank.
     */
    private String mServerId = "";
    /**
     * The activity given to the constructor; the rebate view calls and the forced-exit dialog use
     * it, not the activity passed to those methods.
     */
    private Activity mActivity;

    /**
     * Stores the game's pass-through text for the QR verification and starts the permission
     * activity. The scanned result comes back through the host's onActivityResult into
     * getDataForResult.
     */
    public void scan(Activity activity, String extension) {
        this.mGameExt = extension;
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        activity.startActivityForResult(intent, JUMP_TO_PERMISSION_ACTIVITY_CODE);
    }
    
    /**
     * Has the same body as scan: it stores the extension and starts the same permission activity
     * with the same request code.
     */
    public void showProtocol(Activity activity, String extension) {
        this.mGameExt = extension;
        Intent intent = new Intent(activity, RequestPermissionActivity.class);
        activity.startActivityForResult(intent, JUMP_TO_PERMISSION_ACTIVITY_CODE);
    }


    /**
     * Acts only when the request code matches and an Intent came back. Each time a "scan_result"
     * is present, mSdkExt is rebuilt from the current FusionSdkContext values before verification,
     * and the outcome is shown as a Toast.
     */
    private void getDataForResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode == JUMP_TO_PERMISSION_ACTIVITY_CODE && intent != null) {
            String scanResult = intent.getStringExtra("scan_result");
            if (scanResult != null) {
                mSdkExt = new JSONObject();
                try {// sdk透传参数
                    mSdkExt.put("fusion_ver", FusionSdkContext.fusionVer);
                    mSdkExt.put("fusion_app_key", FusionSdkContext.fusionAppKey);
                    mSdkExt.put("fusion_app_id", FusionSdkContext.fusionAppId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null stored extension is sent as "", so QrManager always receives a string.
                QrManager.getInstance(activity).verifyQrCode(activity, scanResult, (mGameExt == null ? "" : mGameExt), mSdkExt, new IResponse<VerifyQrCodeResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(VerifyQrCodeResponse verifyQrCodeResponse) {
                        // Success shows the server's msg and failure shows the exception message;
                        // neither is passed to a game callback here.
                        Toast.makeText(activity, verifyQrCodeResponse.msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The Intent came back but carried no "scan_result" extra.
                Toast.makeText(activity, "二维码为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Permission utilities are initialised first, then the platforms (default before third-party),
     * then AssistSdkManager and FusionSdkContext.
     */
    public void onCreate(final Activity activity) {
        NicePermissionUtils.getInstance().init(activity, false, true);
        LogUtil.Info.i(TAG, "onCreate");
        if (isRepackage) {
            mDefaultPlatform.onCreate(activity);
            mThridPartyPlatform.onCreate(activity);
        } else {
            mDefaultPlatform.onCreate(activity);
        }
        AssistSdkManager.getInstance(activity).onCreate(activity);
        FusionSdkContext.onCreate(activity);
        String deviceName = AndroidUtil.getDeviceName(activity);
        if (deviceName.contains("HUAWEI")) {
            int sdk = Build.VERSION.SDK_INT;
        }
    }

    /**
     * Besides forwarding, stops OkHttpAsyncTask's running tasks and pauses the online-time task;
     * onStart resumes that timer.
     */
    public void onStop(Activity activity) {
        LogUtil.Info.i(TAG, "onStop");
        if (isRepackage) {
            mDefaultPlatform.onStop(activity);
            mThridPartyPlatform.onStop(activity);
        } else {
            mDefaultPlatform.onStop(activity);
        }
        OkHttpAsyncTask.stopAllHttpTask();
        OnlineTimeTask.pause();
        AssistSdkManager.getInstance(activity).onStop(activity);
    }

    /**
     * Clears the current user id before forwarding, then stops the online timer, calls
     * AssistSdkManager's onDestroy followed by onExit, and releases permission and rebate helpers.
     */
    public void onDestroy(Activity activity) {
        LogUtil.Info.i(TAG, "onDestroy");
        FusionSdkContext.curUserId = null;
        if (isRepackage) {
            mDefaultPlatform.onDestroy(activity);
            mThridPartyPlatform.onDestroy(activity);
        } else {
            mDefaultPlatform.onDestroy(activity);
        }
        OnlineTimeTask.exit();
        AssistSdkManager.getInstance(activity).onDestroy(activity);
        AssistSdkManager.getInstance(activity).onExit(activity);
        NicePermissionUtils.getInstance().destroy();
        FusionSdkContext.onDestroy(activity);
        RebateManger.getInstance().destroy();
    }

    /**
     * Like the other lifecycle forwarders, the default platform goes first, then the third-party
     * one when repackaged, then AssistSdkManager.
     */
    public void onResume(Activity activity) {
        LogUtil.Info.i(TAG, "onResume");
        if (isRepackage) {
            mDefaultPlatform.onResume(activity);
            mThridPartyPlatform.onResume(activity);
        } else {
            mDefaultPlatform.onResume(activity);
        }
        AssistSdkManager.getInstance(activity).onResume(activity);
    }

    public void onPause(Activity activity) {
        LogUtil.Info.i(TAG, "onPause");
        if (isRepackage) {
            mDefaultPlatform.onPause(activity);
            mThridPartyPlatform.onPause(activity);
        } else {
            mDefaultPlatform.onPause(activity);
        }
        AssistSdkManager.getInstance(activity).onPause(activity);
    }

    /**
     * Resuming OnlineTimeTask here pairs with the pause in onStop.
     */
    public void onStart(Activity activity) {
        LogUtil.Info.i(TAG, "onStart");
        if (isRepackage) {
            mDefaultPlatform.onStart(activity);
            mThridPartyPlatform.onStart(activity);
        } else {
            mDefaultPlatform.onStart(activity);
        }
        OnlineTimeTask.resume();
        AssistSdkManager.getInstance(activity).onStart(activity);
    }

    public void onRestart(Activity activity) {
        LogUtil.Info.i(TAG, "onRestart");
        if (isRepackage) {
            mDefaultPlatform.onRestart(activity);
            mThridPartyPlatform.onRestart(activity);
        } else {
            mDefaultPlatform.onRestart(activity);
        }
        AssistSdkManager.getInstance(activity).onRestart(activity);
    }

    /**
     * There is no activity parameter, so AssistSdkManager is reached through
     * FusionSdkContext.initContext, set in the constructor and again when the protocol is
     * accepted.
     */
    public void onNewIntent(Intent intent) {
        LogUtil.Info.i(TAG, "onNewIntent");
        if (isRepackage) {
            mDefaultPlatform.onNewIntent(intent);
            mThridPartyPlatform.onNewIntent(intent);
        } else {
            mDefaultPlatform.onNewIntent(intent);
        }
        AssistSdkManager.getInstance(FusionSdkContext.initContext).onNewIntent(intent);
    }

    /**
     * After the platforms and AssistSdkManager, getDataForResult checks for a QR scan result and
     * FBTools receives the result for its share and invite dialogs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Info.i(TAG, "onActivityResult");
        if (isRepackage) {
            mDefaultPlatform.onActivityResult(requestCode, resultCode, data);
            mThridPartyPlatform.onActivityResult(requestCode, resultCode, data);
        } else {
            mDefaultPlatform.onActivityResult(requestCode, resultCode, data);
        }

        AssistSdkManager.getInstance(FusionSdkContext.initContext).onActivityResult(requestCode, resultCode, data);
        getDataForResult(FusionSdkContext.initContext, requestCode, resultCode, data);
        FBTools.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * NicePermissionUtils must receive the result for requestDefaultPermissions and its other
     * requests to complete their callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.Info.i(TAG, "onRequestPermissionsResult");
        if (isRepackage) {
            mDefaultPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
            mThridPartyPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            mDefaultPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        NicePermissionUtils.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
        AssistSdkManager.getInstance(FusionSdkContext.initContext).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the third-party platform receives configuration changes; default-only builds forward
     * nothing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (isRepackage) {
            mThridPartyPlatform.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Forwarded only to the third-party platform, as with configuration changes.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (isRepackage) {
            mThridPartyPlatform.onSaveInstanceState(outState);
        }
    }

    /**
     * Default-only builds go straight to the default login. A repackaged build logs in only when
     * FusionSdkContext reports init success and each side still marked as needed has succeeded.
     * Example: with login and pay both switched on, only the third-party init runs and
     * mValroVanNeedInit becomes false, so the gate waits on mThridPartInitSucc alone.
     */
    public void valroVanLogin(final Activity activity) {
        LogUtil.Info.i(TAG, "valroVanLogin");
        if ((FusionSdkContext.isInitSucc() && (mThridPartyNeedInit ? mThridPartInitSucc: true) && (mValroVanNeedInit ? mValroVanInitSucc: true)) || !isRepackage) {
            if (isRepackage) {
                // Login starts only when AppCompatUpdateManager.checkState returns true; otherwise
                // this method starts no login.
                if (AppCompatUpdateManager.getInstance().checkState(activity)) {
                    login(activity);
                }
            } else {
                mDefaultPlatform.login(activity);
            }
        } else {
            // Reached only in repackaged builds whose gate failed; init runs again with a loading
            // UI and, on success, valroVanLogin is re-entered so the gate is checked afresh.
            valroVanInitWithLoadingUi(activity, null, new CallbackHandler.OnInitListener() {
                @Override
                public void onSuccess() {
                    valroVanLogin(activity);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // -104 is the same "not initialized" code that setRoleData and valroVanCharge
                    // use.
                    CallbackHandler.onLoginFailure(-104, Constant.Message.NOT_INIT + "(" + errorMsg + ")");
                }
            });
        }
    }

    /**
     * Requires FusionSdkContext.initResult. A non-empty login notice is shown first and login
     * starts only when it closes; isOpenLogin then picks the third-party platform or the default
     * one.
     */
    private void login(Activity activity) {
        if (!StringUtils.isEmpty(FusionSdkContext.initResult.getLoginNotice())) {
            FusionNoticeDialogActivity.showNoticeDialog(activity, Constant.Message.GLOBAL_NOTICE, FusionSdkContext.initResult.getLoginNotice(), new FusionNoticeDialogActivity.OnNoticeListener() {
                @Override
                public void onClose() {
                    if (FusionSdkContext.initResult.isOpenLogin()) {
                        mThridPartyPlatform.login(activity);
                    } else {
                        mDefaultPlatform.login(activity);
                    }
                }
            });
        } else {
            if (FusionSdkContext.initResult.isOpenLogin()) {
                mThridPartyPlatform.login(activity);
            } else {
                mDefaultPlatform.login(activity);
            }
        }
    }

    /**
     * In a repackaged build before init succeeds it returns with no callback and no state change.
     * Otherwise the platform is chosen by isOpenLogin as in login, and the user id and online
     * timer are cleared in every build.
     */
    public void valroVanLogout(Activity activity) {
        LogUtil.Info.i(TAG, "valroVanLogout");
        if (isRepackage && !FusionSdkContext.isInitSucc()) {
            return;
        }
        // Uses mActivity, the construction activity, rather than the activity argument.
        RebateManger.getInstance().removeRebateView(mActivity);
        if (isRepackage) {
            if (FusionSdkContext.initResult.isOpenLogin()) {
                mThridPartyPlatform.logout(activity);
            } else {
                mDefaultPlatform.logout(activity);
            }
        } else {
            mDefaultPlatform.logout(activity);
        }
        FusionSdkContext.curUserId = null;
        OnlineTimeTask.exit();
    }

    /**
     * mServerId and mGameRole are updated before the init check, so a later charge sees this role
     * even if this call is rejected. In a repackaged build the role is collected, type "3" also
     * fetches rebates and starts online-time tracking, then the third-party platform is told. An
     * analytics event follows in every build that passes the init check.
     */
    public void setRoleData(final Context context, final GameRoleBean gameRole) {
        LogUtil.Info.i(TAG, "setRoleData, type = " + gameRole.getType());
        if (gameRole != null) {
            // mServerId is remembered so that valroVanCharge can prefer this server id over the one
            // the caller passes.
            mServerId = gameRole.getServer_id();
        }
        // valroVanCharge reads the role id from this, or sends "" while it is still null.
        mGameRole = gameRole;
        // A missing init result is reported through the login-failure callback with -104, and
        // neither the platform nor the analytics event below is reached.
        if (FusionSdkContext.initResult == null && isRepackage) {
            CallbackHandler.onLoginFailure(-104, Constant.Message.NOT_INIT);
            return;
        }
        if (isRepackage) {
            CollectInfoManager.getInstance().collectGameRoleInfo(context, gameRole, mThridPartyPlatform.getAdverExt(), null);

            if ("3".equals(gameRole.getType())) {
                RebateManger.getInstance().getRebateAct(mActivity, gameRole);
            }
            mThridPartyPlatform.setRoleData(context, gameRole);
            if ("3".equals(gameRole.getType())) {
                // The cast needs context to be an Activity here. The interval comes from
                // initResult.getAlive(), and each tick calls uploadTime with the seconds to
                // report.
                OnlineTimeTask.start((Activity) context, FusionSdkContext.initResult.getAlive(), new OnlineTimeManager.TimeoutListener() {
                    @Override
                    public void uploadTime(long secs) {
                        // Each upload carries the role id, server id, channel and the seconds from
                        // the tick; the response drives the anti-addiction decisions below.
                        OnlineTimeManager.getInstance().upload(context, new IResponse<UploadOnlineResponse>() {
                            @Override
                            public void onStart() {

                            }


                            /**
                             * @param t 上传在线时长接口返回字段
                             */
                            @Override
                            public void onComplete(final UploadOnlineResponse t) {
                                Log.i(TAG, "t.data.current_time = " + t.data.current_time);
                                Log.i(TAG, "t.data.online_time = " + t.data.online_time);
                                Log.i(TAG, "t.data.limit_time = " + t.data.limit_time);
                                Log.i(TAG, "t.data.is_allow_online = " + t.data.is_allow_online);
                                Log.i(TAG, "t.data.cert_msg = " + t.data.cert_msg);
                                Log.i(TAG, "t.data.expire_time = " + t.data.expire_time);
                                Log.i(TAG, "t.data.type = " + t.data.type);
                                // The response only changes state when anti-addiction is on.
                                // is_allow_online 0 with type 1 forces exit; 0 with type 2 shows
                                // the certification UI with its fifth argument true; 1 with type 2
                                // shows it with false; any other pair does nothing.
                                if (FusionSdkContext.initResult.isAntiAddiction()) {
                                    // Cached so orderHelper can show the certification UI with the
                                    // latest message and expiry.
                                    FusionSdkContext.certMsg = t.data.cert_msg;
                                    FusionSdkContext.expireTime = t.data.expire_time;
                                    if (t.data.is_allow_online == 0) {
                                        if (t.data.type == 1) {
                                            foreExit(t.data.cert_msg);
                                        } else if (t.data.type == 2) {
                                            // The callback is registered before showCertUI so it
                                            // is in place when that UI closes.
                                            CertResult.setCertCallback(new CertResult.CertCallback() {
                                                @Override
                                                public void onClose(boolean isForce, boolean hasCert, boolean isTuristOK, String msg) {
                                                    // Exit is forced only when the certification UI
                                                    // reports isForce as true and the tourist check
                                                    // did not pass.
                                                    if (!isTuristOK && isForce) {
                                                        foreExit(msg);
                                                    }
                                                }

                                            });
                                            CertActivity.showCertUI(context, t.data.cert_msg, t.data.current_time, t.data.expire_time, true, true);
                                        }
                                    } else if (t.data.is_allow_online == 1 && t.data.type == 2) {
                                        CertResult.setCertCallback(new CertResult.CertCallback() {
                                            @Override
                                            public void onClose(boolean isForce, boolean hasCert, boolean isTuristOK, String msg) {
                                                if (!isTuristOK && isForce) {
                                                    foreExit(msg);
                                                }
                                            }

                                        });
                                        // Same callback as the type 2 case above, but the UI is
                                        // shown with its fifth argument false because online play
                                        // is still allowed.
                                        CertActivity.showCertUI(context, t.data.cert_msg, t.data.current_time, t.data.expire_time, false, true);
                                    }
                                }
                            }

                            // An upload error is ignored; nothing is changed or shown.
                            @Override
                            public void onError(ValroVanFusionException e) {

                            }
                        }, gameRole.getRoleid(), gameRole.getServer_id(), gameRole.getChannel(), secs);
                    }
                });
            }
        } else {
            mDefaultPlatform.setRoleData(context, gameRole);
        }

        // The event name is the role type, followed by the role fields. The cast to Activity and
        // any JSON error are caught inside this try, so a failure here only prints a stack trace.
        try {
            JSONObject ev = new JSONObject();
            ev.put("event", gameRole.getType());
            ev.put("roleid", gameRole.getRoleid());
            ev.put("level", gameRole.getLevel());
            ev.put("server_id", gameRole.getServer_id());
            ev.put("roleCreateTime", gameRole.getRoleCreateTime());
            ev.put("ext", gameRole.getExt());
            AssistSdkManager.getInstance(context).onCollectData((Activity) context, ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制弹出家长监管退出
     */
    private void foreExit(String cert_txt) {
        // Built on mActivity, so it appears over the construction activity whatever context
        // triggered it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("防沉迷系统");
        builder.setMessage(cert_txt);
        builder.setPositiveButton("下线", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
                System.exit(0);
            }
        });
        AlertDialog ad = builder.create();
        // Not cancelable, so back or an outside tap cannot dismiss it; the only way out is the
        // button, which finishes mActivity and ends the process.
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Unlike logout, a repackaged build always sends exit to the third-party platform regardless
     * of isOpenLogin.
     */
    public void valroVanExit(Activity activity, CallbackHandler.OnExitListener exitListener) {
        LogUtil.Info.i(TAG, "ValroVanExit");
        if (isRepackage) {
            mThridPartyPlatform.exit(activity, exitListener);
        } else {
            mDefaultPlatform.exit(activity, exitListener);
        }
    }

    /**
     * 支付方法
     *
     * @param orderId         CP订单号
     * @param goodName        商品名称
     * @param amount          订单总价
     * @param serverNo        服务器编号
     * @param roleName        角色名称
     * @param rolelevel       角色等级
     * @param isFixed         是否定额，当值为true时，不允许修改订单金额
     * @param extension       透传字段，将通过支付回调返回给CP
     * @param notifyUrl       服务器支付回调地址，CP服务器将使用该回调地址验证订单是否支付成功
     * @param onChargeListener 支付回调接口
     */
    public void valroVanCharge(final Context context,
                         final String orderId, final String goodName,
                         final long amount, final String serverNo, final String roleName,
                         final String rolelevel, final boolean isFixed,
                         final String extension, final String flag,
                         final String notifyUrl,
                         final CallbackHandler.OnChargeListener onChargeListener) {
        LogUtil.Info.i(TAG, "valrovanCharge");
        // The map is only for logging; the order itself is built from the parameters.
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("goodName", goodName);
        map.put("amount", String.valueOf(amount));
        map.put("serverNo", serverNo);
        map.put("roleName", roleName);
        map.put("roleLevel", rolelevel);
        map.put("isFixed", String.valueOf(isFixed));
        map.put("extension", extension);
        map.put("notifyUrl", notifyUrl);
        map.put("flag", flag);
        LogUtil.Data.iMap(TAG, "charge", map);
        LogUtil.Info.i(TAG, map.toString());
        LogUtil.Info.i(TAG, "" + amount);
        // Without an init result a repackaged build fails at once with -104, when a listener is
        // given, and places no order.
        if (FusionSdkContext.initResult == null && isRepackage) {
            if(onChargeListener !=null) {
                onChargeListener.onFailure(-104, Constant.Message.NOT_INIT);
            }
            LogUtil.Info.i(TAG, "FusionSdkContext.initResult == null && mIsRepackage");
            return;
        }

        if (isRepackage) {
            try {
                // Only an Activity context places an order; with any other context the method
                // returns without calling the listener.
                if (context instanceof Activity) {
                    // A server id from setRoleData wins over serverNo: role on "s1" and a charge
                    // with serverNo "s2" orders on "s1". OnOrderResponseListener still gets the
                    // caller's serverNo, so cp_serverNo holds "s2".
                    if (mServerId != null && !"".equals(mServerId.trim())) {
                        orderHelper(context, amount, extension, rolelevel, orderId, goodName, (mGameRole == null ? "" : mGameRole.getRoleid()),
                                roleName, mServerId, notifyUrl, flag, new OnOrderResponseListener(context, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, onChargeListener), FusionSdkContext.forceDefaultPlatformPay);
                    } else {
                        orderHelper(context, amount, extension, rolelevel, orderId, goodName, (mGameRole == null ? "" : mGameRole.getRoleid()),
                                roleName, serverNo, notifyUrl, flag, new OnOrderResponseListener(context, orderId, goodName, amount, serverNo, roleName, rolelevel, isFixed, extension, onChargeListener), FusionSdkContext.forceDefaultPlatformPay);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while starting the order becomes error -106 with PAY_REQUEST_FAIL;
                // the parameter summary goes into the exception and the listener sees its code and
                // message.
                ValroVanFusionException valroVanFusionException = new ValroVanFusionException(-106,
                        Constant.Message.PAY_REQUEST_FAIL, "valroVanCharge" + ", orderId = " + orderId + ", goodName = " + goodName
                        + ", amount = " + amount + ", serverNo = " + serverNo + ", roleName = " + roleName
                        + ", roleLevel = " + rolelevel + ", isFixed = " + isFixed + ", extendsion = " + extension
                        + ", notifyUrl = " + notifyUrl, e);
                if (onChargeListener != null) {
                    onChargeListener.onFailure(valroVanFusionException.getErrorCode(), valroVanFusionException.getMessage());
                }
            }
        } else {// 默认sdk
            // Default-only builds skip the server order and hand this object to the default
            // platform. Nulls become "", the amount appears as both cp_amount and gold, the order
            // id as both cp_orderId and order_id, and notifyUrl and flag are not sent.
            JsonObject data = new JsonObject();
            data.addProperty("cp_orderId", orderId == null ? "" : orderId);
            data.addProperty("cp_goodName", goodName == null ? "" : goodName);
            data.addProperty("cp_amount", amount);
            data.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            data.addProperty("cp_roleName", roleName == null ? "" : roleName);
            data.addProperty("cp_rolelevel", rolelevel == null ? "" : rolelevel);
            data.addProperty("cp_isFixed", isFixed);
            data.addProperty("gold", amount);
            data.addProperty("ext", (extension == null) ? "" : extension);
            data.addProperty("order_id", orderId == null ? "" : orderId);
            mDefaultPlatform.orderAndPay(context, data, onChargeListener);
        }
    }

    /**
     * channelAdver is read once, before the certification branch, so a deferred order uses the
     * value from the time of the charge call.
     */
    private void orderHelper(final Context context, long amount, String extension, String rolelevel, String orderId, String goodName, String roleId, String roleName, String serverNo, String notifyUrl, String flag, OnOrderResponseListener orderResponse, boolean forceDefaultPlatformPay) {
        String channelAdver = mThridPartyPlatform.getChannelAdver();
        // When the user is not force-certified and anti-addiction is on, ordering waits for the
        // certification UI. The order is placed only if the UI closes with isForce set to true.
        // Otherwise the charge listener is never called.
        if (ValroVanContext.certResult.getForce_cert_status() == 0 && FusionSdkContext.initResult.isAntiAddiction()) {
            CertResult.setCertCallback(new CertResult.CertCallback() {
                @Override
                public void onClose(boolean isForce, boolean hasCert, boolean isTuristOK, String msg) {
                    if (isForce) {
                        // Reads FusionSdkContext.forceDefaultPlatformPay when the UI closes
                        // instead of the parameter; valroVanCharge passes that same field, so the
                        // two differ only if it changed in between.
                        PayManager.getInstance(context).order(context, amount, extension, rolelevel, orderId, goodName, roleId, roleName, serverNo, notifyUrl, flag, orderResponse, FusionSdkContext.forceDefaultPlatformPay, channelAdver);
                    }
                }
            });
            // Current time in seconds (milliseconds divided by 1000); the message and expiry are
            // whatever the last online-time upload stored.
            CertActivity.showCertUI(context, FusionSdkContext.certMsg, System.currentTimeMillis() / 1000, FusionSdkContext.expireTime, false, true);
        } else {
            PayManager.getInstance(context).order(context, amount, extension, rolelevel, orderId, goodName, roleId, roleName, serverNo, notifyUrl, flag, orderResponse, forceDefaultPlatformPay, channelAdver);
        }
    }

    /**
     * Each recognised name is handled here. Branches that return stop at once; the rest, and any
     * unknown name, fall through to AssistSdkManager and the active platform, whose invokeMethod
     * result becomes the return value.
     */
    public Object valroVanInvokeMethod(Activity activity, String method, String param){
        LogUtil.Info.i(TAG, "invokeMethod=" + method);
        LogUtil.Data.i(TAG, "invokeMethodParam=" + param);
        if("getChannelLabel".equals(method)){
            // The label is sent to the game callback and also returned, and the method stops here
            // without forwarding.
            CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, null);
            return getChannelLabel(activity);
        } else if ("getVertifyKey".equals(method)) {
            // Returns "" while there is no init result; isVertify and getH5Url below guard the
            // same way.
            LogUtil.Data.i(TAG, "getVertifyKey=" + getVerifyKey());
            return getVerifyKey();
        } else if ("isVertify".equals(method)){
            LogUtil.Data.i(TAG, "isVertify=" + isVerify());
            return isVerify();
        } else if ("getH5Url".equals(method)){
            return getH5Url();
        } else if ("bindPhone".equals(method)) {
            // Opens the binding page and then falls through to forwarding.
            valroVanBindPhone(activity);
        } else if ("isNotchScreen".equals(method)){
            return isNotchScreen(activity);
        } else if ("isEmulator".equals(method)) {
            JSONObject json = new JSONObject();
            try {
                // isEmulator answers both through the callback and the return value;
                // isEmulatorSpec below only returns it.
                json.put("isEmulator", isEmulator(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isEmulator(activity);
        } else if ("isEmulatorSpec".equals(method)) {
            return isEmulator(activity);
        } else if ("getAdId".equals(method)) {
            JSONObject json = new JSONObject();
            try {
                // Answers with FusionSdkContext.fusionVer under the key "getAdId", both in the
                // callback and as the return value.
                json.put("getAdId", FusionSdkContext.fusionVer);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return FusionSdkContext.fusionVer;
        } else if ("setNotification".equals(method)) {
        } else if ("getPermissionState".equals(method)) {// 获取权限开启状态
            JSONObject json = new JSONObject();
            try {
                // Sends an empty JSON object to the callback and then falls through to forwarding.
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("toSetting".equals(method)) {
        } else if ("getAndroid_ID".equals(method)) {
            JSONObject json = new JSONObject();
            try {
                // Answered only through the callback, then forwarded with no local return value.
                json.put("androidId", AndroidUtil.getAndroid_ID(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("scan".equals(method)) {
            // Goes through ValroVanSdk's scan, with param as the pass-through extension.
            ValroVanSdk.getInstance(activity).scan(activity, param);
        } else if ("getChannelParm".equals(method)) {//获取渠道参数(官网id、渠道号等)
            try {
                // Loading into mParamProperties again replaces any runtime value, such as the
                // ln_appid or ln_appkey set during init, with the file's value for each key the
                // file contains.
                InputStream is = activity.getAssets().open("channel.properties");
                mParamProperties.load(is);
                JSONObject extension = new JSONObject();
                try {
                    // A missing property gives null, and JSONObject.put with a null value removes
                    // the key, so absent settings are left out of the callback.
                    extension.put("ln_fusion_ad_ver", mParamProperties.getProperty("ln_fusion_ad_ver"));
                    extension.put("ln_appid", mParamProperties.getProperty("ln_appid"));
                    extension.put("ln_fusion_ver", mParamProperties.getProperty("ln_fusion_ver"));
                    extension.put("ln_fusion_appkey", mParamProperties.getProperty("ln_fusion_appkey"));
                    extension.put("ln_appkey", mParamProperties.getProperty("ln_appkey"));
                    extension.put("ln_fusion_appid", mParamProperties.getProperty("ln_fusion_appid"));
                    extension.put("ln_channel", mParamProperties.getProperty("ln_channel"));
                    // 只记录键名，不把appkey写进日志
                    LogUtil.Info.i(TAG, "LogUtil.Info.i" + extension.names());
                    CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, extension);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if ("getDeviceUUID".equals(method)) {
            JSONObject json = new JSONObject();
            try {
                // getDeviceUUID answers only through the callback; getDeviceUUIDSpec below only
                // returns the id.
                json.put("uuid", AndroidUtil.getUniqueID(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("getDeviceUUIDSpec".equals(method)) {
            return AndroidUtil.getUniqueID(activity);
        } else if ("isRoot".equals(method)) {
            JSONObject json = new JSONObject();
            try {
                json.put("is_root", AndroidUtil.isDeviceRooted());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return AndroidUtil.isDeviceRooted();
        }else if ("getAccessToken".equals(method)) {
            JSONObject json = new JSONObject();
            try {
                // With no init result, getAccessToken throws inside this try and is caught, so no
                // callback is sent, while the return below still falls back to "".
                json.put("access_token", FusionSdkContext.initResult.getAccessToken());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getAccessToken());
        }else if ("isPowerSaveMode".equals(method)) {//是否省电模式
            // Below API 21 no check runs and the answer stays "0". For two manufacturers a vendor
            // system setting is read; for all others PowerManager.isPowerSaveMode decides.
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            boolean isPowerSaving = false;
            Log.e(TAG, "当前设备--" + Build.MANUFACTURER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    Log.e(TAG, "Xiaomi");
                    try {
                        // getInt without a default throws SettingNotFoundException when the
                        // setting is absent, which leaves isPowerSaving false.
                        int value = Settings.System.getInt(activity.getContentResolver(), "POWER_SAVE_MODE_OPEN");
                        isPowerSaving = (1 == value);
                        Log.e(TAG, "Xiaomi-----" + isPowerSaving);
                    } catch (Settings.SettingNotFoundException e) {
                        Log.e(TAG, "Error");
                    }
                } else if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
                    Log.e(TAG, "Huawei");
                    try {
                        int value = Settings.System.getInt(activity.getContentResolver(), "SmartModeStatus");
                        Log.e(TAG, "Huawei--value:" + value);
                        // 4 为节电模式
                        isPowerSaving = (4 == value);
                        Log.e(TAG, "Huawei-----" + isPowerSaving);
                    } catch (Settings.SettingNotFoundException e) {
                        Log.e(TAG, "Error");
                    }
                } else {
                    isPowerSaving = powerManager.isPowerSaveMode();
                    Log.e(TAG, "isPowerSaving:" + isPowerSaving);
                }
            }
            // Reported as the string "1" or "0", both in the callback and as the return value.
            String saveMode = "1";
            if(!isPowerSaving){//没有开启省电模式
                saveMode = "0";
            }
            JSONObject json = new JSONObject();
            try {
                json.put("saveMode", saveMode);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first call through this instance registers BatteryModeReceiver on the calling
            // activity, so later changes are pushed to the game; the flag stops repeat
            // registrations.
            if (!mIsRegBatteryReci) {
                Log.e("SdkAgent", "register battery mode receiver");
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                filter.addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION");
                filter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // This action is added only on API 23 and above.
                    filter.addAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                }
                activity.registerReceiver(new BatteryModeReceiver(), filter);
                mIsRegBatteryReci = true;
            }
            return saveMode;

        }else if ("is_show_redbate".equals(method)) {//红包流程
            Log.e(TAG, "is_show_redbate-is_show_yf:" + ValroVanContext.is_show_yf);
            JSONObject json = new JSONObject();
            try {
                // Answered only through the callback, then forwarded.
                json.put("is_show_redbate", ValroVanContext.is_show_yf);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("show_redbate".equals(method)) {//红包流程
            Log.e(TAG, "研发调用-show_redbate-展开红包界面");
            // Runs on the UI thread, so the rebate view may be shown from a call made on any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RebateManger.getInstance().showRedBate();
                }
            });
        }else if ("checkRebateFinish".equals(method)) {//红包流程
            Log.e(TAG, "研发调用-checkRebateFinish-提供研发查询是否有可领取的奖励-" + param +"-"+System.currentTimeMillis());
            // Dialogs from earlier checks are closed before the new request, so repeated calls do
            // not stack old dialogs.
            RedBateGetDialog.disRedBateDialogs();// 关闭所有的红包弹窗
            try {
                // param must be JSON with "type", and types "1" and "2" also need "ext"; a missing
                // key or bad JSON throws, is caught below, and no request is sent.
                JSONObject object = new JSONObject(param);
                String type = String.valueOf(object.get("type"));
                String ext="";
                if(type.equals("1")||type.equals("2")){
                    Log.e(TAG,"当前上报类型需获取透传参数，为等级或累充");
                     ext = String.valueOf(object.get("ext"));
                }else {
                    Log.e(TAG,"当前上报类型需获取透传参数，为非等级或累充");
                }

                OkHttpAsyncTask task = new OkHttpAsyncTask<>(new IResponse<CheckReBateResponse>() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(CheckReBateResponse t) {
                        if (t.data.getCode().equals("0")||t.data.getCode()=="0") {
                            Log.e("lnsdk","1getIs_finish-"+t.data.getIs_finish());
                            if (t.data.getIs_finish().equals("1")||t.data.getIs_finish()=="1") {//1-可领取 0-不可领取
                                Log.e("lnsdk","2getIs_finish-"+t.data.getIs_finish());
                                List<CheckReBateResponse.RedContent> lists = t.data.getContent();
                                // Reverses the response's own list, so content [a, b, c] gets
                                // dialogs created and shown in the order c, b, a.
                                Collections.reverse(lists);
                                Log.e("lnsdk","红包数组长度-"+lists.size());
                                for (int i = 0; i <lists.size(); i++)
                                {
                                    Log.e("lnsdk","当前数组下标-"+i+"红包数组id-"+lists.get(i).getId()+"-红包数组内容-"+lists.get(i).getDesc());
                                    RedBateGetDialog dialog = new RedBateGetDialog(activity, lists.get(i).getDesc(),
                                            RebateManger.getInstance().getReBateFloatView(),lists.get(i).getTk(),t.data.getType(),
                                            ResourcesUtil.get().getStyle("MyDialogStyle"));
                                    dialog.show();// 展示领取红包窗口
                                    dialog.setCancelable(false);
                                    // Each dialog is registered so the next checkRebateFinish call
                                    // can close it through disRedBateDialogs.
                                    RedBateGetDialog.redBateGetDialogList(dialog);
                                }
                            }else{
                                Log.e("lnsdk","getIs_finish为0");
                            }
                        }else {
                            Log.e("lnsdk","判断是否可领取红包接口访问未成功");
                        }
                    }
                    @Override
                    public void onError(ValroVanFusionException e) {
                    Log.e("lnsdk",e.getMessage());
                    }
                }, CheckReBateResponse.class ,activity);
                task.setCancelAble(false);
                // The request carries the rebate token held in FusionSdkContext together with type
                // and ext.
                task.execute(NetMsgHandler.createCheckReBateRequest(FusionSdkContext.rebate_tk,type,ext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("getLnUnionUid".equals(method)) {//小游戏相关接口
            Log.e(TAG, "研发调用-getLnUnionUid-小游戏相关接口");
            JSONObject json = new JSONObject();
            try {
                // Sends the current user id and fusion app id under fixed callback labels instead
                // of getChannelLabel; on success the JSON is returned, and an exception falls
                // through to forwarding.
                json.put("ln_union_uid", FusionSdkContext.curUserId);
                json.put("ln_fusion_appid", FusionSdkContext.fusionAppId);
                CallbackHandler.compatCallback("valrovan", "ValroVanPlatform", "getLnUnionUid", json);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("isSupportOneTapPay".equals(method)) {
            JSONObject json = new JSONObject();
            // Reads the merged properties and defaults to the string "false"; answered only
            // through the callback, then forwarded.
            String support = mParamProperties.getProperty("is_support_onetap_pay","false");
            try {
                json.put("isSupportOneTapPay", support);
                Log.d("pipa", "isSupportOneTapPay:" + support);

                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("fbShare".equals(method)) {//FB分享功能
            LogUtil.Info.i(TAG, "fb分享-"+param);
            // param must be JSON with "url"; bad JSON leaves url as "" and sharing is still
            // attempted, in which case onUrlNull may report "0". Each outcome reports "1" for
            // success or "0" otherwise.
            String url="";
            try {
                JSONObject object = new JSONObject(param);
                url = String.valueOf(object.get("url"));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.Info.i(TAG, "fb分享---json转化错误---"+e.toString());
            }
            // The share runs asynchronously; the method goes straight on to forwarding and returns
            // the platform's result before any share callback arrives.
            FBTools.getInstance().shareContent(activity, url, new FbCallbackHandler.shareListener() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbShare", "1");  //0分享失败 1分享成功
                        json.put("fbShareMsg", "onSuccess");
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb分享---onSuccess---"+result.getPostId());
                }
                @Override
                public void onCancel() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbShare", "0");
                        json.put("fbShareMsg", "onCancel");
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb分享---onCancel---");
                }

                @Override
                public void onError(FacebookException e) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbShare", "0");
                        json.put("fbShareMsg", "onError-"+e.getMessage());
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb分享---onError---"+e.getMessage());
                }

                @Override
                public void onUrlNull(String msg) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbShare", "0");
                        json.put("fbShareMsg", "onUrlNull-url为空");
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb分享---onUrlNull---");
                }
            });
        }else if ("fbInvitable".equals(method)) {//FB邀请好友
            LogUtil.Info.i(TAG, "fb邀请好友-"+param);
            // Same pattern as fbShare but reads "content" from param and reports under the
            // fbInvitable keys.
            String content="";
            try {
                JSONObject object = new JSONObject(param);
                content = String.valueOf(object.get("content"));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.Info.i(TAG, "fb邀请好友---json转化错误---"+e.toString());
            }
            FBTools.getInstance().openInvitableFriends(activity, content, new FbCallbackHandler.invitableListener() {
                @Override
                public void onSuccess(FriendFinderDialog.Result result) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbInvitable", "1");  //0邀请失败 1邀请成功
                        json.put("fbInvitableMsg", "onSuccess");
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb邀请好友---onSuccess---"+result);
                }
                @Override
                public void onCannel() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbInvitable", "0");
                        json.put("fbInvitableMsg", "onCannel");
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb邀请好友---onCannel---");
                }
                @Override
                public void onError(FacebookException e) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbInvitable", "0");
                        json.put("fbInvitableMsg", "onError-"+e.getMessage());
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb邀请好友---onError---"+e.getMessage());
                }

                @Override
                public void onUrlNull(String msg) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("fbInvitable", "0");
                        json.put("fbInvitableMsg", "onUrlNull-url为空");
                        CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.Info.i(TAG, "fb邀请好友---onUrlNull---");
                }
            });
        }else if ("getLocation".equals(method)) {//获取地理位置
            JSONObject json = new JSONObject();
            try {
                // Answers with FusionSdkContext.ip_area both through the callback and as the
                // return value.
                json.put("location", FusionSdkContext.ip_area);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.Info.i(TAG, "location---"+FusionSdkContext.ip_area);
            return FusionSdkContext.ip_area;
        }else if ("isBindEmail".equals(method)) {//是否绑定邮箱
            JSONObject json = new JSONObject();
            try {
                json.put("isBindEmail", ValroVanContext.is_bind_email);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.Info.i(TAG, "isBindEmail---"+ValroVanContext.is_bind_email);
            return ValroVanContext.is_bind_email;
        }else if ("jsBindCallback".equals(method)) {//监听js绑定邮箱结果
            // The bound flag is set to "1" before param is read, so every call reports "1"
            // whatever param contains.
            ValroVanContext.is_bind_email = "1";
            try {
                JSONObject object = new JSONObject(param);
                String.valueOf(object.get("isbind"));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.Info.i(TAG, "jsBindCallback---json转化错误---"+e.toString());
            }
            JSONObject json = new JSONObject();
            try {
                json.put("isBindEmail", ValroVanContext.is_bind_email);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.Info.i(TAG, "isBindEmail---"+ValroVanContext.is_bind_email);
            return ValroVanContext.is_bind_email;
        } else if ("gotoBindEmail".equals(method)) {
        }
        try {
            // Reached by names with no early return; AssistSdkManager sees the call first, then
            // the active platform supplies the return value, and an exception from either gives
            // null.
            AssistSdkManager.getInstance(activity).invokeMethod(activity, method, param);
            if (isRepackage) {
                return mThridPartyPlatform.invokeMethod(activity, method, param);
            } else {
                return mDefaultPlatform.invokeMethod(activity, method, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Last role passed to setRoleData; null until the first call.
     */
    private GameRoleBean mGameRole;

    /**
     * Any exception from the platform call is caught and printed, and the listener is not called
     * in that case.
     */
    public void valroVanVerifiMobile(Context context, CallbackHandler.OnVerifiMobileListener onVerifiMobileListener) {
        try {
            if (isRepackage) {
                mThridPartyPlatform.verifiMobile(context, onVerifiMobileListener);
            } else {
                mDefaultPlatform.verifiMobile(context, onVerifiMobileListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing in default-only builds, and in repackaged builds it only logs while no user id
     * is set.
     */
    public void valroVanBindPhone(Activity context) {
        if (isRepackage) {
            if (FusionSdkContext.curUserId == null) {
                LogUtil.Info.i(TAG, "Invalid login token");
            } else {
                valrovanOpenWeb(context, "lnSdkUrl://uc/user/bind");
            }
        }
    }

    /**
     * In a repackaged build with init done, the SDK URL is first turned into a real address by a
     * redirect request; on failure it shows HTTP_CONNECT_ERROR and opens the original URL. In
     * every other case the URL opens directly.
     */
    public void valrovanOpenWeb(final Activity activity, final String url) {
        if (isRepackage) {
            if (FusionSdkContext.isInitSucc()) {
                new OkHttpAsyncTask<>(new IResponse<RediretUrlResponse>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(RediretUrlResponse redirectUrlResponse) {
                        FloatWebViewActivity.start(activity, redirectUrlResponse.data.getUrl());
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Toast.makeText(activity,
                                Constant.Message.HTTP_CONNECT_ERROR,
                                Toast.LENGTH_SHORT).show();
                        FloatWebViewActivity.start(activity, url);
                    }
                }, RediretUrlResponse.class, activity).execute(NetMsgHandler
                        .createRedirectUrlRequest(url));
            } else {
                FloatWebViewActivity.start(activity, url);
            }
        } else {
            FloatWebViewActivity.start(activity, url);
        }
    }

    public String getChannelLabel(Activity activity) {
        if (isRepackage) {
            // Repackaged builds report the configured channel, which defaults to "valrovan".
            // Default-only builds always report "valrovan".
            return FusionSdkContext.channel;
        } else {
            return "valrovan";
        }
    }

    public boolean isNotchScreen(Activity activity) {
        return DisplayAdapter.hasNotch(activity);
    }

    public boolean isEmulator(Activity activity) {
        return AndroidUtil.isEmulator(activity);
    }

    /**
     * Returns "" instead of failing when init has not produced a result; isVerify and getH5Url
     * follow the same guard.
     */
    public String getVerifyKey() {
        return (FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getVertifyKey());
    }

    public boolean isVerify() {
        return (FusionSdkContext.initResult != null && FusionSdkContext.initResult.isVertify());
    }

    public String getH5Url() {
        return (FusionSdkContext.initResult == null ? "" : FusionSdkContext.initResult.getH5Url());
    }
    /**
     * 监听省电模式状态变化的广播接收器
     */
    public class BatteryModeReceiver extends BroadcastReceiver {

        /**
         * Starts from "0" and sends "1" or "0" under a fixed callback label. The two vendor
         * actions report only when their extras hold the expected key, and the standard action
         * reports only on API 21 and above.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, intent.getAction());
            String value="0";
            // First vendor action: an int extra "state" equal to 1 means the saving mode is on.
            if (intent.getAction().equals("huawei.intent.action.POWER_MODE_CHANGED_ACTION"))
            {
                Bundle extras=intent.getExtras();
                if(extras !=null ) {
                    if (extras.containsKey("state")){
                        if (intent.getExtras().getInt("state")==1){
                            value="1";
                        }
                        JSONObject json = new JSONObject();
                        try {
                            json.put("saveMode", value);
                            CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e(TAG, "华为省电模式开启："+intent.getExtras().getInt("state"));
            } else if(intent.getAction().equals("miui.intent.action.POWER_SAVE_MODE_CHANGED")){
                Bundle extras=intent.getExtras();
                if(extras !=null ) {
                    if (extras.containsKey("POWER_SAVE_MODE_OPEN")){
                        if (intent.getExtras().getBoolean("POWER_SAVE_MODE_OPEN")){
                            value="1";
                        }
                        JSONObject json = new JSONObject();
                        try {
                            json.put("saveMode", value);
                            CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e(TAG, "小米省电模式开启："+intent.getExtras().getBoolean("POWER_SAVE_MODE_OPEN"));
            } else {
                PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                String action = intent.getAction();
                Log.e("SdkAgent" , "onReceive action : "+ action);
                // The standard action is checked here; any other registered action, such as the
                // battery-optimisation one, only logs.
                if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (powerMgr.isPowerSaveMode()){
                            value="1";
                        }
                        JSONObject json = new JSONObject();
                        try {
                            json.put("saveMode", value);
                            CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Log.e(TAG, "powersavechange:isPowerSaveMode- "+value);

        }
    }

    /**
     * Joins up to two platform inits into one result for initListener. The finish flags and last
     * error belong to this listener, while the success and NeedInit flags are SdkAgent fields that
     * valroVanLogin reads. Whichever side finishes second reports.
     */
    private class OnInitResponseListener
            implements IResponse<InitResult> {

        private volatile boolean mValroVanInitFinish = false;
        private volatile boolean mThridPartInitFinish = false;
        /**
         * Error code and message from the most recent failure on either side; the side that
         * reports second uses these values.
         */
        private int mErrorCode;
        private String mErrorMsg;

        Activity activity;
        CallbackHandler.OnInitListener initListener;

        public OnInitResponseListener (Activity activity, CallbackHandler.OnInitListener initListener) {
            this.activity = activity;
            this.initListener = initListener;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(ValroVanFusionException e) {
            // A failed init request ends here; the platform callbacks below call initListener
            // without a null check, so a listener is needed once the request completes.
            if (initListener != null) {
                initListener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }

        @Override
        public void onComplete(final InitResult t) {
            Log.e("lnsdk","is_mail_oc"+t.getIsMail());
            // Stored before the UI-thread work so it is set as soon as the response arrives.
            ValroVanContext.is_mail = t.getIsMail();
            // Protocol saving, the permission request and platform init all run on the UI thread,
            // in that order.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // protocol
                    ProtocolManager.getInstance().saveRemoteVersion(activity, t.getProtocal_version(), t.getProtocal_url());
                    // The permission callbacks are empty, so init does not wait for the user's
                    // answer.
                    NicePermissionUtils.getInstance().requestDefaultPermissions(activity, new NicePermissionUtils.PermissionCallBack() {
                        @Override
                        public void granted(ArrayList<String> arrayList) {
                        }

                        @Override
                        public void denied(ArrayList<String> arrayList) {
                        }

                        @Override
                        public void success() {
                        }
                    });
                    initThirdOrLnSdk(t);
                }
            });
        }

        /**
         * Picks platforms from the two switches: both off runs the default init only, both on runs
         * the third-party init only, and one on runs both, which then must both succeed. Example:
         * login on, pay off runs both inits, and both NeedInit flags stay true.
         */
        private void initThirdOrLnSdk(InitResult t) {
            if (!t.isOpenLogin() || !t.isOpenPay()) {
                // With both switches off, the third-party side is marked as finished, successful
                // and not needed. The default platform's callback can then report success alone,
                // and valroVanLogin's gate does not wait on it.
                if (!t.isOpenLogin() && !t.isOpenPay()) {
                    mThridPartInitSucc = true;
                    mThridPartInitFinish = true;
                    mThridPartyNeedInit = false;
                }
                // If this side finishes first, nothing is reported; the third-party callback
                // reports later. Example: default succeeds, then third-party succeeds, and the
                // check at 1370 sees both done and calls onSuccess.
                mDefaultPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mValroVanInitFinish = true;
                        mValroVanInitSucc = true;
                        if (mThridPartInitFinish && mThridPartInitSucc) {
                            initListener.onSuccess();
                        } else if (mThridPartInitFinish && !mThridPartInitSucc){
                            // A third-party failure held back at 1383 is reported here, with its
                            // stored code, once the default side finishes.
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The shared error fields are overwritten, so when both sides fail the
                        // second failure's code and message are the ones reported.
                        mErrorCode = errorCode;
                        mErrorMsg = errorMsg;
                        mValroVanInitSucc = false;
                        mValroVanInitFinish = true;
                        if (mThridPartInitFinish) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }
            // With both switches on, the default side is marked finished, successful and not
            // needed, so the third-party callback alone decides the outcome.
            if (t.isOpenLogin() || t.isOpenPay()) {
                if (t.isOpenLogin() && t.isOpenPay()) {
                    mValroVanInitSucc = true;
                    mValroVanInitFinish = true;
                    mValroVanNeedInit = false;
                }
                // Mirror of the default-side callbacks: report only when the other side has
                // already finished, with onSuccess when both succeeded.
                mThridPartyPlatform.init(activity, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mThridPartInitSucc = true;
                        mThridPartInitFinish = true;
                        if (mValroVanInitFinish && mValroVanInitSucc) {
                            initListener.onSuccess();
                        } else if(mValroVanInitFinish && !mValroVanInitSucc) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        mErrorCode = errorCode;
                        mErrorMsg = errorMsg;
                        mThridPartInitSucc = false;
                        mThridPartInitFinish = true;
                        if (mValroVanInitFinish) {
                            initListener.onFailure(mErrorCode, mErrorMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Keeps the charge arguments until the server's order response arrives, then adds them to the
     * order data and hands it to one of the platforms.
     */
    private class OnOrderResponseListener implements IResponse<OrderResponse> {

        Context context;
        String orderId;
        String goodName;
        long amount;
        String serverNo;
        String roleName;
        String rolelevel;
        boolean isFixed;
        String extension;
        CallbackHandler.OnChargeListener onChargeListener;

        public OnOrderResponseListener (Context context, final String orderId, final String goodName,
                                        final long amount, final String serverNo, final String roleName,
                                        final String rolelevel, final boolean isFixed, String extension,
                                        CallbackHandler.OnChargeListener onChargeListener) {
            this.context = context;
            this.orderId = orderId;
            this.goodName = goodName;
            this.amount = amount;
            this.serverNo = serverNo;
            this.roleName = roleName;
            this.rolelevel = rolelevel;
            this.isFixed = isFixed;
            this.extension = extension;
            this.onChargeListener = onChargeListener;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(OrderResponse orderResponse) {

            // 附加CP透传字段
            final JsonObject data = orderResponse.getData();
            data.addProperty("cp_orderId", null == orderId ? "" : orderId);
            data.addProperty("cp_goodName", null == goodName ? "" : goodName);
            data.addProperty("cp_amount", amount);
            data.addProperty("cp_serverNo", null == serverNo ? "" : serverNo);
            data.addProperty("cp_roleName", null == roleName ? "" : roleName);
            data.addProperty("cp_rolelevel", null == rolelevel ? "" : rolelevel);
            data.addProperty("cp_isFixed", isFixed);
            data.addProperty("cp_extension", null == extension ? "" : extension);
            // The response data must carry "check_pay"; "1" routes the payment to the third-party
            // platform and anything else to the default one.
            boolean isCheckPay = "1".equals(data.get("check_pay").getAsString());// 是否需要走第三方支付 0：不需要/1：需要(根据返回值进行判定)

            CallbackHandler.OnChargeListener cl = onChargeListener;
            // Wraps the caller's listener so a successful payment also reports order_id and
            // cp_amount to AssistSdkManager.onPay. An amount of 600 is sent as "600". The field is
            // replaced, so the paths below use the wrapper.
            onChargeListener = new CallbackHandler.OnChargeListener() {
                @Override
                public void onSuccess(PayResult result) {
                    if (cl != null) {
                        cl.onSuccess(result);
                    }
                    try {
                        JSONObject json = new JSONObject();
                        json.put("order_id", data.get("order_id").getAsString());
                        // The cast needs an Activity context, which valroVanCharge already
                        // required before ordering.
                        json.put("amount", data.get("cp_amount").getAsString());
                        AssistSdkManager.getInstance(context).onPay((Activity) context, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    if (cl != null) {
                        cl.onFailure(errorCode, errorMsg);
                    }
                }
            };

            // Both switches off means the third-party platform was not initialised at startup, so
            // the next branch initialises it before paying.
            if (isCheckPay && (FusionSdkContext.initResult.isOpenLogin() || FusionSdkContext.initResult.isOpenPay())) {// 开启过第三方登录或支付，走第三方支付
                LogUtil.Info.i(TAG, "mThridPartyPlatform.charge");
                mThridPartyPlatform.orderAndPay(context, data, onChargeListener);
            } else if (isCheckPay && !FusionSdkContext.initResult.isOpenLogin() && !FusionSdkContext.initResult.isOpenPay()) {// 第三方未开启登录和支付，先初始化第三方再支付
                LogUtil.Info.i(TAG, "mThridPartyPlatform.init and charge");
                mThridPartyPlatform.init((Activity) context, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mThridPartyPlatform.orderAndPay(context, data, onChargeListener);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (onChargeListener != null) {
                            onChargeListener.onFailure(errorCode, errorMsg);
                        }
                    }
                });
            } else if (!isCheckPay && (!FusionSdkContext.initResult.isOpenLogin() || !FusionSdkContext.initResult.isOpenPay())) {// 走默认支付
                LogUtil.Info.i(TAG, "mValroVanPlatform.charge");
                mDefaultPlatform.orderAndPay(context, data, onChargeListener);
            } else if (!isCheckPay && FusionSdkContext.initResult.isOpenLogin() && FusionSdkContext.initResult.isOpenPay()) {// 默认sdk未初始化，先初始化默认sdk再支付
                LogUtil.Info.i(TAG, "mValroVanPlatform.init and charge");
                mDefaultPlatform.init((Activity) context, mParamProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mDefaultPlatform.orderAndPay(context, data, onChargeListener);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        if (onChargeListener != null) {
                            onChargeListener.onFailure(errorCode, errorMsg);
                        }
                    }
                });
            } else {// 无可用支付方式
                LogUtil.Info.i(TAG, Constant.Message.NO_PAYMENT);
                if (onChargeListener != null) {
                    onChargeListener.onFailure(-103, Constant.Message.NO_PAYMENT);
                }
            }
        }





        @Override
        public void onError(ValroVanFusionException e) {
            // Order request failures reach the caller's original listener, since the wrapper is
            // installed only in onComplete.
            if (onChargeListener != null) {
                onChargeListener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }
    }
}
