/*
 * Tests init when the app's meta-data turns on the user protocol dialog. startInit opens
 * ProtocolDialogActivity, and nothing reaches the game's listener or the test server until the
 * user answers. Agreeing runs init against both initialize endpoints and reports init. A
 * listenerless init followed by a later init still gets its answer. Declining is caught as a
 * process exit with status 0 through a temporary SecurityManager. Each test opens the game through
 * GameSide.open and stops the test server afterwards.
 */
package com.valrovan.sdk.open;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;
import static com.valrovan.sdk.open.GameSide.events;
import static com.valrovan.sdk.open.GameSide.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.standin.server.TestHost;
import com.valrovan.activity.ProtocolDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.vo.AppInfo;

import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Init with the user protocol switched on (meta-data is_user_protocol): the game waits for the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolGateInitTest {

    @Before
    public void openWithProtocol() throws Exception {
        GameSide.open();
        // The flag goes into the package's mutable meta-data after GameSide.open, so it is in
        // place before any test calls init; without it no protocol dialog would open.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("is_user_protocol", true);
    }

    @After
    public void stop() {
        TestHost.server.stop();
    }

    @Test
    public void agreeingStartsInitOnTheServers() throws Exception {
        GameSide.startInit();
        Activity protocol = next(game, ProtocolDialogActivity.class);
        // Both checks together show that the dialog holds init back: there is no callback and no
        // server request yet.
        assertTrue("nothing before the answer", events.isEmpty() && TestHost.server.requests().isEmpty());

        click(protocol, "ln_fusion_protocal_agree");
        // Init runs asynchronously after agreement, so the test waits for the first event before
        // reading the list.
        await(() -> !events.isEmpty());
        assertEquals("[init]", events.toString());
        // containsAll ignores order and extra requests, so only the presence of both initialize
        // calls is checked.
        assertTrue(TestHost.server.requests().containsAll(Arrays.asList("POST /sdk/app/initialize", "POST /v5/app/initialize")));
        assertTrue(FusionSdkContext.isInitSucc());
    }

    @Test
    public void initWithoutAListenerLetsALaterInitAnswer() throws Exception {
        // With a null listener this first init has no one to tell, so the test waits on the SDK's
        // private initSucc field through reflection instead of an event.
        GameSide.sdk.valroVanInit(game, new AppInfo(), null);
        click(next(game, ProtocolDialogActivity.class), "ln_fusion_protocal_agree");
        await(() -> ReflectionHelpers.<Boolean>getField(GameSide.sdk, "initSucc"));
        // A second init after success must still call the game's listener, which produces the
        // single init event.
        GameSide.init();
        assertEquals("[init]", events.toString());
    }

    /**
     * Thrown from checkExit so that a System.exit call during the click unwinds back into the test
     * instead of ending the JVM; status keeps the exit code for the assertion.
     */
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    public void decliningClosesTheGame() throws Exception {
        GameSide.startInit();
        Activity protocol = next(game, ProtocolDialogActivity.class);
        // checkPermission is overridden to allow everything, so installing this manager blocks
        // nothing but exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            click(protocol, "ln_fusion_protocal_cancel");
            fail("the process goes on");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            // Removing the manager in finally keeps the exit trap out of later tests, even when an
            // assertion above fails.
            System.setSecurityManager(null);
        }
        // After the exit is caught, the game activity must already be finishing, and nothing may
        // have been sent or reported.
        assertTrue(game.isFinishing());
        assertTrue(events.isEmpty() && TestHost.server.requests().isEmpty());
    }
}
