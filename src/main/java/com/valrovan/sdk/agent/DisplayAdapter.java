/*
 * Reports whether the screen has a display cutout, read from the decor view's root insets.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏判断
 */
public class DisplayAdapter {

    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // The API does not exist before Android P. The insets are null before the view is
        // attached, so a call made too early also returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
