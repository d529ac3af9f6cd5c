/*
 * Reports a player's online time to the server. upload sends one request, with CONST_TYPE as its
 * type, through an OkHttpAsyncTask once FusionSdkContext reports a successful init.
 * TimeoutListener is the callback OnlineTimeTask invokes with a count of seconds; the implementer
 * is expected to call upload.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * 在线时长的实体管理类
 */
public class OnlineTimeManager {
    /**
     * Passed as the last argument of createUploadOnlineRequest for every upload.
     */
    private static final int CONST_TYPE = 4;

    private static OnlineTimeManager sInstance;

    private OnlineTimeManager() {}

    /**
     * Not synchronized; the manager holds no state besides the instance.
     */
    public static OnlineTimeManager getInstance() {
        if (sInstance == null) {
            sInstance = new OnlineTimeManager();
        }
        return sInstance;
    }

    /**
     * 上传在线时长
     * @param context
     * @param responseListener
     */
    public void upload(final Context context, final IResponse<UploadOnlineResponse> responseListener,
                              String roleId, String serverId, String channel, long onlineTime) {
        // Before a successful init the call returns silently, and neither listener callback fires.
        if (!FusionSdkContext.isInitSucc()) {
            return;
        }

        OkHttpAsyncTask<UploadOnlineResponse> task = new OkHttpAsyncTask<UploadOnlineResponse>(new IResponse<UploadOnlineResponse>() {
            // onStart is not forwarded to the caller's listener.
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(UploadOnlineResponse obj) {
                if (responseListener != null) {
                    responseListener.onComplete(obj);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                if (responseListener != null) {
                    responseListener.onError(e);
                }
            }
        }, UploadOnlineResponse.class, context, false);
        // The task is not cancelable and is executed at once, with no OAID wait.
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createUploadOnlineRequest(roleId,  serverId,  channel,  onlineTime, CONST_TYPE));
    }

    public interface TimeoutListener {
        /**
         * 更新在线时长
         * @param secs
         */
        void uploadTime(long secs);
    }
}
