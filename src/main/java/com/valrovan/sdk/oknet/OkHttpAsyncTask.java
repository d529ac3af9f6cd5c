/*
 * Sends one BaseRequest on a shared cached thread pool through OkHttpUtil and turns the reply into
 * a typed response for an IResponse listener. onPreExecute adds the task to a static set and calls
 * onStart. doInBackground posts the request, trims the body, checks the common ret/msg fields and
 * then parses the body into the response class. onPostExecute removes the task and calls
 * onComplete or onError. For network failures it can first show a dialog whose retry button starts
 * a fresh task for the same request, and stopAllHttpTask cancels every registered task.
 */
package com.valrovan.sdk.oknet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrovan.sdk.common.BaseAsyncTask;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.BaseResponse;
import com.valrovan.sdk.exception.HttpAccessException;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.exception.ParseJsonException;
import com.valrovan.sdk.util.GsonUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.StringUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkHttpAsyncTask<Result extends BaseResponse> extends BaseAsyncTask<BaseRequest,Void,Result>
{
	private static final String TAG = "OkHttpAsyncTask";
	/**
	 * Default error, replaced by a more specific one in doInBackground or onCancelled.
	 */
	private ValroVanFusionException mValroVanException = new ValroVanFusionException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
	private IResponse<Result> mResponseListener;
	private Class<?> rspClazz;
	private boolean isShowNetworkError = true;
	/**
	 * True only when an HttpAccessException escapes the post, and only then can onPostExecute show
	 * the retry dialog.
	 */
	private boolean isNetWorkError = false;
	public static ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Holds tasks from onPreExecute until onPostExecute or onCancelled, so stopAllHttpTask can
	 * reach them.
	 */
	public static Set<OkHttpAsyncTask<?>> httpTaskStack = new HashSet<OkHttpAsyncTask<?>>();
	public static int retryTimesLimit = 2;
	private BaseRequest mRequest;
	
	public OkHttpAsyncTask(IResponse<Result> respListener, Class clazz, Context context)
	{
		super(context);
		rspClazz = clazz;
		mResponseListener = respListener;
	}

	/**
	 * @param showNetError 默认是true
	 */
	public OkHttpAsyncTask(IResponse<Result> respListener, Class clazz, Context context, boolean showNetError)
	{
		super(context);
		isShowNetworkError = showNetError;
		rspClazz = clazz;
		mResponseListener = respListener;
	}
	
	protected String doHttpPost(BaseRequest req)
		throws HttpAccessException, ParseJsonException
	{
		String decData = OkHttpUtil.getInstance(mContext).doPost(req);
		try {
			// Drops anything after the last '}', so "{\"ret\":0}\n" becomes "{\"ret\":0}"; with no
			// brace lastIndexOf gives -1 and the result is empty. Any exception here becomes a
			// ParseJsonException carrying the URL and raw text.
			decData = decData.substring(0, decData.lastIndexOf("}") + 1);
		} catch (Exception e) {
			throw new ParseJsonException(-101, Constant.Message.HTTP_JSON_ERROR,
					req.getApiUrl() + ", " + decData, e);
		}
		LogUtil.Network.i("OkHttpAsyncTask-response", decData);
		return decData;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		httpTaskStack.remove(this);
		// onPostExecute does not run for a cancelled task, so the -102 cancel error is reported
		// here.
		mValroVanException = new HttpAccessException(-102, Constant.Message.HTTP_CANCEL);
		if (mResponseListener != null) {
			mResponseListener.onError(mValroVanException);
		}
	};

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		httpTaskStack.add(this);
		if (mResponseListener != null) {
			mResponseListener.onStart();
		}
	}

	@Override
	protected Result doInBackground(BaseRequest... reqData) {
		super.doInBackground(reqData);
		Result rsp = null;
		BaseRequest req = reqData[0];
		mRequest = req;
		String decData = "";
		try {
			decData = doHttpPost(req);
			// The first parse reads only ret and msg, before the typed parse into the caller's
			// class.
			BaseResponse base = GsonUtil.getInstance().parse(BaseResponse.class, decData);
			// Success needs ret 0 and a non-blank msg, so {"ret":0,"msg":""} still fails. A
			// non-zero ret with a message keeps the server's code and text, and a blank message
			// gives -99 whatever ret is.
			if (base.ret != 0 || StringUtils.isBlank(base.msg)) {
				if (!StringUtils.isBlank(base.msg)) {
					mValroVanException = new HttpAccessException(base.ret, base.msg);
				} else {
					mValroVanException = new ParseJsonException(-99,
							Constant.Message.HTTP_UNKNOW_ERROR);
				}
				isNetWorkError = false;
				// The null result makes onPostExecute call onError without the dialog, because
				// isNetWorkError is false.
				return null;
			} else {
				rsp = (Result) GsonUtil.getInstance().parse(rspClazz, decData);
			}
			isNetWorkError = false;
		} catch (HttpAccessException e) {
			e.printStackTrace();
			mValroVanException = e;
			isNetWorkError = true;
		} catch (ParseJsonException e) {
			mValroVanException = e;
			isNetWorkError = false;
		} catch (Exception e) {
			e.printStackTrace();
			mValroVanException = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR,
					req.getApiUrl() + ", " + decData, e);
			isNetWorkError = false;
		}
		// A cancelled task yields null even when parsing succeeded.
		return !isCancelled() ? rsp : null;
	}

	public void execute(BaseRequest reqData) {
		// Uses the shared cached pool, so several tasks can post at the same time.
		this.executeOnExecutor(executorService, reqData);
	}

	@Override
	protected void onPostExecute(Result r) {
		super.onPostExecute(r);
		httpTaskStack.remove(this);
		if (r != null) {
			if (mResponseListener != null) {
				mResponseListener.onComplete(r);
			}
		} else if (r == null && isShowNetworkError && isNetWorkError) {
			new AlertDialog.Builder(mContext).setTitle(Constant.Message.HTTP_TIPS_TITLE)
					.setMessage(Constant.Message.HTTP_TIPS_MESSAGE)
					.setPositiveButton(Constant.Message.HTTP_TIPS_RETRY, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Retry builds a new task with the same listener, class and flag and
							// sends the request saved in doInBackground.
							new OkHttpAsyncTask(mResponseListener, rspClazz, mContext, isShowNetworkError).execute(mRequest);
						}
					})
					.setNegativeButton(Constant.Message.HTTP_TIPS_CANCEL, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mResponseListener != null) {
								// Dismissing with the cancel button reports the stored error.
								mResponseListener.onError(mValroVanException);
							}
						}
					})
					.show();
		} else {
			if (mResponseListener != null) {
				mResponseListener.onError(mValroVanException);
			}
		}
	}

	/**
	 *    停止所有异步请求
	 */
	public static void stopAllHttpTask() {
		for (OkHttpAsyncTask<?> task : httpTaskStack) {
			// cancel(false) does not interrupt a running post; the task's result is dropped and
			// its onCancelled reports -102.
			task.cancel(false);
		}
		httpTaskStack.clear();
	}
}
