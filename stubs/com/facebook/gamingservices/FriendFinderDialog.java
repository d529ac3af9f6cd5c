// Stand-in for com.facebook.gamingservices.FriendFinderDialog (Facebook Android SDK). No friend finder
// opens here: show() hands the registered callback the result a run or test has put in
// FriendFinderDialog.result, and reports cancel when none is set.
package com.facebook.gamingservices;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class FriendFinderDialog {
    /** Result the next show() hands back; null means the user cancels. */
    public static Result result;

    private FacebookCallback<Result> callback;

    public FriendFinderDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show() {
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onCancel();
        }
    }

    public static final class Result {
        public Result() {
        }
    }
}
