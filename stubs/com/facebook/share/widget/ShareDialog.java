// Stand-in for com.facebook.share.widget.ShareDialog (Facebook Android SDK). Nothing is posted here:
// show() hands the registered callback a result with the post id a run or test has put in
// ShareDialog.postId, and reports cancel when none is set.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog implements Sharer {
    /** Post id the next share hands back; null means the user cancels. */
    public static String postId;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        if (callback == null) {
            return;
        }
        if (postId != null) {
            callback.onSuccess(new Sharer.Result(postId));
        } else {
            callback.onCancel();
        }
    }
}
