package com.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.valrovan.sdk.util.ResourcesUtil;

import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The host's part in job tests: starts the stand-in server for the app's channel values, points both SDKs at it, waits. */
public final class TestHost {
    /**
     * Static so that await can report the served requests when it fails. It stays null until start
     * has run.
     */
    public static StandInServer server;

    /** Starts the server, registered under "local" (the assets' ln_host) and "cn" (the SDKs' default host key). */
    public static StandInServer start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the active network info to null before the SDKs are pointed at the server.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Properties channel = new Properties();
        channel.load(app.getAssets().open("channel.properties"));
        // LocalHosts.start must run first, since the "cn" entries below copy the "local" entry it
        // registers.
        server = LocalHosts.start(channel);
        com.valrovan.official.common.HostList.HOSTS.put("cn", com.valrovan.official.common.HostList.HOSTS.get("local"));
        com.valrovan.sdk.common.HostList.HOSTS.put("cn", com.valrovan.sdk.common.HostList.HOSTS.get("local"));
        return server;
    }

    /** Runs the main looper until {@code done} holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        // At most 1000 rounds of 10 ms, about 10 s. done is checked before each idle, so a
        // condition that already holds returns at once.
        for (int i = 0; i < 1000 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; served " + (server == null ? "-" : server.requests()) + " toast "
                + ShadowToast.getTextOfLatestToast(), ok);
    }

    /** Opens the screen that {@code from} started next (skipping intents without a component), checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent[] intent = new Intent[1];
        await(() -> {
            // await asks once more after success: keep the intent found
            while (intent[0] == null && (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                    && intent[0].getComponent() == null) {
                intent[0] = null;
            }
            return intent[0] != null;
        });
        // Fails if the next started screen is of another class rather than skipping it.
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** Clicks the view with that resource name. */
    public static void click(Activity a, String id) {
        a.findViewById(ResourcesUtil.get().getId(id)).performClick();
    }
}
