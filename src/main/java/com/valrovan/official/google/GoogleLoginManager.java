/*
 * Stores a server client id and runs sign-in directly inside login, handing the account or the
 * ApiException to a callback. activityForResult is an empty hook, since nothing arrives later.
 */
package com.valrovan.official.google;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

/**
 * Google 登录
 */
public class GoogleLoginManager {

    private static GoogleLoginManager sInstance;

    private String mServerClientId;

    public static synchronized GoogleLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleLoginManager();
        }
        return sInstance;
    }

    /**
     * @param serverClientId manifest meta-data google_server_client_id
     */
    public void init(Activity activity, String serverClientId) {
        // Only the id is kept and activity is unused. If init has not run first, login passes a
        // null id.
        mServerClientId = serverClientId;
    }

    public void login(Activity activity, GoogleLoginCallback callback) {
        try {
            // The result is delivered synchronously within this call. Only an ApiException reaches
            // loginFailure; any other exception propagates to the caller.
            callback.loginSuccess(GoogleSignInAccount.signIn(activity, mServerClientId));
        } catch (ApiException e) {
            callback.loginFailure(e);
        }
    }

    /**
     * 登录结果已在 login() 中返回，这里没有要处理的请求
     */
    public void activityForResult(int requestCode, int resultCode, Intent data) {
    }

    public interface GoogleLoginCallback {
        void loginSuccess(GoogleSignInAccount account);

        void loginFailure(ApiException exception);
    }
}
