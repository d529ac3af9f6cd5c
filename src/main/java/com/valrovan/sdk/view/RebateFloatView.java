/*
 * Shows a draggable overlay added through WindowManager with an animated icon that follows the
 * finger and snaps to the left or right screen edge on release. After two idle seconds it switches
 * to a smaller, side-specific still image. When is_show is "1" it opens a RedBateGetDialog during
 * construction and ignores clicks until that dialog calls setIsCanClick(true); otherwise a click
 * opens an LnWebViewDialog on mUrl. onTouch, the edge snapping and the timer callback all change
 * the shared mWmParams and then call updateViewLayout, so the view must already be attached to wm.
 */
package com.valrovan.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.view.LnWebViewDialog;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

/*********************************************************************************************************
 * Description:       返利悬浮球
 **********************************************************************************************************/

public class RebateFloatView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    public static final int REBATE_ICON_DEFAULT_WIDTH = 165;


    public static final int REBATE_ICON_DEFAULT_HEIGHT = 176;


    public static final int REBATE_ICON_SMALL_WIDTH = 85;


    public static final int REBATE_ICON_SMALL_HEIGHT = 135;
    private String content;
    private Context mContext;

    private String mUrl;
    private WindowManager wm;

    private WindowManager.LayoutParams mWmParams;


    /**
     * Touch offset inside the view, taken on ACTION_DOWN and reset to 0 on release; only the Y
     * part enters the landscape position formula.
     */
    private float mTouchStartX;

    private float mTouchStartY;


    /**
     * Last raw touch position, rewritten on every event; y has the status bar height subtracted.
     */
    private float x;

    private float y;


    private int mStatusBarHeight;


    /**
     * Replaced on every autoHide call; the previous timer is cancelled first.
     */
    public Timer timer;
    public TimerTask timerTask;

    /**
     * Raw position at ACTION_DOWN, compared with the release point to tell a drag from a tap.
     */
    private float downx = 0;
    private float downy = 0;

    private ImageView rebateImg;

    private AnimationDrawable animationDrawable;
    private RedBateGetDialog redBateGetDialog;

    /**
     * Gates onClick and showWebView; false while the claim dialog is open.
     */
    private boolean isCanClick = true;
    private String is_show;
    private String getTk;
    private String getType;
    private TextView red_tips;

    /**
     * True from the first ACTION_MOVE until release; the delayed shrink returns early while it is
     * set.
     */
    private boolean mIsSlide;
    private boolean mIsRight;
    /**
     * True while the small still image is shown; the next ACTION_DOWN restores the animation.
     */
    private boolean mIsSmallIcon;
    private int ori;


    public RebateFloatView(Context context, WindowManager.LayoutParams params,
                           String url, String strContent, String is_show, String getTk, String getType) {
        super(context, null);
        // The window service comes from the application context, and every later layout update
        // goes through it.
        wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        this.mUrl = url;
        this.is_show = is_show;
        this.content = strContent;
        this.getTk = getTk;
        this.getType = getType;


        // Runs after the fields are assigned because init reads is_show, and the dialog it may
        // open needs content, getTk and getType.
        init(context, params);
    }


    private void init(Context context, WindowManager.LayoutParams params) {
        mWmParams = params;
        mContext = context;
        mStatusBarHeight = AndroidUtil.getStatusBarHeight(context);

        // Passing this as root attaches the inflated children directly to this LinearLayout.
        inflate(context, ResourcesUtil.get().getLayout("lnfusion_rebate"), this);
        red_tips = (TextView) findViewById(ResourcesUtil.get().getId("redbate_red_tips"));
        rebateImg = (ImageView) findViewById(ResourcesUtil.get().getId("img_rebate"));

        //gif动画
        Drawable drawable = context.getResources().getDrawable(ResourcesUtil.get().getDrawable("ln_fusion_rebate_gif"));
        // The resource must be an animation-list drawable, or the cast fails; this same instance
        // is put back when the small icon is restored.
        animationDrawable = (AnimationDrawable) drawable;
        animationDrawable.start();
        rebateImg.setImageDrawable(animationDrawable);

        // Only the exact string "1" shows the tip and the dialog; null or any other value hides
        // the tip and leaves clicks enabled.
        if (is_show != null && is_show.equals("1")) {
            red_tips.setVisibility(View.VISIBLE);
            showGetRedBateDialog();
            isCanClick = false;
        } else {
            red_tips.setVisibility(View.GONE);
        }

        setOnTouchListener(this);
        setOnClickListener(this);

        // The orientation is recorded once here; updateViewPosition and updateViewDefaultPosition
        // read the current one on every move and release.
        this.ori = mContext.getResources().getConfiguration().orientation;
    }


    private void showGetRedBateDialog() {

        // The float view is passed in so the dialog's buttons can re-enable its clicks.
        redBateGetDialog = new RedBateGetDialog(mContext, content, this, getTk, getType, ResourcesUtil.get().getStyle("MyDialogStyle"));
        redBateGetDialog.show();
        // With cancel disabled, back and outside taps do nothing, so only the dialog's own buttons
        // close it and restore clicking.
        redBateGetDialog.setCancelable(false);
        Log.e("lnsdk", AndroidUtil.getStatusBarHeight(mContext) + "");

    }


    private void updateViewPosition(MotionEvent event) {
        this.mIsSlide = true;

        int ori = mContext.getResources().getConfiguration().orientation;
        // y is measured from the screen's vertical middle. For example, in portrait with a 1920 px
        // screen and rawY 1200, y = 1200 - 960 = 240. In landscape with rawY 600, an offset of 40,
        // a 1080 px screen and a 176 px view, y = 600 - 40 - 540 + 88 = 108.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            // Puts the view's right edge under the finger.
            mWmParams.x = (int) (event.getRawX() - this.getWidth());
            mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + this.getHeight() / 2);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {

            mWmParams.x = (int) (event.getRawX() - this.getWidth());
            mWmParams.y = (int) (event.getRawY() - AndroidUtil.getScreenPixHeight(mContext) / 2);
        }

        // If the orientation is undefined, neither branch runs and the layout is re-applied
        // unchanged.
        wm.updateViewLayout(this, mWmParams);
    }


    private void updateViewDefaultPosition(MotionEvent event) {
        // Picks the edge by the release point. On a 1080 px wide screen a release at rawX 700 is
        // past 540, so the view goes right.
        this.mIsRight = event.getRawX() > (AndroidUtil.getScreenPixWidth(mContext) / 2);
        setHidePosition(false);

        int ori = mContext.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            mWmParams.y = (int) (event.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext) / 2 + this.getHeight() / 2);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {

            mWmParams.y = (int) (event.getRawY() - AndroidUtil.getScreenPixHeight(mContext) / 2);
        }

        wm.updateViewLayout(this, mWmParams);

        // Cleared before autoHide so the delayed shrink is not skipped.
        mIsSlide = false;
        autoHide();
    }

    private void setHidePosition(boolean isSmallIcon) {
        // 0 puts the view at the left edge and the screen width at the right. With false only x
        // changes, and the caller restores the image itself.
        mWmParams.x = this.mIsRight ? AndroidUtil.getScreenPixWidth(mContext) : 0;
        if (isSmallIcon) {
            rebateImg.setImageResource(ResourcesUtil.get().getDrawable(this.mIsRight ? "ln_fusion_rebate_small_right" : "ln_fusion_rebate_small_left"));
            mIsSmallIcon = true;
            // The small image is static, so the animation is stopped.
            animationDrawable.stop();
        }
    }


    /**
     * Each call cancels the previous Timer and starts a new one, so only the latest release's
     * two-second task is pending; if it fires after a newer drag has started it is skipped by the
     * mIsSlide check.
     */
    public void autoHide() {

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {


                // TimerTask runs on the timer's background thread, and view and window updates
                // have to be posted to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsSlide) {
                            return;
                        }
                        setHidePosition(true);
                        wm.updateViewLayout(RebateFloatView.this, mWmParams);
                    }
                });

            }
        };
        timer.schedule(timerTask, 2000);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }

        boolean isMove = false;


        x = event.getRawX();
        // The status bar height was measured once in init.
        y = event.getRawY() - mStatusBarHeight;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the view, unlike the raw screen coordinates below.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                downx = event.getRawX();
                downy = event.getRawY();

                // Touching the shrunk icon first restores the animated icon at the same edge,
                // before any drag.
                if (mIsSmallIcon) {
                    setHidePosition(false);
                    rebateImg.setImageDrawable(animationDrawable);
                    wm.updateViewLayout(this, mWmParams);
                    mIsSmallIcon = false;
                    animationDrawable.start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                updateViewDefaultPosition(event);
                float x1 = event.getRawX();
                float y1 = event.getRawY();

                mTouchStartX = mTouchStartY = 0;

                // Movement over 5 px on either axis counts as a drag. For example, down at 100 and
                // up at 103 is a tap, so false is returned and the click fires. Returning true on
                // ACTION_UP keeps onTouchEvent from running, so a drag never triggers onClick.
                if (Math.abs(downx - x1) > 5 || Math.abs(downy - y1) > 5)
                    isMove = true;

                break;
        }
        return isMove;
    }

    @Override
    public void onClick(View v) {
        if (isCanClick) {
            showWebView();
        }
    }

    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    /**
     * The gate is checked again here because this method is public and can be called without
     * onClick.
     */
    public void showWebView() {
        if (isCanClick) {

            // The tip is hidden once the web dialog has been opened.
            red_tips.setVisibility(View.GONE);
            final LnWebViewDialog dialog = new LnWebViewDialog(mContext, mUrl);
            dialog.setCancel(false)
                    .setDialogViewListener(new LnWebViewDialog.DialogViewListener() {
                        @Override
                        public void bindViewListener(final LnWebViewDialog dialog) {
                        }
                    }).show();
        }
    }

    public RebateFloatView getRebateFloatView() {
        return this;
    }
}
