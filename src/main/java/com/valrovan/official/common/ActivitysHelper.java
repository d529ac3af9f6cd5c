/*
 * Process-wide registry of SDK activities. Screens add and remove themselves, and close() finishes
 * every activity still registered, then empties the list.
 */
package com.valrovan.official.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 自身界面的管理，登录完成后一起关闭
 */
public class ActivitysHelper {

    private static ActivitysHelper sInstance;

    private List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivitysHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ActivitysHelper();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** 关闭所有SDK界面 */
    public void close() {
        // Iterates over a copy, so calls to removeActivity during the loop cannot change the list
        // being walked.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
