/*
 * Follows rebates through one session. Three rebates are registered on the server, a register one
 * with level 0 and two at levels 20 and 30. A guest enters at level 18, claims the register rebate
 * from the float's dialog and opens the rebate page. It then calls checkRebateFinish at levels 25
 * and 29. claim() is the shared step: it checks the dialog's text, presses its button, waits for a
 * new toast, and expects a success message and a closed dialog. The second test finishes the game
 * screen before the float's delay runs out and expects no claim dialog.
 */
package com.valrovan.sdk.logic;

import static com.standin.server.TestHost.await;
import static com.valrovan.sdk.logic.Player.events;
import static com.valrovan.sdk.logic.Player.game;
import static com.valrovan.sdk.logic.Player.sdk;
import static com.valrovan.sdk.logic.Player.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.standin.server.StandInServer;
import com.valrovan.official.view.LnWebViewDialog;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.RedBateGetDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rebates: /sdk/app/getRebateActV2 on entering, the float with its register claim dialog, the page, and checkRebateFinish. */
@RunWith(RobolectricTestRunner.class)
public class RebateTest {
    StandInServer server;

    @After
    public void stop() {
        OnlineTimeTask.exit();
        server.stop();
    }

    /** Claims in the dialog on top; the server's message comes as a toast. */
    static void claim(String text) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be the claim dialog, and it must still be showing.
        assertTrue(dialog instanceof RedBateGetDialog && dialog.isShowing());
        assertEquals(text, ((TextView) view(dialog, "dialog_content")).getText().toString());
        // The current toast is remembered so the wait below can spot a new one by identity.
        Object toast = ShadowToast.getLatestToast();
        ((android.view.View) view(dialog, "get_redBate_btn")).performClick();
        await(() -> ShadowToast.getLatestToast() != toast);
        // The toast uses its own layout, so its text is read from the toast_content view.
        assertEquals("领取成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(
                com.valrovan.sdk.util.ResourcesUtil.get().getId("toast_content"))).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registerRebateOnTheFloatThenLevelRebates() throws Exception {
        server = Player.open();
        server.addRebate("0", 0, "新角色礼包").addRebate("1", 20, "20级礼包").addRebate("1", 30, "30级礼包");
        Player.init();
        Player.sdk.valroVanLogin(game);
        Player.loginAsGuest(game);
        Player.enter("r1", "18");
        // the float comes 5 s after the answer, with the register rebate to claim
        await(() -> {
            // Robolectric's main looper does not advance on its own, so each poll moves it one
            // second until the delayed float's dialog appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowDialog.getLatestDialog() instanceof RedBateGetDialog;
        });
        claim("新角色礼包");

        // show_redbate opens the rebate page in a web view dialog, and the main looper is idled so
        // it shows.
        sdk.valroVanInvokeMethod(game, "show_redbate", "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof LnWebViewDialog);
        String url = shadowOf((WebView) view(page, "ln_webview_webview")).getLastLoadedUrl();
        // The page URL must carry the access token, the rebate tk and a time, in that order, after
        // the server's /rebate path.
        assertTrue(url, url.startsWith(server.url() + "/rebate?access_token=" + FusionSdkContext.initResult.getAccessToken()
                + "&tk=" + FusionSdkContext.rebate_tk + "&time="));

        // level 25 reached the level-20 rebate only
        sdk.valroVanInvokeMethod(game, "checkRebateFinish", "{\"type\":\"1\",\"ext\":\"25\"}");
        // A new latest dialog shows that the level-25 check produced something to claim.
        await(() -> ShadowDialog.getLatestDialog() != page);
        claim("20级礼包");

        // claimed and not yet level 30: nothing to show
        sdk.valroVanInvokeMethod(game, "checkRebateFinish", "{\"type\":\"1\",\"ext\":\"29\"}");
        // Both check requests must have been made and no HTTP task may be left, so the absence of
        // a dialog is not just slowness.
        await(() -> server.requests().stream().filter("POST /sdk/app/checkRebateFinish"::equals).count() == 2
                && OkHttpAsyncTask.httpTaskStack.isEmpty());
        // The latest dialog is still the earlier claim dialog, and it is now closed.
        assertSame(RedBateGetDialog.class, ShadowDialog.getLatestDialog().getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        sdk.valroVanInvokeMethod(game, "is_show_redbate", "");
        // The answer comes through the compat listener as the newest event. With nothing left to
        // claim, it reports "0".
        assertEquals("{\"label\":\"valrovan\",\"class\":\"SdkAgent\",\"method\":\"is_show_redbate\",\"data\":{\"is_show_redbate\":\"0\"}}",
                events.get(events.size() - 1));
    }

    @Test
    public void noFloatOnAScreenClosedBeforeItComes() throws Exception {
        server = Player.open();
        server.addRebate("0", 0, "新角色礼包");
        Player.init();
        Player.sdk.valroVanLogin(game);
        Player.loginAsGuest(game);
        Player.enter("r1", "18");
        // The float is scheduled from the answer, so the screen is finished only after the request
        // is done and the task stack is empty.
        await(() -> server.requests().contains("POST /sdk/app/getRebateActV2") && OkHttpAsyncTask.httpTaskStack.isEmpty());
        game.finish();
        // Six seconds is past the float's 5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RedBateGetDialog);
    }
}
