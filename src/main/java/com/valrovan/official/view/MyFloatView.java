/*
 * Builds a draggable floating icon for a window overlay, with a horizontal menu that opens beside
 * it. The constructor receives the window's layout params and the menu entries, and initUI builds
 * the icon, an optional red dot and one MenuView per entry. A tap toggles the menu. Dragging moves
 * the window through WindowManager.updateViewPosition. While the menu is closed, a 2-second Timer
 * docks the icon at x = 0 and shows it at half width; a new touch restores the full icon. Red dots
 * follow flags in ValroVanContext.initResultBean, and a menu item opens FloatMenuWebViewActivity.
 */
package com.valrovan.official.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.FloatMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFloatView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {
    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams wmParams;
    private Context context;
    /**
     * The original context, kept for starting the menu activity, while the view and its children
     * are built on the application context.
     */
    private Context activity;
    private ImageView floatView;
    private ImageView floatIconRedPointImg;
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    /**
     * The icon's side length is one twelfth of the screen width, so 1080 px gives 90 px. The
     * docked image uses half this width.
     */
    int width = AndroidUtil.getScreenPixWidth(getContext()) / 12;
    private boolean isShowMenu;
    private LinearLayout menuLayout;
    public Timer timer;
    public TimerTask timerTask;
    private float downx = 0;
    private float downy = 0;
    /**
     * This is true between ACTION_DOWN and ACTION_UP, so the auto-hide task leaves the icon alone
     * while a finger is on it.
     */
    private boolean isDown;

    public MyFloatView(Context context, WindowManager.LayoutParams params, List<FloatMenu> menus) {
        super(context.getApplicationContext());
        this.context = context.getApplicationContext();
        this.activity = context;
        wmParams = params;
        initUI(context.getApplicationContext(), menus);
    }

    /**
     * This constructor only stores the context; it builds no views and sets no window params.
     */
    public MyFloatView(Context context, String str) {
        super(context.getApplicationContext());
        this.activity = context;

    }

    /**
     * Raw screen coordinates minus the touch offset inside the view keep the grabbed point under
     * the finger. For example, grabbing 30 px into the icon at raw x 500 puts the window at x 470.
     */
    private void updateViewPosition() {
        //更新浮动窗口位置参数
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        //刷新显示
        wm.updateViewLayout(this, wmParams);
    }

    @Override
    public void onClick(View v) {
        // A tap reaches here only when onTouch returned false, meaning the finger moved 5 px or
        // less.
        if (isShowMenu) {
            hideMenuLayout();
        } else {
            showMenuLayout();
        }
    }

    /**
     * Restores the full-size icon and removes the touch listener, so the icon cannot be dragged
     * while the menu is open. It also cancels any pending auto-hide.
     */
    private void showMenuLayout() {
        floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_icon"));
        floatView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        menuLayout.setVisibility(View.VISIBLE);
        floatView.setOnTouchListener(null);
        isShowMenu = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Turns dragging back on and replaces any pending countdown with a fresh one, so only one
     * auto-hide task is ever scheduled.
     */
    private void hideMenuLayout() {
        menuLayout.setVisibility(View.GONE);
        floatView.setOnTouchListener(this);
        isShowMenu = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        autoHide();
    }

    private void autoHide() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the window and view changes are
                // posted to the main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The icon docks only if the menu is still closed and no finger is down.
                        // It moves to x = 0 and shrinks to half width, so a 90 px icon becomes 45
                        // by 90.
                        if (!menuLayout.isShown() && !isDown) {
                            wmParams.x = 0;
                            try {
                                // updateViewLayout throws if the view is no longer attached to the
                                // window manager, for example when it was removed before the 2
                                // seconds passed.
                                wm.updateViewLayout(MyFloatView.this, wmParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_image_left"));
                            floatView.setLayoutParams(new LinearLayout.LayoutParams(width / 2, width));
                        }
                    }
                });

            }
        };

        timer.schedule(timerTask, 2000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AndroidUtil.getStatusBarHeight(context);
        x = event.getRawX();
        y = event.getRawY();
        // Despite its name, this becomes true for a drag. Returning true then consumes ACTION_UP,
        // so no click fires; a tap returns false and the click listener toggles the menu.
        boolean isClickEvent = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                downx = event.getRawX();
                downy = event.getRawY();
                // Grabbing the icon always restores the full-size image, even when it was docked
                // at half width.
                floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_icon"));
                floatView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();

                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // A movement of more than 5 px on either axis counts as a drag. For example,
                // moving from (100, 200) to (104, 209) is a drag because of the 9 px on the y
                // axis.
                if (Math.abs(downx - moveX) > 5 || Math.abs(downy - moveY) > 5) {
                    isClickEvent = true;
                }
                isDown = false;

                mTouchStartX = mTouchStartY = 0;

                // This runs on every release. After a tap the click fires next, sees the menu
                // closed and opens it again; after a drag the menu stays closed and a new
                // countdown starts.
                hideMenuLayout();
                break;
        }
        //移除悬浮球上的红点
        if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isFloatPointRed) {
            removeView(floatIconRedPointImg);
        }

        return isClickEvent;
    }

    public void initUI(Context context, List<FloatMenu> menus) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        floatView = new ImageView(context);
        floatView.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_icon"));
        floatView.setOnTouchListener(this);
        floatView.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LayoutParams(width, width);
        addView(floatView, params);

        //创建红点
        floatIconRedPointImg = new ImageView(context);
        LinearLayout.LayoutParams redPointparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        redPointparams.gravity = Gravity.RIGHT;
        floatIconRedPointImg.setImageResource(ResourcesUtil.get().getDrawable("ln_red_point"));
        // The negative margin pulls the dot 20 px back over the icon's right edge.
        redPointparams.leftMargin = -20;
        if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isFloatPointRed) {
            addView(floatIconRedPointImg, redPointparams);
        }

        menuLayout = new LinearLayout(context);
        // The left padding of half the icon width and the -3 margin tuck the menu's background
        // under the icon. The menu width is the screen width divided by 2.5, so 1080 px gives 432
        // px.
        menuLayout.setPadding(width / 2, 0, 0, 0);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_bg"));
        menuLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.CENTER_VERTICAL;
        for (int i = 0; i < menus.size(); i++) {
            MenuView view = new MenuView(context, menus.get(i));
            menuLayout.addView(view, menuParams);
        }
        LinearLayout.LayoutParams menuLayoutPrams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuLayoutPrams.width = (int) (AndroidUtil.getScreenPixWidth(getContext()) / 2.5f);
        menuLayoutPrams.leftMargin = -3;
        addView(menuLayout, menuLayoutPrams);

        // Docking starts at creation only when this flag is set; otherwise it first happens after
        // the menu is closed or the icon is released.
        if(ValroVanContext.initResultBean.is_float){
            autoHide();
        }

    }


    class MenuView extends LinearLayout {

        public MenuView(Context context) {
            super(context);
        }

        public MenuView(Context context, FloatMenu menu) {
            super(context);
            initUI(context, menu);
        }

        public void initUI(Context context, final FloatMenu menu) {
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(20, 0, 20, 0);
            //创建红点
            final ImageView redPointImg = new ImageView(context);
            LinearLayout.LayoutParams redPointparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            redPointparams.gravity = Gravity.RIGHT;
            redPointImg.setImageResource(ResourcesUtil.get().getDrawable("ln_red_point"));

            boolean isShowPoint = false;
            ImageView iconImg = new ImageView(context);
            // The sign value picks the icon and which red-dot flag applies. An unrecognised sign
            // gets an empty ImageView and never shows a dot.
            if (menu.sign.equals("user")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isUCenterRed) {
                    layout.addView(redPointImg, redPointparams);
                    isShowPoint = true;
                } else {
                    isShowPoint = false;
                }
                iconImg.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_ucenter"));
            } else if (menu.sign.equals("gift")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isGiftRed) {
                    layout.addView(redPointImg, redPointparams);
                    isShowPoint = true;
                } else {
                    isShowPoint = false;
                }
                iconImg.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_gift"));
            } else if (menu.sign.equals("bbs")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isBbsRed) {
                    layout.addView(redPointImg, redPointparams);
                    isShowPoint = true;
                } else {
                    isShowPoint = false;
                }
                iconImg.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_bbs"));
            } else if (menu.sign.equals("kefu")) {
                if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.isMsgRed) {
                    layout.addView(redPointImg, redPointparams);
                    isShowPoint = true;
                } else {
                    isShowPoint = false;
                }
                iconImg.setBackgroundResource(ResourcesUtil.get().getDrawable("ln4_float_msg"));
            }


            final LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The -15 margin raises the icon beneath the dot; without a dot it sits 3 px down. The
            // same params object is also used for the text below.
            if (isShowPoint) {
                layoutParams.topMargin = -15;
            } else {
                layoutParams.topMargin = 3;
            }
            layout.addView(iconImg, layoutParams);

            //创建文本
            TextView tv = new TextView(context);
            tv.setText(menu.name);
            tv.setTextColor(Color.parseColor("#ffffff"));
            layout.addView(tv, layoutParams);
            // A null or empty name hides the label, leaving only the icon.
            if (menu.name == null || "".equals(menu.name)) {
                tv.setVisibility(GONE);
            }


            //添加到当前布局
            addView(layout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            //设置点击事件
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click hides this item's dot, closes the menu, restarts the auto-hide
                    // countdown and opens the entry's page with the original context.
                    redPointImg.setVisibility(GONE);
                    layoutParams.topMargin = 3;
                    hideMenuLayout();
                    FloatMenuWebViewActivity.start(activity, menu);

                }
            });
        }

    }


}
