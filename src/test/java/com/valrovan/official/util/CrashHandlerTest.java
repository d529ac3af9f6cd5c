/*
 * Checks that CrashHandler, once installed over an earlier default handler, writes an uncaught
 * exception into the error_log shared preferences as JSON and then passes the same throwable on to
 * that earlier handler. The test forces the SDK's static init state to succeeded with logging on.
 * tearDown must therefore put those statics and the process-wide default handler back, or later
 * tests in the same JVM would inherit them.
 */
package com.valrovan.official.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.valrovan.official.common.ValroVanContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

/** A crash is stored for the next init's upload, then handed to the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Read when the test instance is built, before the test replaces the default handler, so
     * tearDown can restore the JVM-wide handler.
     */
    private Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        ValroVanContext.initResultBean.is_log = false;
    }

    @Test
    public void crashIsStoredThenChained() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Init success with is_log set to true is the state in which the crash is expected to be
        // logged; tearDown resets both.
        ValroVanContext.initStatus = ValroVanContext.INIT_SUCC;
        ValroVanContext.initResultBean.is_log = true;
        // Robolectric's default network has no type name, which AndroidUtil.getNetWorkType cannot read
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // A one-element array lets the anonymous handler record the throwable, because a captured
        // local must be effectively final.
        final Throwable[] chained = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                chained[0] = e;
            }
        });
        // Installing twice checks that the saved earlier handler stays the test's handler. If the
        // second init saved CrashHandler itself as the previous handler, the crash would loop
        // rather than reach chained.
        CrashHandler.getInstance().init(app);
        CrashHandler.getInstance().init(app); // a second init must not chain to itself

        RuntimeException crash = new IllegalStateException("boom");
        // Calls the installed handler directly on this thread instead of throwing, so the test
        // thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(crash, chained[0]);
        Map<String, ?> logs = app.getSharedPreferences("error_log", Context.MODE_PRIVATE).getAll();
        // Exactly one entry shows the crash was written once, even after the double init.
        assertEquals(1, logs.size());
        JSONObject log = new JSONObject((String) logs.values().iterator().next());
        assertTrue(log.getString("errorInfo").contains("IllegalStateException: boom"));
    }
}
