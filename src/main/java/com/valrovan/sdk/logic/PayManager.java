/*
 * Places a payment order, either by handing it to a cloud-game client through a broadcast or by
 * sending an order request to the server. In the cloud branch the order fields, the access token
 * and the app settings are packed into JSON and broadcast, and no listener callback fires.
 * Otherwise an order task is built. If FusionSdkContext.initResult carries a pay notice, the
 * request is sent only after the user closes the notice dialog; if not, it is sent at once.
 * Failures show a Toast and are forwarded to the listener.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    private static PayManager sInstance;
    synchronized public static PayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    private PayManager() {};


    /**
     * Needs FusionSdkContext.initResult from a completed init, since both branches read it.
     * valroVanOrder is only placed in the cloud-game JSON; the server request does not take it.
     */
    public void order(final Context context, final long amount, final String ext, final String level, final String orderId, final String goodsName, final String roleId, final String roleName, final String serverNo, final String notifyUrl, final String flag, final IResponse<OrderResponse> responseListener, boolean valroVanOrder, final String channel_adver) {

        // 云游戏环境下，通过广播把订单信息交给云游戏端处理
        if (FusionSdkContext.clound_game.equalsIgnoreCase("1")) {
            JSONObject object = new JSONObject();
            try {
                object.put("amount", amount);
                object.put("ext", ext);
                object.put("level", level);
                object.put("orderId", orderId);
                object.put("goodsName", goodsName);
                object.put("roleId", roleId);
                object.put("roleName", roleName);
                object.put("serverNo", serverNo);
                object.put("notifyUrl", notifyUrl);
                object.put("flag", flag);
                object.put("valroVanOrder", valroVanOrder);
                object.put("channel_adver", channel_adver);
                object.put("access_token", FusionSdkContext.initResult.getAccessToken());
                object.put("ver", FusionSdkContext.fusionVer);
                object.put("app_key", FusionSdkContext.fusionAppKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(PayManager.class.getSimpleName(), "clound game, order: " + orderId);
            // The URI host becomes the target package, so only that package receives the
            // broadcast.
            Uri uri = Uri.parse("package://com.sqtech.sqcloud");
            Intent intent = new Intent("com.sqtech.sqcloud.game.PAYMENT_URL");
            intent.putExtra("payment_url", object.toString());
            intent.setData(uri);
            intent.setPackage(uri.getHost());
            context.sendBroadcast(intent);
            // Returns without calling responseListener; the result is left to the receiving
            // client.
            return;
        }

        final OkHttpAsyncTask<OrderResponse> orderTask = new OkHttpAsyncTask<OrderResponse>(new IResponse<OrderResponse>() {
            @Override
            public void onStart() {
                if (responseListener != null) {
                    responseListener.onStart();
                }
            }

            @Override
            public void onComplete(OrderResponse obj) {

                if (responseListener != null) {
                    responseListener.onComplete(obj);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                // The error message is shown to the user before it is forwarded to the listener.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (responseListener != null) {
                    responseListener.onError(e);
                }
            }
        }, OrderResponse.class, context, true);
        orderTask.setCancelAble(true);

        // 如果有充值公告信息需要显示，则弹出需要用户关闭后才能继续充值
        if (!StringUtils.isEmpty(FusionSdkContext.initResult.getPayNotice())) {
            // The order is placed from onClose, so the user must dismiss the notice before the
            // request goes out.
            FusionNoticeDialogActivity.showNoticeDialog(context, Constant.Message.GLOBAL_NOTICE, FusionSdkContext.initResult.getPayNotice(), new FusionNoticeDialogActivity.OnNoticeListener() {
                @Override
                public void onClose() {
                    // The amount is sent as its decimal string, for example 600 becomes "600".
                    orderTask.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId, goodsName, roleId, roleName, serverNo, channel_adver, notifyUrl, flag));
                }
            });
        } else {
            orderTask.execute(NetMsgHandler.createOrderRequest(String.valueOf(amount), ext, level, orderId, goodsName, roleId, roleName, serverNo, channel_adver, notifyUrl, flag));
            Log.e("充值调用","paymanager-PayManager1-end");
        }
    }
}
