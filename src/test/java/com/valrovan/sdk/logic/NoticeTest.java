/*
 * Checks that login and charge each wait behind a notice screen set in the init answer, and that
 * an update check that finds nothing does not hold them. read() checks a notice's title and text.
 * It then idles the main looper and drains every intent the game started, expecting none to name a
 * component, so no other screen opened behind the notice.
 */
package com.valrovan.sdk.logic;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;
import static com.valrovan.sdk.logic.Player.events;
import static com.valrovan.sdk.logic.Player.game;
import static com.valrovan.sdk.logic.Player.sdk;
import static com.valrovan.sdk.logic.Player.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.standin.server.StandInServer;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.PayResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices of the fusion init answer: login_notice before the login, pay_notice before the order; no update holds neither. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    static void read(FusionNoticeDialogActivity notice, String text) {
        assertEquals(Constant.Message.GLOBAL_NOTICE, ((TextView) view(notice, "ln_bulletin_title_txt")).getText().toString());
        // The HTML login notice is expected as plain text with its tags gone, compared after
        // trimming.
        assertEquals(text, ((TextView) view(notice, "ln_bulletin_content_txt")).getText().toString().trim());
        // Idling first lets any queued screen start run, so the loop below can see it.
        shadowOf(Looper.getMainLooper()).idle();
        // nothing goes on while the notice is up
        for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
            // An intent that names a component means a screen started while the notice was up.
            assertNull(started.getComponent());
        }
    }

    @Test
    public void loginAndPayWaitForTheirNotices() throws Exception {
        server = Player.open();
        // With is_update "1" an update check runs, and its is_force "0" callback shows it holds
        // nothing.
        server.setFusionInit("login_notice", "<p>今晚<b>22点</b>维护</p>").setFusionInit("pay_notice", "充值双倍").setFusionInit("is_update", "1");
        Player.init();
        // the update check finds none and does not hold the login
        await(() -> events.contains("{\"label\":\"valrovan\",\"class\":\"CheckUpdate\",\"method\":\"checkUpdate\",\"data\":{\"is_update\":\"1\",\"is_force\":\"0\"}}"));

        sdk.valroVanLogin(game);
        FusionNoticeDialogActivity notice = next(game, FusionNoticeDialogActivity.class);
        read(notice, "今晚22点维护");
        // The guest login goes on only after the notice is acknowledged.
        click(notice, "lnfusion_notice_ok_btn");
        Player.loginAsGuest(game);

        sdk.valroVanCharge(game, "cp-1", "60 gems", 600, "s1", "hero", "12", true, "ext-1", new CallbackHandler.OnChargeListener() {
            public void onSuccess(PayResult result) {
            }

            public void onFailure(int code, String msg) {
            }
        });
        FusionNoticeDialogActivity payNotice = next(game, FusionNoticeDialogActivity.class);
        read(payNotice, "充值双倍");
        // No order exists yet, which shows the charge is waiting on the notice.
        assertTrue(server.orders().isEmpty());
        // Closing with the close button rather than OK also lets the order through.
        click(payNotice, "ln_bulletin_ibtn_close");
        await(() -> !server.orders().isEmpty());
        // The server records the game's cp-1 as the order's order_id.
        assertEquals("cp-1", server.orders().values().iterator().next().get("order_id"));
    }
}
