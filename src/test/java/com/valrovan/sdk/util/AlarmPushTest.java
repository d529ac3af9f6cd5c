/*
 * Tests AndroidUtil's local push alarms against Robolectric's alarm manager shadow. It sets two
 * one-time alarms and one repeating alarm, each given in seconds from now, and checks that
 * cancelling request code 7 removes only the alarm set under that code.
 */
package com.valrovan.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local pushes: one-time and repeating alarms, given in seconds from now, each under the caller's request code. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {

    @Test
    public void alarmsCountSecondsFromNowAndKeepTheCallersCode() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        AndroidUtil.setOneTimeNotification(app, "gift", "come back", 60, 7);
        AndroidUtil.setOneTimeNotification(app, "energy", "full", 120, 8);
        AndroidUtil.setRepeatNotification(app, "daily", "sign in", 30, 3600, 9);
        // Ordered by trigger time: the repeating alarm at 30 s with its 3600 s interval shown as
        // 3600000 ms, then the one-time alarms at 60 s and 120 s with interval 0.
        assertEquals("[30/3600000, 60/0, 120/0]", times(alarms, now));

        AndroidUtil.cancelAlarmPush(app, 7);
        assertEquals("[30/3600000, 120/0]", times(alarms, now));
    }

    /** Each alarm's seconds from now and its interval in milliseconds. */
    static String times(ShadowAlarmManager alarms, long now) {
        // Integer division by 1000 drops the few milliseconds between taking now and setting an
        // alarm; for example, 60012 ms gives 60.
        StringBuilder s = new StringBuilder();
        alarms.getScheduledAlarms().stream().sorted().forEach(a -> s.append(s.length() == 0 ? "" : ", ")
                .append((a.getTriggerAtMs() - now) / 1000).append('/').append(a.getIntervalMs()));
        return "[" + s + "]";
    }
}
