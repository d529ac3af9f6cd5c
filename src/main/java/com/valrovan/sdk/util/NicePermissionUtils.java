/*
 * Keeps one shared instance that remembers the Activity and a pending callback between a
 * permission request and its result. requestPermissions checks which permissions are not yet held
 * and asks the system only for those. The answer must then be passed to
 * handleRequestPermissionsResult, which splits it and fires the callback once. When nothing is
 * missing, the result is built locally and the callback fires before requestPermissions returns.
 */
package com.valrovan.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * 运行时权限申请：请求后把结果分成已授权和被拒绝两组回调，全部授权时另回调 success()。
 */
public class NicePermissionUtils {
    private static final int REQUEST_CODE = 10016;
    private static final String[] DEFAULT_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static NicePermissionUtils sInstance;
    private Activity mActivity;
    private PermissionCallBack mCallBack;

    public interface PermissionCallBack {
        void granted(ArrayList<String> grantedPermissions);

        void denied(ArrayList<String> deniedPermissions);

        void success();
    }

    public static synchronized NicePermissionUtils getInstance() {
        if (sInstance == null) {
            sInstance = new NicePermissionUtils();
        }
        return sInstance;
    }

    public void init(Activity activity, boolean showTips) {
        init(activity, showTips, false);
    }

    /**
     * 两个开关沿用调用方的写法，目前不影响申请流程。
     */
    public void init(Activity activity, boolean showTips, boolean autoRequest) {
        // Only stores the Activity; this (or requestDefaultPermissions) must run before
        // requestPermissions, which reads mActivity.
        mActivity = activity;
    }

    public void requestDefaultPermissions(Activity activity, PermissionCallBack callBack) {
        mActivity = activity;
        requestPermissions(DEFAULT_PERMISSIONS, callBack);
    }

    public void requestPermissions(String[] permissions, PermissionCallBack callBack) {
        // A newer request replaces any callback still waiting for its result.
        mCallBack = callBack;
        ArrayList<String> missing = new ArrayList<>();
        // Below Android 6, permissions are granted at install time, so nothing is counted as
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            // PERMISSION_GRANTED is 0, so a fresh zero-filled array reports every permission as
            // granted and success() follows.
            int[] results = new int[permissions.length];
            handleRequestPermissionsResult(REQUEST_CODE, permissions, results);
        } else {
            // The system delivers the answer to the Activity's onRequestPermissionsResult, which
            // must forward it here, otherwise the callback never fires. Because only missing
            // permissions are asked for, the callback's lists leave out the permissions already
            // held.
            mActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallBack == null) {
            return;
        }
        PermissionCallBack callBack = mCallBack;
        // Cleared before dispatch, so each request is answered once and a repeated delivery is
        // ignored.
        mCallBack = null;
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // For example, with READ_PHONE_STATE granted and WRITE_EXTERNAL_STORAGE refused, granted
        // receives the first, denied receives the second, and success() is not called.
        if (!granted.isEmpty()) {
            callBack.granted(granted);
        }
        if (!denied.isEmpty()) {
            callBack.denied(denied);
        } else {
            callBack.success();
        }
    }

    public void destroy() {
        mActivity = null;
        mCallBack = null;
    }
}
