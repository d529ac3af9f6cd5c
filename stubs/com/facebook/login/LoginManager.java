// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK). No Facebook sign-in happens here:
// a login hands the registered callback the token a run or test has put in LoginManager.token,
// and reports cancel when none is set.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    /** Token the next login hands back; null means the user cancels. */
    public static String token;

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) {
            return;
        }
        if (token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            callback.onCancel();
        }
    }
}
