/*
 * Shows the Facebook share and friend-finder dialogs through one lazily created instance and
 * passes each outcome on to the matching FbCallbackHandler listener. Both dialogs register on the
 * same manager. The host activity's onActivityResult must therefore reach this class before any
 * success, cancel or error is delivered.
 */
package com.valrovan.official.fb.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.valrovan.official.fb.open.FbCallbackHandler;

/**
 * Facebook 分享链接、邀请好友。结果经 onActivityResult 交给 CallbackManager。
 */
public class FBTools {

    private static FBTools sInstance;

    /**
     * One manager is shared by both dialogs and lives as long as the singleton, so each show adds
     * a callback registration to the same manager.
     */
    private CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public static FBTools getInstance() {
        if (sInstance == null) {
            sInstance = new FBTools();
        }
        return sInstance;
    }

    /**
     * 分享链接
     */
    public void shareContent(Activity activity, String url, final FbCallbackHandler.shareListener listener) {
        // A null or empty url goes back through onUrlNull with that same value, and no dialog is
        // created.
        if (TextUtils.isEmpty(url)) {
            listener.onUrlNull(url);
            return;
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        // A new callback is registered for every share. The adapter only forwards each SDK outcome
        // to the listener given to this call.
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                listener.onSuccess(result);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error);
            }
        });
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }

    /**
     * 打开好友邀请
     */
    public void openInvitableFriends(Activity activity, String content, final FbCallbackHandler.invitableListener listener) {
        // content is only checked for emptiness; the dialog below is shown without it.
        if (TextUtils.isEmpty(content)) {
            listener.onUrlNull(content);
            return;
        }
        FriendFinderDialog dialog = new FriendFinderDialog(activity);
        dialog.registerCallback(mCallbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onSuccess(FriendFinderDialog.Result result) {
                listener.onSuccess(result);
            }

            @Override
            public void onCancel() {
                // The SDK's onCancel maps to the listener's onCannel.
                listener.onCannel();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onError(error);
            }
        });
        dialog.show();
    }

    /**
     * Call this from the activity's onActivityResult with its arguments unchanged. The manager
     * matches the request code to the dialog that started it and fires the registered callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
