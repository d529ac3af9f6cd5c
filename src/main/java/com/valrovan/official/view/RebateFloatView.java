/*
 * Draggable floating rebate icon in a WindowManager window. Its drag, edge docking and two-second
 * shrink work as in OverseaFloatView, but with its own images. The constructor stores the role,
 * server and token strings. When is_show is "1", it shows a red tip, opens a RedBateGetDialog that
 * can't be cancelled, and blocks taps until setIsCanClick turns them back on. Otherwise a tap
 * hides the tip and opens an LnWebViewDialog for the stored url.
 */
package com.valrovan.official.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球
 */
public class RebateFloatView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    public static final int REBATE_ICON_DEFAULT_WIDTH = 165;
    public static final int REBATE_ICON_DEFAULT_HEIGHT= 176;
    public static final int REBATE_ICON_SMALL_WIDTH   = 85;
    public static final int REBATE_ICON_SMALL_HEIGHT  = (int) (REBATE_ICON_DEFAULT_HEIGHT * 0.768f);

    private float x;
    private float y;
    private int ori;
    private boolean mIsRight;
    private boolean mIsSlide;

    private boolean mIsSmallIcon;
    public Timer timer;
    public TimerTask timerTask;

    private Context mContext;
    private int mStatusBarHeight;
    private WindowManager.LayoutParams mWmParams;
    private WindowManager wm = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private RedBateGetDialog redBateGetDialog;
    private String getTk,roleId,roleName,serverNo,serverName,content,roleLevel,fusion_token;

    private TextView red_tips;

    /**
     * All fields are assigned before init, which reads is_show, content and the role values;
     * is_show must not be null, because init calls equals on it.
     */
    public RebateFloatView(Context context, String token, WindowManager.LayoutParams params, String url, String content, String is_show, String roleId, String roleName, String serverName, String serverNo, String roleLevel, String getTk) {
        super(context, null);
        mUrl = url;
        this.is_show = is_show;
        this.fusion_token = token;
        this.content = content;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverNo = serverNo;
        this.serverName = serverName;
        this.roleLevel = roleLevel;
        this.getTk = getTk;
        init(context, params);
    }

    private String mUrl;

    private void init(Context context, WindowManager.LayoutParams params) {


        mWmParams = params;
        mContext = context;
        mStatusBarHeight = AndroidUtil.getStatusBarHeight(context);
        inflate(context, ResourcesUtil.get().getLayout("ln4_rebate"), this);
        red_tips = (TextView) findViewById(ResourcesUtil.get().getId("redbate_red_tips"));
        // Any value of is_show other than "1" hides the tip and leaves taps enabled.
        if (is_show.equals("1")){
            red_tips.setVisibility(VISIBLE);
            showGetRedBateDialog();
            // Field initializers ran before this constructor body, so isCanClick stays false here
            // and is not reset to its initial true.
            isCanClick = false;
        }else {
            red_tips.setVisibility(GONE);
        }
        setOnTouchListener(this);
        setOnClickListener(this);
        ori = mContext.getResources().getConfiguration().orientation;
    }

    private void showGetRedBateDialog() {
        // The dialog gets this view along with the token, content, role and server data.
        redBateGetDialog = new RedBateGetDialog(mContext, fusion_token, content, RebateFloatView.this,roleId, roleName,serverNo,serverName,roleLevel,getTk,ResourcesUtil.get().getStyle("MyDialogStyle"));
        redBateGetDialog.show();
        // Cancelable is turned off after show, so from then on the back key can't dismiss the
        // dialog.
        redBateGetDialog.setCancelable(false);
        Log.e("lnsdk",""+ AndroidUtil.getStatusBarHeight(mContext));
    }

    /**
     * 拖动时候,view 更新位置
     */
    private void updateViewPosition(MotionEvent e){
        mIsSlide = true;
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWmParams.x = (int) (e.getRawX() - getWidth());
            // Landscape y subtracts the press offset inside the view and adds back half its
            // height; portrait uses only the finger's offset from mid-screen.
            mWmParams.y = (int) (e.getRawY() - mTouchStartY - AndroidUtil.getScreenPixHeight(mContext)/2 + getHeight()/2);
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.x = (int) (e.getRawX() - getWidth());
            mWmParams.y = (int) (e.getRawY() - AndroidUtil.getScreenPixHeight(mContext)/2 );
        }
        wm.updateViewLayout(this,mWmParams);
    }

    /**
     * 抬起手指的时候,切换左右停靠边缘
     */
    private void updateViewDefaultPosition(MotionEvent e){
        // Docking side: rawX past half the screen width, e.g. 700 on a screen 1080 px wide, docks
        // the icon on the right.
        mIsRight = e.getRawX() > AndroidUtil.getScreenPixWidth(mContext) / 2;
        setHidePosition(false);

        ori = mContext.getResources().getConfiguration().orientation;
        if(ori == Configuration.ORIENTATION_LANDSCAPE) {
            mWmParams.y =
                (int)(e.getRawY() - mTouchStartY- AndroidUtil.getScreenPixHeight(mContext)/2 + getHeight()/2 );
        }else if(ori == Configuration.ORIENTATION_PORTRAIT) {
            mWmParams.y = (int)(e.getRawY() - AndroidUtil.getScreenPixHeight(mContext)/2);
        }

        wm.updateViewLayout(this, mWmParams);
        // Cleared before autoHide so that the delayed task may shrink the icon.
        mIsSlide = false;
        autoHide();
    }

    private void setHidePosition(boolean isSmallIcon){
        // The image view is looked up on every call, not cached.
        ImageView imageView = (ImageView) findViewById(ResourcesUtil.get().getId("img_rebate"));


        // x moves to the full screen width or to 0, whatever isSmallIcon is.
        mWmParams.x = mIsRight ? AndroidUtil.getScreenPixWidth(mContext):0;

        if (isSmallIcon) {
            // Only the image changes here; mIsSmallIcon is set by autoHide's task.
            imageView.setImageResource(ResourcesUtil.get().getDrawable(mIsRight ? "ln_rebate_small_right": "ln_rebate_small_left"));
        }
    }


    public void autoHide() {

        // Cancelled before it is replaced, so only one shrink is pending; a press also cancels it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer fires on its own thread, so the view change is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A drag that starts during the 2000 ms wait leaves the icon at full size.
                        if (!mIsSlide) {
                            setHidePosition(true);
                            wm.updateViewLayout(RebateFloatView.this, mWmParams);
                            mIsSmallIcon = true;
                        }
                    }
                });

            }
        };
        timer.schedule(timerTask, 2000);
    }
    private float downx=0;
    private float downy=0;
    /**
     * Press position inside the view; the landscape y formulas use it, and a release sets it to
     * zero.
     */
    private float mTouchStartX, mTouchStartY;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }

        x = event.getRawX();
        y = event.getRawY() - mStatusBarHeight;

        boolean isHandled = false;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                downx = event.getRawX();
                downy = event.getRawY();
                if (timer != null) {
                    timer.cancel();
                }
                // A press on the small icon restores the full ln_rebate image at the docked edge.
                if (mIsSmallIcon) {
                    setHidePosition(false);
                    ImageView imageView = (ImageView) findViewById(ResourcesUtil.get().getId("img_rebate"));
                    imageView.setImageResource(ResourcesUtil.get().getDrawable("ln_rebate"));
                    wm.updateViewLayout(RebateFloatView.this, mWmParams);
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

        // Returning false for down and move keeps the view's own touch handling, and so its click,
        // active.
        return isHandled;
    }
    /**
     * Assigned in the constructor; the value "1" opens the red-bate dialog in init.
     */
    private String is_show;
    /**
     * Gates onClick; init sets it to false when it opens the red-bate dialog.
     */
    private boolean isCanClick = true;

    @Override
    public void onClick(View v) {
        if (isCanClick) {
            // The red tip is hidden once a tap gets through.
            red_tips.setVisibility(GONE);
            // Each allowed tap opens a new LnWebViewDialog for mUrl with setCancel(false) and a
            // listener that binds nothing.
            new LnWebViewDialog(mContext, mUrl)
                    .setCancel(false)
                    .setDialogViewListener(new LnWebViewDialog.DialogViewListener() {
                        @Override
                        public void bindViewListener(final LnWebViewDialog dialog) {
                        }
                    }).show();
        }
    }

    /**
     * Public setter for the tap gate that init closes when it shows the red-bate dialog.
     */
    public void setIsCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

}
