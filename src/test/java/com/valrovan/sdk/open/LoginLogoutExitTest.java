/*
 * Before each test, GameSide opens a fresh SDK and finishes init, so the first event is the init
 * result and each test's checks start at index 1. One test registers an official account, checks
 * that the game is given the fusion uid, and then logs out. Another passes a forged token straight
 * to the official success callback and expects a refusal. A third checks that exit goes to the
 * game's own exit.
 */
package com.valrovan.sdk.open;

import static com.standin.server.TestHost.await;
import static com.valrovan.sdk.open.GameSide.events;
import static com.valrovan.sdk.open.GameSide.game;
import static com.valrovan.sdk.open.GameSide.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.standin.server.TestHost;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shipped (repackaged) build: the official login is turned into a fusion login by /sdk/user/login; logout; exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutExitTest {

    @Before
    public void openAndInit() throws Exception {
        GameSide.open();
        GameSide.init();
    }

    @After
    public void stop() {
        TestHost.server.stop();
    }

    @Test
    public void officialLoginBecomesAFusionLoginThenLogout() throws Exception {
        GameSide.registerAndLogin("player01");
        String unionUid = FusionSdkContext.curUserId;
        // GameSide's listener builds the event as "login", then the account, then the union uid.
        assertEquals("login player01 " + unionUid, events.get(1));
        // The fusion login request must have reached the server.
        assertTrue(TestHost.server.requests().contains("POST /sdk/user/login"));
        // the game gets the fusion user, not the official one
        assertTrue(!unionUid.equals(ValroVanContext.currentUser.getUnion_uid()));

        sdk.valroVanLogout(game);
        await(() -> events.size() > 2);
        assertEquals("logout", events.get(2));
        // Logout clears the fusion user id.
        assertNull(FusionSdkContext.curUserId);
    }

    @Test
    public void officialTokenTheServerNeverIssuedIsRefused() throws Exception {
        // The official success callback is called directly with a token the server never issued.
        CallbackHelper.onLoginSuccess("player02", "700001", "forged-token");
        await(() -> events.size() > 1);
        // The game gets code 1 and the server's message, and no fusion user is set.
        assertEquals("login failed 1 login token does not match uid", events.get(1));
        assertNull(FusionSdkContext.curUserId);
    }

    @Test
    public void exitLetsTheGameClose() throws Exception {
        sdk.valroVanExit(game, new CallbackHandler.OnExitListener() {
            public void onChannelExit() {
                events.add("channel exit");
            }

            public void onGameExit() {
                events.add("game exit");
            }
        });
        // Of the two exit callbacks, only the game's own is expected.
        await(() -> events.size() > 1);
        assertEquals("game exit", events.get(1));
    }
}
