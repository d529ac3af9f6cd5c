/*
 * Runs one shared 60-second SMS resend countdown on top of Android's CountDownTimer and forwards
 * each tick and the finish to a single listener. The listener must be set before start(): reset()
 * swaps it for an empty one, and that happens after every finish. A timer left running is
 * cancelled when start() is called again.
 */
package com.valrovan.official.logic;

import android.os.CountDownTimer;

/**
 * 短信发送倒计时管理器.
 * 同一时间只维护一个倒计时。
 */
public class SmsCountdownManager {

    private static SmsCountdownManager sInstance;

    public static synchronized SmsCountdownManager getInstance() {
        if (sInstance == null) {
            sInstance = new SmsCountdownManager();
        }

        return sInstance;
    }

    public static final long COUNT_TIME = 60 * 1000;
    private CountDownTimer mTimer = null;
    /**
     * Long.MIN_VALUE marks "no countdown"; it is overwritten on each tick with the milliseconds
     * left.
     */
    private long mTimeLeft = Long.MIN_VALUE;

    private CountdownListener mListener = emptyListener();
    private static CountdownListener emptyListener() {
        return new CountdownListener() {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }

        };
    }

    public interface CountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public void setCountdownListener(CountdownListener listener) {
        // A null listener is replaced by an empty one, so the timer callbacks never need a null
        // check.
        this.mListener = (listener == null ? emptyListener() : listener);
    }

    public void start() {
        start(COUNT_TIME, 1000);
    }

    private void start(long millisInFuture, long countDownInterval) {
        if (!isFinished()) {
            // reset() would drop the caller's listener, so it is saved and put back before the new
            // timer starts.
            CountdownListener listener = mListener;
            reset();
            mListener = listener;
        }

        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeft = millisUntilFinished;
                mListener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mListener.onFinish();
                // The listener is notified first; after reset() it is replaced by an empty one, so
                // the next run needs setCountdownListener again.
                reset();
            }
        };
        mTimer.start();
    }

    /** 如果是完成的的话, mTimer 是 null, 但是不一定这个时是 null */
    public boolean isFinished() {
        return mTimer == null && mTimeLeft == Long.MIN_VALUE;
    }

    public long getTimeLeft() {
        return mTimeLeft;
    }

    public void reset() {
        mTimer.cancel(); // prepare to release
        mTimer = null;
        mTimeLeft = Long.MIN_VALUE;
        mListener = emptyListener();
    }

}
