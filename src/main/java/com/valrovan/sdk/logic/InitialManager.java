/*
 * Starts the SDK by sending an init request, and optionally an activation request, once the device
 * OAID is known. Both init variants first check that the app key, app id, ver and ad version in
 * FusionSdkContext are set. They report the first missing one as error -109 and stop there. On
 * success the parsed InitResult is stored in FusionSdkContext for other managers, the caller is
 * notified and a bug report is uploaded. A worker thread then computes the package MD5 and posts
 * an update check back to the main thread.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrovan.official.oaid.MiitHelper;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.sdk.vo.InitResult;

public class InitialManager {

    private static InitialManager sInstance;
    /**
     * The context argument is ignored; the manager holds no state.
     */
    synchronized public static InitialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }


    /**
     * Acts only when SdkAgent.isRepackage is true. The request has no listener, so its result is
     * not reported anywhere.
     */
    public void activate(final Context context) {
        if (SdkAgent.isRepackage()){
            final OkHttpAsyncTask<BaseResponse> activateTask = new OkHttpAsyncTask<BaseResponse>(null, BaseResponse.class,  context, false);
            activateTask.setCancelAble(false);
            AndroidUtil.getOaid(context, new MiitHelper.AppIdsUpdater() {
                @Override
                public void onIdsAvalid(boolean supported, String oaid, String otherId) {
                    // The activation request is built and sent only after the OAID callback fires.
                    activateTask.execute(NetMsgHandler.createActivateRequest(context, oaid));
                }
            });
        }
    }

    private InitialManager() {};


	/**
	 * Unlike initWithLoadingUi, this variant calls getSourceMd5 with false on the calling thread
	 * before any check, and shows no Toast when a value is missing.
	 */
	public void init(final Context context, final String key, final IResponse<InitResult> responseListener) {

        LogUtil.i("InitialManager", "start getSourceMd5(context, false)");
        AndroidUtil.getSourceMd5(context, false);
        LogUtil.i("InitialManager", "getSourceMd5(context, false) end");
		// The checks run in the order key, id, ver, ad version, so only the first missing value is
		// reported.
		if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
			responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPSECRET));
			return;
		}

        if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPID));
            return;
        }

        if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_AD));
            return;
        }

        if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_ADVERSION));
            return;
        }
        // The wrapper forwards each callback to responseListener when it is non-null and adds the
        // post-init steps on success.
        final OkHttpAsyncTask<InitResponse> task = new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {
            @Override
            public void onStart() {
                if (responseListener != null) {
                    responseListener.onStart();
                }
            }

            @Override
            public void onComplete(InitResponse obj) {
                // The result is stored before the caller is notified, so code run from the
                // caller's onComplete already sees FusionSdkContext.initResult.
                FusionSdkContext.initResult = InitResult.parse(obj);
				if (responseListener != null) {
					responseListener.onComplete(FusionSdkContext.initResult);
				}

				CollectInfoManager.getInstance().uploadBugInfo(context);

                // The handler is bound to the main looper here, so the update check posted from
                // the worker thread runs on the main thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //校验包md5
                        AndroidUtil.getSourceMd5(context,true);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //初始化成功后，检查自身更新
                                AppCompatUpdateManager.getInstance().checkUpdate(context);
                            }
                        });
                    }
                });
                // Each successful init starts a new thread. The update check waits until the MD5
                // pass has finished.
                thread.start();
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (responseListener != null) {
                    responseListener.onError(e);
                }
            }
        }, InitResponse.class, context, false);
        task.setCancelAble(false);


        // The request is not sent until the OAID lookup calls back, so the OAID and key always
        // travel together in one request.
        AndroidUtil.getOaid(context, new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean supported, String oaid, String otherId) {
                task.execute(NetMsgHandler.createInitRequest(context,oaid,key));
            }
        });
	}

    /**
     * Same flow as init, but each missing value also shows a Toast, and the task is created and
     * marked cancelable with true.
     */
    public void initWithLoadingUi(final Context context, final String key, final IResponse<InitResult> responseListener) {
        if (StringUtils.isEmpty(FusionSdkContext.fusionAppKey)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPSECRET));
            Toast.makeText(context, Constant.Message.INIT_NO_APPSECRET_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(FusionSdkContext.fusionAppId)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_APPID));
            Toast.makeText(context, Constant.Message.INIT_NO_APPID_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(FusionSdkContext.fusionVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_AD));
            Toast.makeText(context, Constant.Message.INIT_NO_AD_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(FusionSdkContext.fusionAdVer)) {
            responseListener.onError(new ValroVanFusionException(-109, Constant.Message.INIT_NO_ADVERSION));
            Toast.makeText(context, Constant.Message.INIT_NO_ADVERSION_TIPS, Toast.LENGTH_SHORT).show();
            return;
        }

        final OkHttpAsyncTask<InitResponse> task = new OkHttpAsyncTask<InitResponse>(new IResponse<InitResponse>() {
            @Override
            public void onStart() {
                if (responseListener != null) {
                    responseListener.onStart();
                }
            }

            @Override
            public void onComplete(InitResponse obj) {
                FusionSdkContext.initResult = InitResult.parse(obj);
                if (responseListener != null) {
                    responseListener.onComplete(FusionSdkContext.initResult);
                }

                CollectInfoManager.getInstance().uploadBugInfo(context);

                final Handler handler = new Handler(Looper.getMainLooper());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //校验包md5
                        AndroidUtil.getSourceMd5(context,true);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //初始化成功后，检查自身更新
                                AppCompatUpdateManager.getInstance().checkUpdate(context);
                            }
                        });
                    }
                });
                thread.start();
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (responseListener != null) {
                    responseListener.onError(e);
                }
            }
        }, InitResponse.class, context, true);
        task.setCancelAble(true);

        // As in init, execution waits for the OAID callback.
        AndroidUtil.getOaid(context, new MiitHelper.AppIdsUpdater() {
            @Override
            public void onIdsAvalid(boolean supported, String oaid, String otherId) {
                task.execute(NetMsgHandler.createInitRequest(context,oaid,key));
            }
        });
    }

}
