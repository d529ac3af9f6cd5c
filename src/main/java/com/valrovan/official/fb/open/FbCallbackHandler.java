/*
 * Declares the two listener contracts FBTools reports to. Each one mirrors the Facebook success,
 * cancel and error callbacks and adds onUrlNull for an empty input.
 */
package com.valrovan.official.fb.open;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;

/**
 * Facebook 分享、邀请好友的回调接口
 */
public class FbCallbackHandler {

    /**
     * 分享回调，链接为空时回调 onUrlNull
     */
    public interface shareListener {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(FacebookException e);

        void onUrlNull(String msg);
    }

    /**
     * 邀请好友回调，内容为空时回调 onUrlNull
     */
    public interface invitableListener {
        void onSuccess(FriendFinderDialog.Result result);

        /**
         * FBTools routes the SDK's onCancel to this method, so it keeps this spelling.
         */
        void onCannel();

        void onError(FacebookException e);

        void onUrlNull(String msg);
    }
}
