/*
 * Exposes SDK actions to JavaScript: methods marked as JavaScript interfaces run SDK or Facebook
 * calls on the activity held in mActivity, and FaceBookShareListener reports each outcome back to
 * the page through postCallback. The single shared adapter is rebound to the latest activity on
 * each getInstance call.
 */
package com.valrovan.sdk.js;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.valrovan.official.fb.open.FbCallbackHandler;
import com.valrovan.official.fb.util.FBTools;
import com.valrovan.official.jsbridge.logic.CallJsHandler;
import com.valrovan.official.jsbridge.logic.SdkApiAdapter;
import com.valrovan.official.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.official.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.open.ValroVanSdk;

public class FusionSdkJsApiAdapter extends SdkApiAdapter {
	private static FusionSdkJsApiAdapter sInstance;

	private static final String TAG = "js.method";

	/**
	 * Lazily creates one shared instance; each call hands it its activity, so a recreated activity
	 * replaces the destroyed one. No locking, so concurrent first calls may create two.
	 */
	public static FusionSdkJsApiAdapter getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new FusionSdkJsApiAdapter(activity);
		}
		sInstance.mActivity = activity;
		return sInstance;
	}

	private FusionSdkJsApiAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * The options string is only logged; the SDK method is invoked by the name "jsBindCallback"
	 * with no arguments.
	 */
	@ValroVanJavascriptInterface
	public void bindEmail(String options) {
		Log.d(TAG, "bindEmail:" + options);
		ValroVanSdk.getInstance(mActivity).valroVanInvokeMethod(mActivity,
				"jsBindCallback", null);
	}

	public interface OnFaceBookShareListener {
		void onSuccess();
		void onFailed();
	}

	/**
	 * Posts 1 to the JavaScript callback on success and 0 on any failure, so the page sees just
	 * these two values.
	 */
	@ValroVanJavascriptCallback
	public static class FaceBookShareListener extends CallJsHandler implements
			OnFaceBookShareListener {
		@Override
		public void onSuccess() {
			this.postCallback(1);
		}

		@Override
		public void onFailed() {
			this.postCallback(0);
		}

	}

	/**
	 * Opens the Facebook friend finder with the given content; cancel, error and a null URL all
	 * map to onFailed, so the page gets 0 for each and cannot tell them apart.
	 */
	@ValroVanJavascriptInterface
	public void shareFacebookFd(String content,
			final FaceBookShareListener onShareListener) {
		Log.d(TAG, "shareFacebookFd:" + content);
		FBTools.getInstance().openInvitableFriends(mActivity, content, new FbCallbackHandler.invitableListener() {

			@Override
			public void onSuccess(FriendFinderDialog.Result result) {
				Log.d(TAG, "shareFacebookFd.onSuccess");
				// The friend-finder result itself is dropped; only the fact of success reaches the
				// page.
				onShareListener.onSuccess();
			}

			@Override
			public void onCannel() {
				Log.d(TAG, "shareFacebookFd.onCannel");
				onShareListener.onFailed();
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d(TAG, "shareFacebookFd.onError");
				onShareListener.onFailed();
			}

			@Override
			public void onUrlNull(String msg) {
				Log.d(TAG, "shareFacebookFd.onUrlNull");
				onShareListener.onFailed();
			}
		});


	}

	/**
	 * Shares the content through Facebook; as with the friend finder, every outcome other than
	 * success reports 0 to the page.
	 */
	@ValroVanJavascriptInterface
	public void shareFacebook(String content,
			final FaceBookShareListener onShareListener) {
		Log.d(TAG, "shareFacebook:" + content);
		FBTools.getInstance().shareContent(mActivity, content, new FbCallbackHandler.shareListener() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d(TAG, "shareFacebook.onSuccess");
				// The Sharer.Result is likewise not passed on.
				onShareListener.onSuccess();
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "shareFacebook.onCancel");
				onShareListener.onFailed();
			}

			@Override
			public void onError(FacebookException error) {
				Log.d(TAG, "shareFacebook.onError");
				onShareListener.onFailed();
			}
			@Override
			public void onUrlNull(String msg) {
				Log.d(TAG, "shareFacebook.onUrlNull");
				onShareListener.onFailed();
			}
		});


	}



}
