/*
 * Runs the SDK against a local test server, takes the server down mid-session so that a charge and
 * a role report both fail, then restarts the app twice and inspects the server's list of bug
 * reports. The shared server field is replaced by start() at each restart, so stop() in @After
 * closes whichever server is current. Order matters: init must finish before login, and the test
 * must dismiss the network-error dialog before it waits for the -103 failure.
 */
package com.valrovan.sdk.logic;

import static com.standin.server.TestHost.await;
import static com.valrovan.sdk.logic.Player.game;
import static com.valrovan.sdk.logic.Player.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.standin.server.StandInServer;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** With is_log "2" failed key requests are kept and sent to /sdk/report/bug after the next start's init, once. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {
    StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aPaymentLostOfflineIsReportedAtTheNextStart() throws Exception {
        server = Player.open();
        server.setFusionInit("is_log", "2");
        Player.init();
        // The token is kept so the report can later be checked not to contain it.
        String token = FusionSdkContext.initResult.getAccessToken();
        sdk.valroVanLogin(game);
        Player.loginAsGuest(game);

        // offline: an order (a key request) and a role report (not one) fail
        server.stop();
        List<String> failed = new ArrayList<>();
        sdk.valroVanCharge(game, "cp-2", "60 gems", 600, "s1", "hero", "12", true, "", new CallbackHandler.OnChargeListener() {
            public void onSuccess(PayResult result) {
            }

            public void onFailure(int code, String msg) {
                failed.add("pay " + code);
            }
        });
        GameRoleBean role = new GameRoleBean();
        role.setType("1");
        role.setRoleid("r2");
        sdk.setRoleData(game, role);
        // the player gives up on the network error
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button is the give-up choice, and the charge listener's -103 failure is
        // awaited only after pressing it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> failed.contains("pay -103"));

        // Player.open clears the sdk singleton, so this restart runs init again, and init is what
        // sends the kept failure.
        start();
        await(() -> server.reports().size() > 0);
        // The short pause gives a duplicate send time to arrive, so the count of 1 shows the
        // report went out once.
        Thread.sleep(300);
        assertEquals(1, server.reports().size());
        Map<String, String> report = server.reports().get(0);
        // The content starts with the error code, as in "errorCode:-103, ", and names the order
        // path. The role report is not among the reports, and the earlier token must not appear.
        assertTrue(report.get("content"), report.get("content").startsWith("errorCode:-103, ")
                && report.get("content").contains("/sdk/pay/request, ") && !report.get("content").contains(token));

        // a sent report is forgotten
        start();
        // Something that should not happen cannot be awaited, so a fixed pause comes before
        // checking that the new server got no report.
        Thread.sleep(300);
        assertEquals(0, server.reports().size());
    }

    /** The app starts again, online. */
    void start() throws Exception {
        // The old server is stopped before Player.open starts the next one.
        server.stop();
        server = Player.open();
        server.setFusionInit("is_log", "2");
        Player.init();
    }
}
