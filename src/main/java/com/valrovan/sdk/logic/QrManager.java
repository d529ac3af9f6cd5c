/*
 * Checks a QR code token with the server and passes the result to the caller. verifyQrCode builds
 * a non-cancelable OkHttpAsyncTask that forwards onComplete and onError to the given listener. The
 * request is built from the token and both extra parameters, and it is sent at once.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.VerifyQrCodeResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

import org.json.JSONObject;

public class QrManager {
    private static QrManager sInstance;

    /**
     * The context argument is ignored; the manager holds no state.
     */
    synchronized public static QrManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QrManager();
        }
        return sInstance;
    }

    private QrManager() {

    }

    public void verifyQrCode(Context context,String token, String cpExtraParam, JSONObject sdkExtraParam, final IResponse<VerifyQrCodeResponse>
            responseListener) {

        final OkHttpAsyncTask<VerifyQrCodeResponse> verifyQrCodeTask = new OkHttpAsyncTask<VerifyQrCodeResponse>(new IResponse<VerifyQrCodeResponse>() {
            // onStart is not forwarded, so the caller sees only completion or error.
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(VerifyQrCodeResponse obj) {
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
        }, VerifyQrCodeResponse.class, context, false);
        verifyQrCodeTask.setCancelAble(false);
        // Sent at once, with no init check and no OAID lookup, unlike the init and pay requests.
        verifyQrCodeTask.execute(NetMsgHandler.createQrCodeVerifyRequest(token, cpExtraParam, sdkExtraParam));

    }
}
