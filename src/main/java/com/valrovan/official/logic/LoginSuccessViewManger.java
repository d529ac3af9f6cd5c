/*
 * Shows and removes a LoginSuccessView as a window inside the given activity, with a singleton
 * that keeps at most one such view at a time.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.UserBean;

public class LoginSuccessViewManger {
    private static LoginSuccessViewManger sInstance;
    private LoginSuccessView mLoginSuccessView;


    private LoginSuccessViewManger() {
    }

    public static synchronized LoginSuccessViewManger getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSuccessViewManger();
        }
        return sInstance;
    }

    public void showLoginSuccessView(final Activity activity, UserBean userBean, boolean usAuto,
                                     long duration, LoginSuccessView.Listener listener) {
        // Any previous view is removed first, so repeated calls replace the banner instead of
        // stacking new ones.
        if (mLoginSuccessView != null) {
            removeLoginSuccessView(activity);
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The window is neither focusable nor touch modal, so input outside the banner still goes
        // to the activity; the activity window is also switched to fullscreen below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        ;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        params.windowAnimations = ResourcesUtil.get().getStyle("ln5_style_window_login_success_top_dialog");
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLoginSuccessView = new LoginSuccessView(activity, userBean, usAuto, duration,
                params, listener);
        // Only addView is posted to the UI thread; the view itself is built on the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getWindowManager().addView(mLoginSuccessView, params);
            }
        });
    }

    public void removeLoginSuccessView(final Activity activity) {
        // If the view is not attached, removeView throws IllegalArgumentException. That exception
        // is caught before destroyTask runs, so the task is left alone in that case.
        try {
            activity.getWindowManager().removeView(mLoginSuccessView);
            mLoginSuccessView.destroyTask();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the view reference and the instance, so the next getInstance creates a fresh manager.
     */
    public void destroy() {
        mLoginSuccessView = null;
        sInstance = null;
    }
}
