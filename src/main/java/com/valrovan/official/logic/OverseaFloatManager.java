/*
 * Shows a single OverseaFloatView for a product name at the left edge of an activity and lets it
 * hide itself after it is added. Each show first detaches any earlier view, and destroy clears the
 * singleton so the next getInstance starts afresh.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.jsbridge.logic.SdkApiAdapter;
import com.valrovan.official.view.OverseaFloatView;

/**
 * 海外悬浮提示窗管理
 */
public class OverseaFloatManager {

    private static OverseaFloatManager sInstance;
    private OverseaFloatView mOverseaFloatView;
    private Handler mHandler;

    private OverseaFloatManager() {
        mHandler = new Handler();
    }

    public static synchronized OverseaFloatManager getInstance() {
        if (sInstance == null) {
            sInstance = new OverseaFloatManager();
        }
        return sInstance;
    }

    public void showOverseaFloatView(final Activity context, final String productName, final SdkApiAdapter api) {
        //如果存在先移除
        try {
            if (mOverseaFloatView != null) {
                context.getWindowManager().removeView(mOverseaFloatView);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        ;
        // The view is centred vertically on the start edge, with the same flags as
        // LoginSuccessViewManger, so the activity stays usable around it.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mOverseaFloatView = new OverseaFloatView(context, params, productName, api);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.getWindowManager().addView(mOverseaFloatView, params);
                // autoHide starts only after the view is attached.
                mOverseaFloatView.autoHide();
            }
        });
    }

    /**
     * Does not clear mOverseaFloatView, so getOverseaFloatView still reaches the detached view.
     */
    public void removeOverseaFloatView(final Activity activity) {
        try {
            activity.getWindowManager().removeView(mOverseaFloatView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        mOverseaFloatView = null;
        sInstance = null;
    }

    /**
     * Needs an earlier showOverseaFloatView; otherwise the field is null and this throws
     * NullPointerException.
     */
    public OverseaFloatView getOverseaFloatView() {
        return mOverseaFloatView.getOverseaFloatView();
    }

}
