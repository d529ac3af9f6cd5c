/*
 * Counts foreground seconds on a background thread and hands them to a TimeoutListener in
 * fixed-size batches. The static start, pause, resume and exit methods steer one shared task
 * through the two volatile flags. start reports 1 at once and launches the loop. pause and resume
 * decide whether seconds are counted, and exit makes the loop return its partial count. Counts are
 * delivered on the main thread through onProgressUpdate and onPostExecute.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.os.AsyncTask;

public class OnlineTimeTask extends AsyncTask<Long, Long, Long> {
    private static OnlineTimeTask sTask;
    private long mUploadInterval;
    private Activity mActivity;
    private volatile boolean mInBackground = false;
    private volatile boolean mIsLogout = false;
    private OnlineTimeManager.TimeoutListener mListener;

    /**
     * A second start while a task exists is ignored, including its interval and listener. The
     * interval is counted in one-second sleeps, so it is in seconds.
     */
    public static void start(Activity activity, long interval, OnlineTimeManager.TimeoutListener listener) {
        if (sTask == null) {
            sTask = new OnlineTimeTask();
            sTask.mInBackground = false;
            sTask.mIsLogout = false;
            sTask.mListener = listener;
            sTask.mActivity = activity;
            try {
                //开始计时前先上报一次
                if (listener != null) {
                    // This initial report of 1 happens on the caller's thread before any counting.
                    listener.uploadTime(1);
                }

                // The shared thread pool is used so this long-running loop does not block the
                // serial AsyncTask executor.
                sTask.executeOnExecutor(THREAD_POOL_EXECUTOR, interval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void pause() {
        if (sTask != null) {
            sTask.mInBackground = true;
        }
    }

    public static void resume() {
        if (sTask != null) {
            sTask.mInBackground = false;
        }
    }

    /**
     * The flag is set before the reference is dropped, so the old loop still sees it and returns
     * within about a second. A later start then creates a new task.
     */
    public static void exit() {
        if (sTask != null) {
            sTask.mIsLogout = true;
        }
        sTask = null;
    }

    @Override
    protected Long doInBackground(Long... params) {
        // Only the first argument is used; start always passes exactly one.
        mUploadInterval = params[0];
        //每个上报周期按秒计数，处于后台时不计数
        while (true) {
            long total = mUploadInterval;
            long count = 0;
            while (total > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // While paused the interval is not consumed, so only foreground seconds count
                // toward each report; a logout while paused still ends the loop below.
                if (mInBackground && !mIsLogout) {
                    continue;
                }

                if (mIsLogout) {
                    // Returns the seconds counted so far in the current batch; onPostExecute
                    // delivers them. For an interval of 60 and a logout after 25 foreground
                    // seconds, the listener gets 25.
                    return count;
                }
                count++;
                total--;
            }
            // A full batch always equals the interval, for example 60 every 60 foreground seconds.
            // The outer loop has no exit except the logout return.
            publishProgress(count);
        }
    }

    @Override
    protected void onPostExecute(Long secs) {
        if (mListener != null) {
            mListener.uploadTime(secs);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Runs on the main thread with each full batch count.
        if (mListener != null) {
            mListener.uploadTime(values[0]);
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
