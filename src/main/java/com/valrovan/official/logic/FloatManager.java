/*
 * Builds and shows a floating menu window over the app, with entries and position taken from the
 * init result in ValroVanContext. The single instance is created on the first getInstance, which
 * measures the screen and calls createFloat to fill the static Floater, the layout params and the
 * MyFloatView. showFloat then attaches the view to the WindowManager, and removeFloat stops its
 * timers and detaches it; isShowFloat keeps add and remove paired.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.Floater;

import java.util.ArrayList;

/**
 * 悬浮球管理类
 * 悬浮菜单的创建、展示、移除等
 *
 */
public class FloatManager {

    private WindowManager wm;//窗口管理者
    private WindowManager.LayoutParams wmParams;
    private MyFloatView myFV;
    private static Floater mFloater;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    private static FloatManager floatManager;
    /**
     * True only after a successful addView, so showFloat adds the view at most once and
     * removeFloat removes only an attached view.
     */
    private boolean isShowFloat = false;

    private FloatManager(Context context) {
        screenWidth = AndroidUtil.getScreenPixWidth(context);
        screenHeight = AndroidUtil.getScreenPixHeight(context);
        createFloat(context);
    }

    /**
     * Not synchronized. The context is used only on the first call, and setInstance can replace or
     * clear the instance so the next call rebuilds it.
     */
    public static FloatManager getInstance(Context context) {
        if (floatManager == null) {
            floatManager = new FloatManager(context);
        }
        return floatManager;
    }

    /**
     * 悬浮窗创建
     *
     * @param context 上下文
     */
    public void createFloat(final Context context) {
        mFloater = new Floater();
        // Reads initResultBean directly, so init must have stored it before the first getInstance.
        // Menu entries are added in the order user, kefu, bbs, each only when its switch is on.
        mFloater.is_show = ValroVanContext.initResultBean.is_float
                ? "1"
                : "0";
        mFloater.x = "0";
        mFloater.y = "0.5";
        mFloater.menus = new ArrayList<>();
        if (ValroVanContext.initResultBean.is_user) {
            FloatMenu float_bean_user = new FloatMenu();
            float_bean_user.sign = "user";
            float_bean_user.url = ValroVanContext.initResultBean.user_url;
            mFloater.menus.add(float_bean_user);
        }
        if (ValroVanContext.initResultBean.is_customer) {
            FloatMenu float_bean_customer = new FloatMenu();
            float_bean_customer.sign = "kefu";
            float_bean_customer.url = ValroVanContext.initResultBean.customer_url;
            mFloater.menus.add(float_bean_customer);
        }
        if (ValroVanContext.initResultBean.is_bbs) {
            FloatMenu float_bean_bbs = new FloatMenu();
            float_bean_bbs.sign = "bbs";
            float_bean_bbs.url = ValroVanContext.initResultBean.bbs_url;
            mFloater.menus.add(float_bean_bbs);
        }
        if (mFloater == null) {
            return;
        }
        // The application context keeps the window manager independent of any single activity.
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // 设置window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = wmParams.FLAG_NOT_FOCUSABLE | wmParams.FLAG_NOT_TOUCH_MODAL;//不能获取焦点，窗口之外的触屏事件
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The height is a twelfth of the screen width, for example 90 px on a screen 1080 px wide.
        wmParams.height = screenWidth / 12;
        try {
            // pos 7 puts the view at the top left. pos 4 puts it at the left with its bottom edge
            // at mid-height, so a 1920 px screen and a 90 px view give y 870. pos 1 puts it at the
            // bottom left, y 1830. Other values keep the default x and y, and a failure while
            // parsing the offsets falls back to 0, 0.
            if (ValroVanContext.initResultBean.pos == 7) {
                wmParams.x = 0;
                wmParams.y = 0;
            } else if (ValroVanContext.initResultBean.pos == 4) {
                wmParams.x = (int) (screenWidth * Float.valueOf(mFloater.x));
                wmParams.y = (int) (screenHeight * Float.valueOf(mFloater.y)) - wmParams.height;
            } else if (ValroVanContext.initResultBean.pos == 1) {
                wmParams.x = 0;
                wmParams.y = screenHeight - wmParams.height;
            }
        } catch (Exception e) {
            wmParams.x = 0;
            wmParams.y = 0;
        }
        myFV = new MyFloatView(context, wmParams, mFloater.menus);
    }

    /**
     * 显示悬浮窗
     *
     */
    public void showFloat() {
        if (null == wm || null == myFV) {
            return;
        }

        if (!mFloater.is_show.equals("1")) {
            return;
        }

        if (isShowFloat) {
            return;
        }

        try {
            // If addView throws, the flag stays false so a later call tries again.
            wm.addView(myFV, wmParams);
            isShowFloat = true;
        } catch (Exception e) {
            e.printStackTrace();
            isShowFloat = false;
        }
    }

    /**
     * 删除悬浮窗
     */
    public void removeFloat() {
        if (myFV == null) {
            return;
        }
        // The timers are stopped even when the view was never attached.
        if (null != myFV.timer) {
            myFV.timer.cancel();
        }
        if (null != myFV.timerTask) {
            myFV.timerTask.cancel();
        }

        if (wm != null && myFV != null) {
            if (isShowFloat) {
                wm.removeView(myFV);
                isShowFloat = false;
            }
        }

    }

    public static void setInstance(FloatManager instance) {
        floatManager = instance;
    }
}
