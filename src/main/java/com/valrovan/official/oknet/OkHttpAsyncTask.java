/*
 * Runs one BaseRequest as a background HTTP POST, checks the server's ret and msg envelope, parses
 * the body into the caller's response class and reports to an IResponse listener through onStart,
 * then onComplete or onError. A static set holds tasks from onPreExecute until they finish or are
 * cancelled, so stopAllHttpTask can cancel them together. When enabled, a network failure shows a
 * dialog whose Retry button sends the same request again in a new task.
 */
package com.valrovan.official.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.official.common.Constant;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.GsonUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Description: http异步请求线程
 */

public class OkHttpAsyncTask<Result extends BaseResponse> extends
        BaseAsyncTask<BaseRequest, Void, Result> {
    private static final String TAG = "OkHttpAsyncTask";
    /**
     * Shared by all tasks; a task is added in onPreExecute and removed in onPostExecute or
     * onCancelled, so the set holds only tasks that have started and not yet ended.
     */
    public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<>();
    public static int retryTimesLimit = 2;
    private Class<?> rspClazz;
    private IResponse<Result> mResponseListener;
    /**
     * Starts as the generic -99 error and is replaced by doInBackground or onCancelled; it is the
     * value handed to onError.
     */
    private ValroVanException mValroVanException = new ValroVanException(-99,
            Constant.Message.HTTP_UNKNOW_ERROR);
    private boolean isShowNetworkError = false;
    /**
     * Set true only when doHttpPost throws HttpAccessException; together with isShowNetworkError
     * it decides whether the retry dialog appears.
     */
    private boolean isNetWorkError = false;
    private Context mContext;
    private BaseRequest mRequest;

    /**
     * This constructor leaves isShowNetworkError false, so the retry dialog is never shown for
     * these tasks.
     */
    public OkHttpAsyncTask(IResponse<Result> rsp, Class clazz, Context context) {
        super(context);
        this.rspClazz = clazz;
        this.mResponseListener = rsp;
        this.mContext = context;
    }

    public OkHttpAsyncTask(IResponse<Result> rsp, Class clazz, Context context,
                           boolean isShowNetworkError) {
        super(context);
        this.isShowNetworkError = isShowNetworkError;
        this.rspClazz = clazz;
        this.mResponseListener = rsp;
        this.mContext = context;
    }

    protected String doHttpPost(BaseRequest request)
            throws HttpAccessException, ParseJsonException {
        // The first request of the process creates the client from this task's Context.
        String jsonStr = OkHttpUtil.getInstance(mContext).doPost(request);

        // 截掉最后一个"}"之后的内容
        try {
            // lastIndexOf returns -1 when there is no brace, so the substring becomes empty
            // instead of throwing; for example, {"ret":0}abc becomes {"ret":0}. The catch is
            // reached when the body is null.
            jsonStr = jsonStr.substring(0, jsonStr.lastIndexOf("}") + 1);
        } catch (Exception e) {
            throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR, request.getApiUrl()+", "+jsonStr,
                    e);
        }

        LogUtil.Network.i("OkHttpAsyncTask-response", jsonStr);
        return jsonStr;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        httpTaskStack.remove(this);
        mValroVanException = new HttpAccessException(-102,
                Constant.Message.HTTP_CANCEL);
        if (null != mResponseListener) {
            mResponseListener.onError(mValroVanException);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        httpTaskStack.add(this);
        if (null != mResponseListener) {
            mResponseListener.onStart();
        }
    }

    @Override
    protected Result doInBackground(BaseRequest... params) {
        super.doInBackground(params);
        String jsonData = "";
        Result rsp = null;
        mRequest = params[0];
        try {
            jsonData = doHttpPost(mRequest);
            // The body is first read as the bare BaseResponse envelope so ret and msg can be
            // checked before it is parsed again into rspClazz.
            BaseResponse response = GsonUtil.getInstance().parse(
                    BaseResponse.class, jsonData);
            // Success needs both ret == 0 and a non-blank msg; a ret of 0 with a blank msg falls
            // through to the -99 JSON error.
            if (response.ret == 0 && !StringUtils.isBlank(response.msg)) {
                // 解析对应的json
                rsp = (Result) GsonUtil.getInstance()
                        .parse(rspClazz, jsonData);
                isNetWorkError = false;
            } else {
                if (!StringUtils.isBlank(response.msg)) {
                    mValroVanException = new HttpAccessException(response.ret,
                            response.msg);
                    isNetWorkError = false;
                } else {
                    mValroVanException = new HttpAccessException(-99,
                            Constant.Message.HTTP_JSON_ERROR);
                    isNetWorkError = false;
                }
                rsp = null;
            }
        } catch (HttpAccessException e) {
            // Only this exception marks a network error, the one case that can lead to the retry
            // dialog.
            e.printStackTrace();
            mValroVanException = e;
            isNetWorkError = true;
        } catch (ParseJsonException e) {
            mValroVanException = e;
            isNetWorkError = false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure becomes a -99 error carrying the API URL and the body read so far,
            // which is empty if the post itself failed.
            mValroVanException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR, mRequest.getApiUrl()+", "+jsonData,
                    e);
            isNetWorkError = false;
        }
        if (!isCancelled()) {
            return rsp;
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        httpTaskStack.remove(this);
        if (null != result) {
            if (null != mResponseListener) {
                mResponseListener.onComplete(result);
            }
        } else if (result == null && isShowNetworkError && isNetWorkError) {
            // 弹窗
            new AlertDialog.Builder(mContext)
                    .setTitle(Constant.Message.HTTP_TIPS_TITLE)
                    .setMessage(Constant.Message.HTTP_TIPS_MESSAGE)
                    .setPositiveButton(Constant.Message.HTTP_TIPS_RETRY, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry builds a new task with the same listener, class, context and
                            // flag and re-sends the stored request, so another network failure
                            // shows this dialog again.
                            new OkHttpAsyncTask<Result>(mResponseListener, rspClazz, mContext, isShowNetworkError).
                                    execute(mRequest);
                        }
                    }).setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != mResponseListener) {
                        mResponseListener.onError(mValroVanException);
                    }
                }
            }).show();
        } else {
            if (null != mResponseListener) {
                mResponseListener.onError(mValroVanException);
            }
        }
    }

    public static void stopAllHttpTask() {
        for (OkHttpAsyncTask<?> task : httpTaskStack) {
            // cancel(false) lets a running doInBackground finish without interruption; the set is
            // cleared only after every task in it has been cancelled.
            task.cancel(false);
        }
        httpTaskStack.clear();
    }
}
