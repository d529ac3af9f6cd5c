// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services auth).
// No Google sign-in happens here: signIn() stands in for the sign-in screen and its result
// (GoogleSignIn.getSignedInAccountFromIntent(..).getResult(ApiException.class)). It hands back the id token
// a run or test has put in GoogleSignInAccount.token, and reports cancel when none is set.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;

public class GoogleSignInAccount {
    /** Id token the next sign-in hands back; null means the user cancels. */
    public static String token;
    /** Account id handed back with the token. */
    public static String accountId = "standin-google-id";

    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    private final String id;
    private final String idToken;

    public GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public static GoogleSignInAccount signIn(Activity activity, String serverClientId) throws ApiException {
        if (token == null) {
            throw new ApiException(SIGN_IN_CANCELLED);
        }
        return new GoogleSignInAccount(accountId, token);
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
