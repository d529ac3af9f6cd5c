/*
 * Runs SDK start-up: it registers a crash handler and sends the init request. When the answer
 * arrives, it records the outcome in ValroVanContext, where the other managers check it before
 * doing any work. A successful answer also stores the parsed init result and then uploads the logs
 * queued by CollectInfoManager.
 */
package com.valrovan.official.logic;

import android.content.Context;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.CrashHandler;
import com.valrovan.official.vo.InitialResult;

/**
 * 初始化管理类
 *
 */
public class InitialManager {
    private static InitialManager sInstance;

    private InitialManager() {

    }

    /**
     * 单例获取
     *
     * @return InitialManager
     */
    public static synchronized InitialManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InitialManager();
        }
        return sInstance;
    }

    /**
     * sdk初始化
     *
     * @param responseListener 请求结果回调
     */
    public void init(final Context context, final IResponse<InitializeResponse> responseListener) {
        // The crash handler is set up before the request is sent, so it is in place for the rest
        // of start-up.
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(context);


        OkHttpAsyncTask<InitializeResponse> task = new OkHttpAsyncTask<InitializeResponse>(new IResponse<InitializeResponse>() {
            @Override
            public void onStart() {
                if (null != responseListener) {
                    responseListener.onStart();
                }
            }

            @Override
            public void onComplete(InitializeResponse response) {
                // Status and result are stored before the listener runs, so the listener can
                // already use managers that need a successful init. Queued logs are uploaded only
                // after the listener returns.
                ValroVanContext.initStatus = ValroVanContext.INIT_SUCC;
                ValroVanContext.initResultBean = InitialResult.parse(response);
                if (null != responseListener) {
                    responseListener.onComplete(response);
                }
                CollectInfoManager.getInstance().uploadBugInfo(context);
            }

            @Override
            public void onError(ValroVanException e) {
                // Only the status changes; any earlier initResultBean stays as it was.
                ValroVanContext.initStatus = ValroVanContext.INIT_FAIL;
                if (null != responseListener) {
                    responseListener.onError(e);
                }
            }
        }, InitializeResponse.class, context, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createInitRequest(context));
    }
}
