/*
 * Shows that calling FusionSdkJsApiAdapter.getInstance again with a new activity, after the first
 * one was destroyed, returns an adapter whose mActivity is the new activity.
 */
package com.valrovan.sdk.js;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.valrovan.official.jsbridge.logic.SdkApiAdapter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The page's calls act on the activity that last asked for the adapter. */
@RunWith(RobolectricTestRunner.class)
public class FusionSdkJsApiAdapterTest {

    @Test
    public void recreatedActivityGetsTheAdapter() throws Exception {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        FusionSdkJsApiAdapter.getInstance(first.get());
        first.pause().stop().destroy(); // rotation or relaunch
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // mActivity is declared on SdkApiAdapter, so reflection reads it from that class.
        Field activity = SdkApiAdapter.class.getDeclaredField("mActivity");
        activity.setAccessible(true);
        assertSame(second, activity.get(FusionSdkJsApiAdapter.getInstance(second)));
    }
}
