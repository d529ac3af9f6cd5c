/*
 * Tests the account screens that follow a login, run against the test server and driven through
 * Api and OfficialGame as the game would call them. Each test starts the server through
 * OfficialGame.start, sometimes with a setting such as is_email 0, keeps it in a field so that
 * tearDown can stop it, and then calls init or initAndLogin. Screens are reached with next, which
 * runs the main looper until the previous screen has started the expected activity and then builds
 * it. Clicks and typing go by resource name, and outcomes are read from toasts, the events
 * OfficialGame records, ValroVanContext, and the pictures written.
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
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.standin.server.StandInServer;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.OfficialGame;
import com.valrovan.sdk.util.ResourcesUtil;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Account screens after a login: bind email, bind mobile, save-account notices. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Assigned at the start of each test; tearDown stops it after every test.
     */
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    static void type(Activity a, String id, String text) {
        ((EditText) a.findViewById(ResourcesUtil.get().getId(id))).setText(text);
    }

    /**
     * Two lookups: the resource name gives a string id, and the id gives its text, so the
     * assertions follow the app's own strings.
     */
    static String text(String name) {
        return ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString(name));
    }

    /** Login, then the guest button; returns the screen the login opened next. */
    static <T extends Activity> T guest(Class<T> then) throws Exception {
        // The game activity starts the login screen, and the login screen starts the next one, so
        // each next call watches a different activity.
        Api.getInstance().valroVanLogin(game);
        Activity login = next(game, OverSeaLoginActivity.class);
        click(login, "ln_ovs_guest_layout");
        return next(login, then);
    }

    @Test
    public void guestBindsAnEmailWithTheMailedCode() throws Exception {
        server = OfficialGame.start();
        OfficialGame.init();
        Activity bind = guest(EmailBindActivity.class);
        type(bind, "ln5_edt_bind_email", "player1@mail.com");
        click(bind, "ln5_btn_bind_email_code");
        await(() -> server.lastCode("player1@mail.com") != null);
        String code = server.lastCode("player1@mail.com");
        // a wrong code: told, still on the screen
        type(bind, "ln5_edt_bind_email_code", code.equals("000000") ? "000001" : "000000");
        click(bind, "ln5_btn_bind_email");
        await(() -> "wrong token or code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        type(bind, "ln5_edt_bind_email_code", code);
        click(bind, "ln5_btn_bind_email");
        await(() -> bind.isFinishing());
        assertEquals(text("ln4_bind_success"), ShadowToast.getTextOfLatestToast());
        // Binding completes the login: the last event the game received is the login of the
        // current account.
        assertLast("login " + ValroVanContext.currentUser.getAccount());
        assertEquals("1", ValroVanContext.is_bind_email);
        // Nothing further is opened after the binding.
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void bindMobileScreenBindsWithTheTextedCode() throws Exception {
        server = OfficialGame.start();
        OfficialGame.initAndLogin();
        // nothing in the SDK opens this screen; it is reached as the game would open it
        BindActivity.startBind(game);
        Activity bind = next(game, BindActivity.class);
        type(bind, "ln5_edt_bind_phone_num", "13800000001");
        click(bind, "ln5_btn_bind_phone_code");
        await(() -> server.lastCode("13800000001") != null);
        type(bind, "ln5_edt_bind_phone_code", "12345");
        click(bind, "ln5_btn_bind_phone");
        // The toast is read right after the click without running the looper, so a wrong code is
        // rejected immediately, without waiting on the server.
        assertEquals(Constant.Message.USER_AUTHCODE_INVALID, ShadowToast.getTextOfLatestToast());

        type(bind, "ln5_edt_bind_phone_code", server.lastCode("13800000001"));
        click(bind, "ln5_btn_bind_phone");
        await(() -> bind.isFinishing());
        assertEquals(text("ln4_bind_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestSavesTheAccountPictureOnceThenLogsInStraight() throws Exception {
        // With is_email set to 0, guest login leads to the save-account notice instead of the
        // email binding screen used in the first test.
        server = OfficialGame.start("is_email", "0");
        OfficialGame.init();
        Activity notice = guest(OverSeaSaveNoticeActivity.class);
        click(notice, "ln_ovs_save_notice_btn");
        assertTrue(notice.isFinishing());
        // The picture goes into the shared image collection through MediaStore; only the first
        // insert is checked.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(notice.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(text("lnovs_bind_notice_screen_done"), ShadowToast.getTextOfLatestToast());
        assertLast("login " + ValroVanContext.currentUser.getAccount());

        // next time the guest is not asked again
        Api.getInstance().valroVanLogout(game);
        Api.getInstance().valroVanLogin(game);
        Activity login = next(game, OverSeaLoginActivity.class);
        click(login, "ln_ovs_guest_layout");
        // Waits on the last event rather than on a screen, because no further screen should be
        // started.
        await(() -> events.get(events.size() - 1).startsWith("login "));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void saveAccountScreenKeepsAPictureOncePerAccount() throws Exception {
        server = OfficialGame.start();
        OfficialGame.initAndLogin();
        // nothing in the SDK opens this screen; it is reached as the game would open it
        SaveAccountActivity.showSaveAccountNotice(game, "guest9", "pw9", "9", "tk9");
        Activity notice = next(game, SaveAccountActivity.class);
        click(notice, "ln5_bind_notice_next_btn");
        assertLast("login guest9");
        // This screen writes the picture to a file named after the account under valrovan/save on
        // external storage, not through MediaStore.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "valrovan/save/guest9.png").length() > 0);

        // A second call for the same account starts no screen but still reports a login, so "login
        // guest9" is recorded twice.
        SaveAccountActivity.showSaveAccountNotice(game, "guest9", "pw9", "9", "tk9");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, events.stream().filter("login guest9"::equals).count());
    }

    @Test
    public void saveAccountScreenBackButtonFinishesTheLogin() throws Exception {
        server = OfficialGame.start();
        OfficialGame.init();
        SaveAccountActivity.showSaveAccountNotice(game, "guest8", "pw8", "8", "tk8");
        Activity notice = next(game, SaveAccountActivity.class);
        // The back button ends the same way as next: the notice closes and the login is reported.
        click(notice, "ln5_bind_notice_account_back_ibtn");
        assertTrue(notice.isFinishing());
        assertLast("login guest8");
    }

    @Test
    public void saveNoticeOnAndroid51SavesWithoutAskingForStorage() throws Exception {
        server = OfficialGame.start("is_email", "0");
        OfficialGame.init();
        Activity notice = guest(OverSeaSaveNoticeActivity.class);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 22 only around the click and restored in finally, so a failing
        // click cannot leave later code seeing Android 5.1.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            click(notice, "ln_ovs_save_notice_btn");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // No permission is requested on Android 5.1, yet the notice still finishes and reports the
        // login.
        assertNull(shadowOf(notice).getLastRequestedPermission());
        assertTrue(notice.isFinishing());
        assertLast("login " + ValroVanContext.currentUser.getAccount());
    }
}
