/*
 * Checks what the notice and protocol screens do at login, charge and register time. Each test
 * starts a local server with its own settings before init. The asserts show that the key/value
 * pairs given to OfficialGame.start decide what appears: notices shown first, logins turned off,
 * or a protocol version to agree to. Screens are reached through next and driven with click, and
 * tearDown stops the server after each test.
 */
package com.valrovan.official.activity;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;
import static com.valrovan.official.open.OfficialGame.assertLast;
import static com.valrovan.official.open.OfficialGame.events;
import static com.valrovan.official.open.OfficialGame.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.standin.server.StandInServer;
import com.valrovan.official.common.Constant;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.OfficialGame;
import com.valrovan.sdk.util.ResourcesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Notices from the init result and the protocol screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    static String text(Activity a, String id) {
        return ((TextView) a.findViewById(ResourcesUtil.get().getId(id))).getText().toString();
    }

    static String page(Activity a, String id) {
        // Returns the last URL that the screen's WebView was told to load, as Robolectric's shadow
        // records it.
        return shadowOf((WebView) a.findViewById(ResourcesUtil.get().getId(id))).getLastLoadedUrl();
    }

    @Test
    public void loginAndPayNoticesAreShownFirst() throws Exception {
        server = OfficialGame.start("login_notice", "<b>今晚22点</b>停服维护", "pay_notice", "充值双倍");
        OfficialGame.init();
        Api.getInstance().valroVanLogin(game);
        // Login shows the login notice before the login screen.
        Activity notice = next(game, NoticeDialogActivity.class);
        // The title is the SDK's bulletin text. The content comes out without the b tags, so the
        // notice renders the markup instead of printing it.
        assertEquals(Constant.Message.BULLETIN + "|今晚22点停服维护",
                text(notice, "ln_notice_title_txt") + "|" + text(notice, "ln_notice_content_txt"));
        click(notice, "ln_notice_ibtn_close");
        // Closing the notice leads on to the login screen, and a guest login there makes the
        // charge possible.
        OfficialGame.guestLogin(next(game, OverSeaLoginActivity.class));

        Api.getInstance().valroVanCharge(game, "cp-1", "gems", 600, "s1", "hero", "12", false, "ext", "sku", OfficialGame.CHARGE);
        // The charge likewise shows the pay notice first, and closing it opens the pay web page.
        notice = next(game, NoticeDialogActivity.class);
        assertEquals("充值双倍", text(notice, "ln_notice_content_txt"));
        click(notice, "ln_notice_ibtn_close");
        next(game, PyWebViewActivity.class);
    }

    @Test
    public void loginTurnedOffShowsWhyAndFails() throws Exception {
        server = OfficialGame.start("is_login", "0", "login_notice", "服务器维护中");
        OfficialGame.init();
        Api.getInstance().valroVanLogin(game);
        Activity notice = next(game, NoticeDialogActivity.class);
        // With logins off, the notice title is the login-disabled text.
        assertEquals(Constant.Message.LOGIN_DISABLE_TITLE, text(notice, "ln_notice_title_txt"));
        click(notice, "ln_notice_ibtn_close");
        // Closing that notice reports failure -102 to the game, and no other screen is started
        // from game.
        assertLast("login failed -102");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void protocolIsAgreedOnceBeforeTheLoginGoesOn() throws Exception {
        server = OfficialGame.start("is_barrage", "1", "protocal_version", "3");
        OfficialGame.init();
        Api.getInstance().valroVanLogin(game);
        Activity login = next(game, OverSeaLoginActivity.class);
        click(login, "ln_ovs_guest_layout");
        Activity protocol = next(login, ProtocalDialogActivity.class);
        // The protocol dialog loads the server's /protocol page.
        assertEquals(server.url() + "/protocol", page(protocol, "ln_notice_content_web"));
        // refused: told, no login
        click(protocol, "ln4_protocal_cancel");
        // Refusing shows the ban toast, and no login event is recorded.
        assertEquals(Constant.Message.USER_BAN_LOGIN2, ShadowToast.getTextOfLatestToast());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("login ")));

        click(login, "ln_ovs_guest_layout");
        click(next(login, ProtocalDialogActivity.class), "ln4_protocal_agree");
        next(login, EmailBindActivity.class);
        // agreed to this version: the next login does not ask again
        click(login, "ln_ovs_guest_layout");
        next(login, EmailBindActivity.class);
    }

    @Test
    public void termsLinkOpensTheProtocolPage() throws Exception {
        server = OfficialGame.start();
        OfficialGame.init();
        Api.getInstance().valroVanLogin(game);
        Activity login = next(game, OverSeaLoginActivity.class);
        click(login, "ln_ovs_account_register_btn");
        Activity register = next(login, OverSeaAccountRegisterActivity.class);
        click(register, "ln_account_ovs_protocol");
        Activity terms = next(register, ProtocolActivity.class);
        // The register screen's terms link opens the same /protocol page.
        assertEquals(server.url() + "/protocol", page(terms, "ln_ovs_web_protocol"));
        click(terms, "ln_ovs_protocol_back_btn");
        // Back closes only the terms page, and the register screen under it stays open.
        assertTrue(terms.isFinishing());
        assertFalse(register.isFinishing());
    }
}
