package com.valrovan.official.logic;

import android.content.Context;
import android.util.Pair;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.OrderListResponse;
import com.valrovan.official.dto.PayChannelListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.PayChannel;

/**
 * 支付管理类
 *
 */
public class PayManager {
    /**
     * Order lists are always requested 10 per page.
     */
    private static final int PAGE_SIZE = 10;
    private static PayManager sInstance;

    private PayManager() {

    }

    public static synchronized PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    /**
     * 获取订单列表
     *
     * @param context  上下文
     * @param page     页码
     * @param listener 回调接口
     */
    public void getOrderList(Context context, int page, IResponse<OrderListResponse> listener) {
        // Before init succeeds, the listener gets NotInitException(-104) and no request is sent.
        if (!checkInitSucc(listener)) {
            return;
        }
        OkHttpAsyncTask<OrderListResponse> task = new OkHttpAsyncTask<>(listener, OrderListResponse.class, context);
        task.execute(NetMsgHandler.createGetOrderListRequest(page, PAGE_SIZE));
    }

    /**
     * 获取支付渠道列表
     *
     * @param context      上下文
     * @param amount       充值金额
     * @param infoListener 回调接口
     */
    public void getPayChannelList(final Context context, long amount, final IResponse<PayChannel> infoListener) {
        if (!checkInitSucc(infoListener)) {
            return;
        }
        // onStart is not forwarded. On success the raw response is converted to a PayChannel
        // before the caller sees it.
        OkHttpAsyncTask<PayChannelListResponse> task = new OkHttpAsyncTask<>(new IResponse<PayChannelListResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(PayChannelListResponse payChannelListResponse) {
                if (infoListener != null) {
                    PayChannel payChannel = PayChannel.parse(context, payChannelListResponse);
                    infoListener.onComplete(payChannel);
                }
            }

            @Override
            public void onError(ValroVanException e) {
                if (infoListener != null) {
                    infoListener.onError(e);
                }
            }
        }, PayChannelListResponse.class, context);
        task.execute(NetMsgHandler.createGetPayChannelRequest(amount));
    }

    /**
     * web充值请求
     *
     * @param context     上下文
     * @param orderId     游戏订单号
     * @param goodsName   道具名称
     * @param amount      充值金额
     * @param serverNo    区服id
     * @param roleId      角色id
     * @param roleName    角色名
     * @param roleLevel   角色等级
     * @param extension   透传参数
     * @param sku         商品id
     * @param listener    回调接口
     */
    public void doWebOrderRequest(Context context, String orderId, String goodsName, long amount, String serverNo, String roleId,
                                  String roleName, String roleLevel, String extension, String sku, IResponse<WebOrderResponse> listener) {
        if (!checkInitSucc(listener)) {
            return;
        }
        OkHttpAsyncTask<WebOrderResponse> task = new OkHttpAsyncTask<>(listener, WebOrderResponse.class, context);
        task.execute(NetMsgHandler.createWebOrderRequest(orderId, goodsName, amount, serverNo, roleName, roleId, roleLevel, extension, sku));
    }

    /**
     * 银联支付请求
     *
     * @param context     上下文
     * @param sid         区服唯一标记id
     * @param payType     支付渠道
     * @param amount      充值金额
     * @param reserved    未使用的参数
     * @param roleid      角色id
     * @param rolename    角色名
     * @param ext         透传参数
     * @param sign        验证签名
     * @param cburl       公司后台回调接口
     * @param paychannels 支付通道
     * @param listener    回调接口
     */
    public void doUPPayOrderRequest(Context context, String sid, String payType, long amount, String reserved, String roleid, String rolename,
                                    String ext, String sign, String cburl, final String paychannels, IResponse<UPPayOrderResponse> listener) {
        // The UnionPay and Alipay requests differ only in the response class used to parse the
        // reply.
        doCommonPayOrderRequest(context, sid, payType, amount, reserved, roleid, rolename, ext, sign, cburl, paychannels, listener, UPPayOrderResponse.class);
    }

    /**
     * 支付宝支付请求
     *
     * @param context     上下文
     * @param sid         区服唯一标记id
     * @param payType     支付渠道
     * @param amount      充值金额
     * @param reserved    未使用的参数
     * @param roleid      角色id
     * @param rolename    角色名
     * @param ext         透传参数
     * @param sign        验证签名
     * @param cburl       公司后台回调接口
     * @param paychannels 支付通道
     * @param listener    回调接口
     */
    public void doAliPayOrderRequest(Context context, String sid, String payType, long amount, String reserved, String roleid, String rolename,
                                     String ext, String sign, String cburl, final String paychannels, IResponse<APOrderResponse> listener) {
        doCommonPayOrderRequest(context, sid, payType, amount, reserved, roleid, rolename, ext, sign, cburl, paychannels, listener, APOrderResponse.class);
    }

    /**
     * 金额合法性检查
     *
     * @param money 金额
     * @return 检查结果
     */
    public Pair<Boolean, String> checkMoneyValid(String money) {
        try {
            // The value becomes an amount in hundredths, truncated: "12.345" gives 1234 and
            // "0.001" gives 0, which is rejected.
            long amount = (long) (Double.parseDouble(money) * 100);
            if (amount > 0) {
                // On success, the second value is the converted amount as a string, not a message.
                return new Pair<>(true, String.valueOf(amount));
            } else {
                return new Pair<>(false, Constant.Message.PAY_AMOUNT_NEGATIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null or unparseable input lands here with the invalid-amount message.
            return new Pair<>(false, Constant.Message.PAY_AMOUNT_INVALID);
        }
    }

    /**
     * Returns false after reporting NotInitException(-104) to a non-null listener; callers must
     * stop when it returns false.
     */
    public boolean checkInitSucc(IResponse<?> listener) {
        if (ValroVanContext.initStatus != ValroVanContext.INIT_SUCC) {
            if (null != listener) {
                listener.onError(new NotInitException(-104));
            }
            return false;
        }
        return true;
    }

    // reserved is accepted but not sent with the order request
    public <T extends BaseResponse> void doCommonPayOrderRequest(Context context, String sid, String payType, long amount, String reserved, String roleid, String rolename,
                                                                 String ext, String sign, String cburl, final String paychannels, IResponse<T> listener, Class<T> clazz) {
        // Shared by the UnionPay and Alipay requests; clazz chooses how the reply is parsed into
        // T.
        if (!checkInitSucc(listener)) {
            return;
        }
        OkHttpAsyncTask<T> task = new OkHttpAsyncTask<>(listener, clazz, context);

        task.execute(NetMsgHandler.createWebOrderRequest(sid, payType, amount, roleid, ext, rolename, sign, cburl, paychannels));
    }
}
