/*
 * Shows the logged-in account with a switch button and closes itself after a delay. The
 * constructor inflates the layout, fills in the account name and starts a one-shot Timer for
 * waitTime milliseconds. When the timer fires, it calls closeListener unless the button was
 * pressed first; a press reports btnClickListener instead.
 */
package com.valrovan.official.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.Timer;
import java.util.TimerTask;

public class LoginSuccessView extends LinearLayout {
    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams mWmParams;
    private Context mContext;
    private UserBean mUserBean;
    private long mWaitTime;
    private boolean mIsClickBtn;
    private Timer timer;
    private TimerTask mTimeTask;
    private Listener mListener;

    public LoginSuccessView(Context context, UserBean mUserBean, boolean isAni, long waitTime, WindowManager.LayoutParams mWmParams, Listener listener) {
        super(context, null);
        this.mWmParams = mWmParams;
        this.mContext = context;
        this.mWaitTime = waitTime;
        this.mListener = listener;
        this.mUserBean = mUserBean;

        // This runs on the Timer's background thread, not the UI thread, so a closeListener that
        // touches views must post to the main thread itself.
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                if(!mIsClickBtn){
                    mListener.closeListener();
                }
            }
        };

        inflate(context, ResourcesUtil.get().getLayout("ln5_login_success_dialog"),
                this);
        initView();
    }

    private void initView() {
        Button btnSwitch = (Button) findViewById(ResourcesUtil.get().getId("ln5_btn_login_success_switch"));
        TextView tvAccout = (TextView) findViewById(ResourcesUtil.get().getId("ln5_tv_login_success_account"));
        tvAccout.setText(mUserBean.getAccount());
        btnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsClickBtn = true;
                mListener.btnClickListener();
            }
        });
        // The countdown starts here, at construction, not when the view is attached to a window.
        timer = new Timer();
        timer.schedule(mTimeTask,mWaitTime);
    }

    private void dropDown() {
        mWmParams.y = AndroidUtil.getScreenPixHeight(mContext)/200;
        wm.updateViewLayout(this, mWmParams);
    }

    private void backUp() {
        mWmParams.y = 0;
        wm.updateViewLayout(this, mWmParams);
    }

    /**
     * Call this when the view is taken down, so that a pending close callback does not fire
     * afterwards.
     */
    public void destroyTask(){
        // The task and the Timer thread are both cancelled.
        mTimeTask.cancel();
        timer.cancel();
    }

    public interface Listener{
        void closeListener();
        void btnClickListener();
    }
}
