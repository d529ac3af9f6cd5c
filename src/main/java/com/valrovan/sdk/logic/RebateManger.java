/*
 * Keeps one shared rebate manager that asks the server for the rebate activity of a game role.
 * When the response's open flag is "1", it shows a floating rebate view over the calling activity
 * five seconds later. getRebateAct starts the request, and its callback stores the returned tk in
 * FusionSdkContext and schedules showRebateView on the shared Handler. showRebateView replaces any
 * earlier view, builds the window parameters and adds the new view on the UI thread. destroy
 * cancels pending shows and the view's timer, detaches the view and resets the singleton, so
 * showRedBate and getReBateFloatView work only while a view is stored.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.RebateFloatView;
import com.valrovan.sdk.vo.GameRoleBean;

public class RebateManger {

  /**
   * Single instance, created lazily under the class lock in getInstance and set back to null by
   * destroy.
   */
  private static RebateManger sInstance;
  private RebateFloatView mRebateFloatView;
  /**
   * Created on the thread that first calls getInstance and bound to that thread's looper, so that
   * first call must come from a thread that has a looper.
   */
  private Handler mHandler = new Handler();
  private GameRoleBean mGameRoleBean;

  private RebateManger() {
  }

  public synchronized static RebateManger getInstance() {
    if (sInstance == null) {
      sInstance = new RebateManger();
    }
    return sInstance;
  }

  /**
   * 获取返利活动接口
   */
  public void getRebateAct(final Activity activity, GameRoleBean gameRoleBean) {
    this.mGameRoleBean = gameRoleBean;
    OkHttpAsyncTask<RebateActResponse> asyncTask = new OkHttpAsyncTask<RebateActResponse>(
        new IResponse<RebateActResponse>() {
          @Override
          public void onStart() {

          }

          @Override
          public void onComplete(final RebateActResponse t) {
            // Only the exact string "1" schedules the view; any other value skips it, while the tk
            // below is still stored.
            if ("1".equals(t.data.getOpen())) {
              // Posts to the Handler created with this manager, so the 5000 ms delay runs on that
              // thread's looper; an activity finished or destroyed meanwhile gets no view.
              mHandler.postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                       if (!activity.isFinishing() && !activity.isDestroyed())
                                         showRebateView(activity, t);
                                     }
                                   },
                  5000L
              );
            }

            //获取tk
            FusionSdkContext.rebate_tk = t.data.getTk();
          }

          @Override
          public void onError(ValroVanFusionException ex) {
          }
        }, RebateActResponse.class, activity, false);
    asyncTask.setCancelAble(false);
    // The request is built from the role and runs asynchronously; onError does nothing, so a
    // failed request shows no view and leaves rebate_tk unchanged.
    asyncTask.execute(NetMsgHandler.createRebateActRequest(gameRoleBean));
  }

  private void showRebateView(final Activity activity, RebateActResponse model) {
    // Removes the previous view so that a repeated show replaces it rather than stacking a second
    // one; the IllegalArgumentException thrown when that view is not attached is only logged.
    try {
      if (mRebateFloatView != null)
        activity.getWindowManager().removeView(mRebateFloatView);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    // 类型
    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    // 设置flag
    int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
        WindowManager.LayoutParams.FLAG_FULLSCREEN |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    // 不可聚焦及可穿透
    layoutParams.flags = flags;
    // 调整悬浮窗显示的停靠位置为左侧居中
    layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    // 不设置这个弹出框的透明遮罩显示为黑色
    layoutParams.format = PixelFormat.RGBA_8888;
    // 设置悬浮窗口长宽数据
    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    //去状态栏
    activity.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
    );

    // With url "u", token "a" and tk "k", the page address becomes u?access_token=a&tk=k&time=
    // followed by the current milliseconds, so each build gets a fresh time value.
    mRebateFloatView = new RebateFloatView(activity, layoutParams,
        model.data.getUrl() + "?access_token=" + FusionSdkContext.initResult.getAccessToken() + "&tk=" + model.data.getTk() + "&time=" + System.currentTimeMillis(),
        model.data.getReg_content(), model.data.getIs_red(),model.data.getTk(),"0");
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // addView must run on the UI thread, and autoHide is called only after the view is
        // attached.
        activity.getWindowManager().addView(mRebateFloatView, layoutParams);
        mRebateFloatView.autoHide();
      }
    });
  }

  /**
   * Detaches the view but keeps the reference, so showRedBate and getReBateFloatView still reach
   * it afterwards.
   */
  public void removeRebateView(final Activity activity) {
    try {
      activity.getWindowManager().removeView(mRebateFloatView);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  /**
   * Drops a pending show, takes an attached view out of its activity's window and clears the
   * references; the next getInstance builds a new manager.
   */
  public void destroy() {
    // A null token removes every pending Runnable and message, including a show still waiting out
    // its 5000 ms delay.
    mHandler.removeCallbacksAndMessages(null);
    if (mRebateFloatView != null) {
      if (mRebateFloatView.timer != null)
        mRebateFloatView.timer.cancel();
      removeRebateView((Activity) mRebateFloatView.getContext());
    }
    mRebateFloatView = null;
    sInstance = null;
  }

  public void showRedBate() {
    mRebateFloatView.showWebView();
  }

  public RebateFloatView getReBateFloatView() {
    return mRebateFloatView.getRebateFloatView();
  }

}
