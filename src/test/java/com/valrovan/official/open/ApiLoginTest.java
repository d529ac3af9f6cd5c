/*
 * The game's side of Api: valroVanInit signed with the app key, then valroVanLogin. Login covers
 * the login screen as a guest, a silent token login, the auto-login screen, and a server that no
 * longer knows the saved token. Each test starts a server with OfficialGame.start; TestHost.start
 * replaces it mid-test to drop its sessions. tearDown stops both. Results are read from the events
 * list, the server's request log and the static ValroVanContext.
 */
package com.valrovan.official.open;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;
import static com.valrovan.official.open.OfficialGame.events;
import static com.valrovan.official.open.OfficialGame.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;
import com.valrovan.official.activity.AutoLoginActivity;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.OverSeaSaveNoticeActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.AppInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The game calls Api: init, then login (login screen as guest, silent auto login, auto-login screen). */
@RunWith(RobolectricTestRunner.class)
public class ApiLoginTest {
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        // Some tests start a second server through TestHost.start, and it is stopped here as well.
        TestHost.server.stop();
    }

    /** Api.valroVanInit with the app id and that key; returns what the game was told. */
    static String init(String key) throws InterruptedException {
        AppInfo info = new AppInfo();
        info.setAppId("2001");
        info.setAppSeceret(key);
        info.setHost("local");
        String[] told = new String[1];
        Api.getInstance().valroVanInit(game, info, new CallbackHelper.OnInitListener() {
            public void onSuccess() {
                told[0] = "init";
            }

            public void onFailure(int code, String message) {
                told[0] = "init failed " + code + " " + message;
            }
        });
        await(() -> told[0] != null);
        return told[0];
    }

    /**
     * The path of the latest request the server received.
     */
    static String last(StandInServer server) {
        List<String> served = server.requests();
        return served.get(served.size() - 1);
    }

    @Test
    public void initIsSignedWithTheAppKey() throws Exception {
        server = OfficialGame.start();
        // A wrong key fails with code 1 and the server's "sign error", and the SDK stays
        // uninitialized.
        assertEquals("init failed 1 sign error", init("wrongKey"));
        assertFalse(ValroVanContext.isInitSucc());

        assertEquals("init", init("officialDemoAppKey"));
        assertTrue(ValroVanContext.isInitSucc());
        // After a good init the result marks the session as guest.
        assertTrue(ValroVanContext.initResultBean.isGuest);
    }

    @Test
    public void cloudGameGuestLoginFailureReachesTheGame() throws Exception {
        server = OfficialGame.start();
        AppInfo info = new AppInfo();
        info.setAppId("2001");
        info.setAppSeceret("officialDemoAppKey");
        info.setHost("local");
        info.setClound_game("2");
        // A null listener is passed, so the wait watches the init state instead.
        Api.getInstance().valroVanInit(game, info, null);
        await(ValroVanContext::isInitSucc);
        // a new server knows nothing of this session: the guest login fails
        TestHost.start();
        Api.getInstance().valroVanLogin(game);
        await(() -> !events.isEmpty());
        // The game gets a login failure with code 1, and no screen is waited for.
        assertEquals("[login failed 1]", events.toString());
    }

    @Test
    public void guestLoginThenTokenLogins() throws Exception {
        // The server is started with is_autologin set to "1".
        server = OfficialGame.start("is_autologin", "1");
        CallbackHelper.setOnRegister((name, info) -> events.add("register " + name + " " + info.optString("type")));
        init("officialDemoAppKey");
        // first run: no saved user, the login screen opens; guest, skip binding and the save notice
        Api.getInstance().valroVanLogin(game);
        Activity screen = next(game, OverSeaLoginActivity.class);
        click(screen, "ln_ovs_guest_layout");
        Activity bind = next(screen, EmailBindActivity.class);
        click(bind, "ln5_imb_login_quick_close");
        click(next(bind, OverSeaSaveNoticeActivity.class), "ln_ovs_save_notice_close_btn");
        // The guest's account and token are read after the save notice closes; the token is
        // compared after the next login.
        String guest = ValroVanContext.currentUser.getAccount();
        String token = ValroVanContext.currentUser.getLogin_token();
        // The guest registers and then logs in under the same name.
        assertEquals("[register " + guest + " guest, login " + guest + "]", events.toString());

        // next start: silent auto login with the saved token, a new token comes back
        Api.getInstance().valroVanLogin(game);
        await(() -> events.size() == 3);
        assertEquals("login " + guest, events.get(2));
        assertEquals("POST /v5/user/autologin", last(server));
        // The auto login returns a new token, which replaces the saved one.
        assertNotEquals(token, ValroVanContext.currentUser.getLogin_token());

        // login_sec != 0: the auto-login screen logs in
        server.setOfficialInit("login_sec", "3");
        // init runs again, so the new login_sec value is read before logging in.
        init("officialDemoAppKey");
        Api.getInstance().valroVanLogin(game);
        Activity autoScreen = next(game, AutoLoginActivity.class);
        await(() -> events.size() == 4);
        assertEquals("login " + guest, events.get(3));
        assertEquals("POST /v5/user/autologin", last(server));
        // The auto-login screen closes after logging in.
        assertTrue(autoScreen.isFinishing());

        // a new server knows none of the saved tokens: told so, and the login screen opens
        TestHost.start();
        init("officialDemoAppKey");
        Api.getInstance().valroVanLogin(game);
        next(game, OverSeaLoginActivity.class);
        // The failed token login is shown as a toast before the login screen opens.
        assertEquals("login expired", ShadowToast.getTextOfLatestToast());
        // No login event is added when the saved token is refused.
        assertEquals(4, events.size());
    }
}
