/*
 * Draggable floating icon placed in a WindowManager window that opens a web dialog when tapped. A
 * press restores the full icon and cancels any pending shrink, and each move repositions the
 * window under the finger. A release docks the icon to the nearer left or right edge and starts a
 * two-second timer that swaps in a small edge image. The layout params passed to the constructor
 * are shared state: they are changed in place and pushed back with updateViewLayout after each
 * change. A tap opens an OverseaWebViewDialog whose web view is bound to the SDK adapter for as
 * long as the dialog is open.
 */
package com.valrovan.official.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.jsbridge.logic.SdkApiAdapter;
import com.valrovan.official.jsbridge.reactive.RxUtil;
import com.valrovan.official.jsbridge.view.OverSeaWebView;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球
 */
public class OverseaFloatView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    public static final int REBATE_ICON_DEFAULT_WIDTH = 165;
    public static final int REBATE_ICON_DEFAULT_HEIGHT= 176;
    public static final int REBATE_ICON_SMALL_WIDTH   = 85;
    /**
     * Scaled from the default height: 176 * 0.768 = 135.168, truncated to 135.
     */
    public static final int REBATE_ICON_SMALL_HEIGHT  = (int) (REBATE_ICON_DEFAULT_HEIGHT * 0.768f);

    private float x;
    private float y;
    private float downx=0;
    private float downy=0;
    /**
     * Orientation read at init and read again on each release.
     */
    private int ori;
    /**
     * True when the icon is docked on the right edge; chosen on each release.
     */
    private boolean mIsRight;
    /**
     * True from the first move until release; autoHide's posted task does not shrink the icon
     * while it is set.
     */
    private boolean mIsSlide;

    /**
     * Set while the small edge image is showing, so the next press knows to restore the full icon.
     */
    private boolean mIsSmallIcon;
    public Timer timer;
    public TimerTask timerTask;

    private Context mContext;
    private int mStatusBarHeight;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Field initializers run after the super constructor, so getContext() is already valid here;
     * the window manager comes from the application context.
     */
    private WindowManager wm = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

    private ImageView floatImg;
    private SdkApiAdapter mSdkAdapter;

    /**
     * url and sdkApi are stored before init runs; both are read only later, when a tap calls
     * onClick.
     */
    public OverseaFloatView(Context context, WindowManager.LayoutParams params, String url, SdkApiAdapter sdkApi) {
        super(context, null);
        mUrl = url;
        mSdkAdapter = sdkApi;
        init(context, params);
    }

    /**
     * Builds a dialog that an outside touch can't close. Its views are wired in bindViewListener,
     * which OverseaWebViewDialog.onCreate calls once its layout is inflated, so the lookups below
     * find the web view and the close button.
     */
    public static void showWebView(Context context, final String url, final SdkApiAdapter sdkApiAdapter) {
        OverseaWebViewDialog dialog;
        dialog = new OverseaWebViewDialog(context);
        dialog.setCancel(false)
            .setDialogViewListener(new OverseaWebViewDialog.DialogViewListener() {
                @Override
                public void bindViewListener(final OverseaWebViewDialog dialog) {
                    OverSeaWebView webView = (OverSeaWebView) dialog.findViewById(ResourcesUtil.get().getId("ln_ovs_webview"));
                    ImageView btnClose = (ImageView) dialog.findViewById(ResourcesUtil.get().getId("ln_ovs_webview_img_close"));
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // This registration pairs with the unregister in the dismiss listener, so the
                    // adapter stays bound only while this dialog is open.
                    RxUtil.get().register(webView, sdkApiAdapter);
                    webView.loadUrl(url);
                }
            });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RxUtil.get().unregister(sdkApiAdapter);
            }
        });
        dialog.show();
    }

    private String mUrl;

    private void init(Context context, WindowManager.LayoutParams params) {
        // Stores the context in a static field; each new float view replaces the value.
        ValroVanContext.context = context;

        mWmParams = params;
        mContext = context;
        // Subtracted from the raw Y in onTouch.
        mStatusBarHeight = AndroidUtil.getStatusBarHeight(context);

        inflate(context, ResourcesUtil.get().getLayout("ln_ovs_float"), this);
        floatImg = (ImageView) findViewById(ResourcesUtil.get().getId("img_float"));
        floatImg.setImageResource(ResourcesUtil.get().getDrawable("ln_ovs_float"));
        setOnTouchListener(this);
        setOnClickListener(this);
        ori = mContext.getResources().getConfiguration().orientation;
    }

    /**
     * 拖动时候,view 更新位置
     */
    private void updateViewPosition(MotionEvent e){
        mIsSlide = true;
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // x puts the icon's right side at the finger: rawX 500 with a view 165 px wide gives x
            // = 335.
            mWmParams.x = (int) (e.getRawX() - getWidth());
            // Landscape y, e.g. screen height 1080, rawY 700, press offset 40, view height 176:
            // 700 - 40 - 540 + 88 = 208.
            mWmParams.y = (int) (e.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext)/2 + getHeight()/2);
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.x = (int) (e.getRawX() - getWidth());
            // Portrait y is the finger's offset from mid-screen, with no press offset: on a screen
            // 2000 px tall, rawY 1300 gives y = 300.
            mWmParams.y = (int) (e.getRawY() - AndroidUtil.getScreenPixHeight(mContext)/2 );
        }
        wm.updateViewLayout(this,mWmParams);

    }

    /**
     * 抬起手指的时候,切换左右停靠边缘
     */
    private void updateViewDefaultPosition(MotionEvent e){
        // Docks to whichever half holds the finger: on a screen 1080 px wide, rawX 600 is past
        // 540, so the icon goes right.
        mIsRight = e.getRawX() > AndroidUtil.getScreenPixWidth(mContext) / 2;
        // With false, only x moves to the edge and the current image is kept.
        setHidePosition(false);

        // Uses the current orientation, as updateViewPosition does, so a rotation picks the same
        // formula.
        ori = mContext.getResources().getConfiguration().orientation;
        if(ori == Configuration.ORIENTATION_LANDSCAPE) {
            mWmParams.y =
                (int)(e.getRawY() - mTouchStartY- AndroidUtil.getScreenPixHeight(mContext)/2 + getHeight()/2 );
        }else if(ori == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.y = (int)(e.getRawY() - AndroidUtil.getScreenPixHeight(mContext)/2);
        }

        wm.updateViewLayout(this, mWmParams);
        // Cleared before autoHide so that the delayed task is allowed to shrink the icon.
        mIsSlide = false;
        autoHide();
    }

    private void setHidePosition(boolean isSmallIcon){
        // A right dock puts x at the full screen width; a left dock puts it at 0.
        mWmParams.x = mIsRight ? AndroidUtil.getScreenPixWidth(mContext):0;
        if(isSmallIcon) {
            floatImg.setImageResource(ResourcesUtil.get().getDrawable(mIsRight ? "ln_ovs_float_right" : "ln_ovs_float_left"));
            mIsSmallIcon = true;
        }
    }


    /**
     * A new Timer is made on every release and the old one is cancelled first, so only one is
     * pending. The check on mIsSlide stops the icon shrinking while a drag is in progress.
     */
    public void autoHide() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs its task on its own thread, so the window and image changes are
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsSlide) {
                            setHidePosition(true);
                            // An exception from the window update is printed and not rethrown, so
                            // it never reaches the main loop.
                            try {
                                wm.updateViewLayout(OverseaFloatView.this, mWmParams);
                            }  catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };
        // Runs once, 2000 ms after the release.
        timer.schedule(timerTask, 2000);
    }

    /**
     * Press position inside the view. The landscape y formulas subtract mTouchStartY, and a
     * release resets both values to 0.
     */
    private float mTouchStartX, mTouchStartY;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }

        x = event.getRawX();
        // y is measured from below the status bar.
        y = event.getRawY() - mStatusBarHeight;

        boolean isHandled = false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                downx = event.getRawX();
                downy = event.getRawY();
                // A pending auto-hide must not shrink the icon under the finger; the release starts
                // a new one.
                if (timer != null) {
                    timer.cancel();
                }
                // Pressing the small icon brings back the full image at the same docked edge
                // before any drag starts.
                if (mIsSmallIcon) {
                    setHidePosition(false);
                    floatImg.setImageResource(ResourcesUtil.get().getDrawable("ln_ovs_float"));
                    wm.updateViewLayout(OverseaFloatView.this, mWmParams);
                    mIsSmallIcon = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;

            case MotionEvent.ACTION_UP:
                updateViewDefaultPosition(event);
                float ux=event.getRawX();
                float uy=event.getRawY();
                // 抬起的时候如果偏差距离小于5,就判定为点击
                if(5 < Math.abs(downx-ux) ||5 < Math.abs(downy-uy)) {
                    isHandled = true;
                }

                mTouchStartX = mTouchStartY = 0;

                break;
        }

        // Down and move always return false, which leaves the view's own touch handling, and with
        // it the click, active.
        return isHandled;
    }

    @Override
    public void onClick(View v) {
        // Each tap opens a new dialog with the url and adapter given to the constructor.
        showWebView(mContext, mUrl, mSdkAdapter);
    }

    public OverseaFloatView getOverseaFloatView() {
        return OverseaFloatView.this;
    }
}
