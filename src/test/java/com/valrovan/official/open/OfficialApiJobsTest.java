/*
 * Api calls of a game that has init and login done. Role data is sent once init is done and its
 * role id goes with later orders. The web pay page reports paid only after the server marks the
 * order paid. The pay channel list needs a login. A server with pay turned off fails every charge,
 * and logout makes the next login open the switch screen. Each test starts its own server with
 * OfficialGame.start and stops it in tearDown; results are read from the events list through
 * assertLast and from the server's roles, orders and request logs.
 */
package com.valrovan.official.open;

import static com.valrovan.official.open.OfficialGame.assertLast;
import static com.valrovan.official.open.OfficialGame.events;
import static com.valrovan.official.open.OfficialGame.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.PayManager;
import com.valrovan.official.oknet.OkHttpUtil;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.sdk.util.ResourcesUtil;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Api jobs of a logged-in game: role data, web pay and pay channels, logout and exit. */
@RunWith(RobolectricTestRunner.class)
public class OfficialApiJobsTest {
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fixed role values that the server-side checks below compare against.
     */
    static GameRoleBean role() {
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r-77");
        role.setRolename("hero");
        role.setLevel("12");
        role.setServer_id("s1");
        role.setVip("3");
        return role;
    }

    @Test
    public void roleDataIsCollectedAndItsRoleIdGoesWithOrders() throws Exception {
        server = OfficialGame.start();
        // before init nothing is sent
        Api.getInstance().setRoleData(game, role());
        OfficialGame.initAndLogin();
        Api.getInstance().setRoleData(game, role());
        // Exactly one role arrives, so the call made before init sent nothing.
        TestHost.await(() -> server.roles().size() == 1);
        Map<String, String> r = server.roles().get(0);
        assertEquals("r-77 hero 12 s1 3", r.get("roleid") + " " + r.get("rolename") + " " + r.get("level") + " "
                + r.get("server_id") + " " + r.get("vip"));

        Api.getInstance().valroVanCharge(game, "cp-1", "gems", 600, "s1", "hero", "12", false, "ext", "sku-1", OfficialGame.CHARGE);
        TestHost.next(game, PyWebViewActivity.class);
        // The order made by the charge carries the role id set earlier.
        assertEquals("r-77", server.orders().values().iterator().next().get("roleid"));
    }

    @Test
    public void webPayReportsPaidOnlyOncePaid() throws Exception {
        server = OfficialGame.start();
        OfficialGame.initAndLogin();
        // the user leaves the unpaid page
        Api.getInstance().valroVanCharge(game, "cp-1", "gems", 600, "s1", "hero", "12", false, "ext", "sku-1", OfficialGame.CHARGE);
        PyWebViewActivity page = TestHost.next(game, PyWebViewActivity.class);
        // The page runs against an order that is not paid, and stays open.
        OfficialGame.runPage(page.findViewById(ResourcesUtil.get().getId("ln4_webview_webview")));
        assertFalse(page.isFinishing());
        page.onBackPressed();
        // Leaving an unpaid page reports pay failure -102 to the game.
        assertLast("pay failed -102");

        Api.getInstance().valroVanCharge(game, "cp-2", "gems", 900, "s1", "hero", "12", false, "ext", "sku-2", OfficialGame.CHARGE);
        page = TestHost.next(game, PyWebViewActivity.class);
        String url = page.getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL);
        // The order id is the last path segment of the page URL, and the server marks that order
        // paid before the page runs.
        server.markPaid(url.substring(url.lastIndexOf('/') + 1));
        OfficialGame.runPage(page.findViewById(ResourcesUtil.get().getId("ln4_webview_webview")));
        // Waits until the latest event is the paid report, then checks its amount.
        TestHost.await(() -> events.get(events.size() - 1).startsWith("paid"));
        assertLast("paid 900");
        assertTrue(page.isFinishing());
    }

    @Test
    public void payChannelsForAnAmount() throws Exception {
        server = OfficialGame.start();
        Object[] got = new Object[1];
        IResponse<PayChannel> listener = new IResponse<PayChannel>() {
            public void onStart() {
            }

            public void onComplete(PayChannel channels) {
                got[0] = channels;
            }

            public void onError(ValroVanException e) {
                got[0] = e.getErrorCode();
            }
        };
        // nothing in the SDK asks for the list yet; a pay screen would, once logged in
        PayManager.getInstance().getPayChannelList(game, 600, listener);
        // Before login the listener is called with error -104, and the check runs at once, with no
        // wait.
        assertEquals(-104, got[0]);
        OfficialGame.initAndLogin();
        got[0] = null;
        // as the first request of a process, the list task makes the HTTP client
        Field client = OkHttpUtil.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        // The client singleton is cleared, so the list request below has to build a new one.
        client.set(null, null);
        PayManager.getInstance().getPayChannelList(game, 600, listener);
        TestHost.await(() -> got[0] != null);
        PayChannel channels = (PayChannel) got[0];
        // 600 gives 60 coins; the first channel is "web", named "Web", and is not an SDK channel.
        assertEquals(60, channels.getLnCoin());
        assertEquals("web Web false", channels.getChannelList().get(0).getIdentify() + " "
                + channels.getChannelList().get(0).getName() + " " + channels.getChannelList().get(0).isSdk());
    }

    @Test
    public void payTurnedOffFailsTheCharge() throws Exception {
        server = OfficialGame.start("is_pay", "0");
        // Only init runs, with no login.
        OfficialGame.init();
        Api.getInstance().valroVanCharge(game, "cp-1", "gems", 600, "s1", "hero", "12", false, "ext", "sku-1", OfficialGame.CHARGE);
        TestHost.click(TestHost.next(game, NoticeDialogActivity.class), "ln_notice_ibtn_close");
        assertLast("pay failed -102");
        // The overload that takes a URL fails with the same -102.
        Api.getInstance().valroVanCharge(game, server.url() + "/pay/cp-2", "", 600, OfficialGame.CHARGE);
        TestHost.click(TestHost.next(game, NoticeDialogActivity.class), "ln_notice_ibtn_close");
        // Both charges failed after init, and nothing else reached the game.
        assertEquals("[init, pay failed -102, pay failed -102]", events.toString());
    }

    @Test
    public void logoutMakesTheNextLoginAskAndExitReturnsToTheGame() throws Exception {
        server = OfficialGame.start("is_autologin", "1");
        OfficialGame.initAndLogin();
        Api.getInstance().valroVanLogout(game);
        assertLast("logout");
        // Logout reports "logout" to the game and clears the login flag.
        assertFalse(ValroVanContext.isLogin);
        // the saved guest is not logged in again silently: the login screen opens to switch account
        int served = server.requests().size();
        Api.getInstance().valroVanLogin(game);
        Activity login = TestHost.next(game, OverSeaLoginActivity.class);
        // The login screen opens in switch mode.
        assertTrue(login.getIntent().getBooleanExtra("isSwitch", false));
        // No request was sent between logout and the login screen opening.
        assertEquals(served, server.requests().size());

        boolean[] exit = new boolean[1];
        Api.getInstance().ValroVanExit(game, new CallbackHelper.OnExitListener() {
            public void onChannelExit() {
            }

            public void onGameExit() {
                exit[0] = true;
            }
        });
        // onGameExit has already run when ValroVanExit returns, so the flag is checked at once,
        // with no wait.
        assertTrue(exit[0]);
    }
}
