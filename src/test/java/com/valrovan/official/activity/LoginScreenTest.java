/*
 * Drives the login screen from end to end against a local test server started by
 * OfficialGame.start. The tests type and click as a user would, and wait on toasts, on the screens
 * that get started and on the game's event list. Each test starts a fresh server, initialises the
 * SDK and clears the events. Afterwards the static Facebook and Google token fields are reset, so
 * a token set by one test cannot reach the next. The list helpers find the popup list by walking
 * the window views, newest first, after the main looper has run.
 */
package com.valrovan.official.activity;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;
import static com.valrovan.official.open.OfficialGame.events;
import static com.valrovan.official.open.OfficialGame.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.standin.server.StandInServer;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.OfficialGame;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen as the user drives it: account + password, Facebook, Google, the saved-login list. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OfficialGame.start();
        OfficialGame.init();
        // Cleared after init, so only what the test itself does shows up in events.
        events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        LoginManager.token = null;
        GoogleSignInAccount.token = null;
    }

    /** The login screen as the game's login opens it. */
    static Activity openLogin() throws InterruptedException {
        OverSeaLoginActivity.startOvsLogin(game, false, false);
        // Returns the OverSeaLoginActivity that this call starts from game, so callers act on the
        // live screen.
        return next(game, OverSeaLoginActivity.class);
    }

    static void type(Activity a, String id, String text) {
        ((EditText) a.findViewById(ResourcesUtil.get().getId(id))).setText(text);
    }

    static void awaitToast(String text) throws InterruptedException {
        // Polls until the newest toast has exactly this text. equals is called on the expected
        // text, so a toast text of null simply keeps the wait going.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountAndPasswordLogin() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the await lambda reads,
        // since a plain local could not be assigned from inside the callback.
        boolean[] done = new boolean[1];
        // The account is registered directly through UserManager, so the screen has an existing
        // account to log into. onError is empty, so only onComplete ends the wait.
        UserManager.getInstance(game).doAccountReg(game, "player01", "secret01", new IResponse<BaseResponse>() {
            public void onStart() {
            }

            public void onError(ValroVanException e) {
            }

            public void onComplete(BaseResponse r) {
                done[0] = true;
            }
        });
        await(() -> done[0]);

        Activity login = openLogin();
        click(login, "ln_ovs_account_login_btn");
        type(login, "ln_ovs_login_account_edt", "player01");
        type(login, "ln_ovs_login_account_psw_edt", "secret02");
        click(login, "ln_ovs_account_login_submit_btn");
        // A wrong password must give this toast and no login event.
        awaitToast("wrong account or password");
        assertTrue(events.isEmpty());

        type(login, "ln_ovs_login_account_psw_edt", "secret01");
        click(login, "ln_ovs_account_login_submit_btn");
        // no email on the account: the binding screen comes first, closing it completes the login
        click(next(login, EmailBindActivity.class), "ln5_imb_login_quick_close");
        // The event reads "login <account>", and the login screen finishes itself once the login
        // is done.
        await(() -> !events.isEmpty());
        assertEquals("[login player01]", events.toString());
        assertTrue(login.isFinishing());
    }

    /** Facebook then Google login; then the saved-login list shows both, fills the form, removes one. */
    @Test
    public void facebookAndGoogleLoginsThenTheLoginList() throws Exception {
        Activity login = openLogin();
        // An empty token makes the Facebook click stop at a toast. The real token on the second
        // click lets the login through.
        LoginManager.token = "";
        click(login, "ln_ovs_fb_layout");
        awaitToast("no facebook token");
        LoginManager.token = "fb-access-token";
        click(login, "ln_ovs_fb_layout");
        click(next(login, EmailBindActivity.class), "ln5_imb_login_quick_close");
        await(() -> events.size() == 1);
        // The Facebook and Google accounts are read back from the current user because the server
        // assigns them. The password is kept to check later that picking the saved login fills it
        // in.
        String fb = ValroVanContext.currentUser.getAccount();
        String fbPassword = ValroVanContext.currentUser.getPassword();

        login = openLogin();
        GoogleSignInAccount.token = "google-id-token";
        click(login, "ln_ovs_google_layout");
        click(next(login, EmailBindActivity.class), "ln5_imb_login_quick_close");
        await(() -> events.size() == 2);
        String google = ValroVanContext.currentUser.getAccount();
        assertEquals("[login " + fb + ", login " + google + "]", events.toString());
        // Each social login must have reached the server on its own endpoint.
        assertTrue(server.requests().containsAll(Arrays.asList("POST /v5/user/fblogin", "POST /v5/user/googlelogin")));

        // the list: last login first; picking Facebook's fills account and password
        login = openLogin();
        click(login, "ln_ovs_login_account_list_btn");
        // The saved-login list lives in a popup window, not in the activity's view tree, so it is
        // found through the window views.
        ListView list = shownList();
        assertEquals(google, text(row(list, 0), "ln5_tv_login_quick_account"));
        assertEquals(fb, text(row(list, 1), "ln5_tv_login_quick_account"));
        tap(row(list, 1), "ln5_rly_account_item_root");
        // Picking a row fills the login form instead of logging in at once.
        assertEquals(fb, text(login.getWindow().getDecorView(), "ln_ovs_login_account_edt"));
        assertEquals(fbPassword, text(login.getWindow().getDecorView(), "ln_ovs_login_account_psw_edt"));

        // edit, delete Facebook's, confirm: gone from the list and from the saved logins
        click(login, "ln_ovs_login_account_list_btn");
        list = shownList();
        // The edit bar is the adapter's last row, after the saved logins. Tapping it redraws the
        // list with delete buttons, so the list is fetched again.
        tap(row(list, list.getAdapter().getCount() - 1), "ln5_account_edit_bar_edit");
        list = shownList();
        tap(row(list, 1), "ln5_imv_account_delete");
        // Delete asks for confirmation in a dialog, and only its confirm button removes the login.
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.get().getId("ln5_btn_delete_confirm")).performClick();
        list = shownList();
        assertEquals(google, text(row(list, 0), "ln5_tv_login_quick_account"));
        // Row 1 no longer shows the Facebook account, and findUser returning null shows the saved
        // logins dropped it as well.
        assertFalse(fb.equals(text(row(list, 1), "ln5_tv_login_quick_account")));
        assertNull(UserManager.getInstance(game).findUser(fb));
    }

    /** The list of the popup window last shown, laid out. */
    static ListView shownList() {
        // Idling the main looper first lets a popup shown by the last click be attached and laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowInspector.getGlobalWindowViews();
        // Windows are scanned from the end, so the most recently added window that holds a list
        // wins, such as the popup redrawn after an edit.
        for (int i = windows.size() - 1; i >= 0; i--) {
            ListView list = find(windows.get(i));
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("no list shown");
    }

    static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // Searches depth first and returns the first ListView in child order. A view that is not a
        // ViewGroup ends the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView list = find(((ViewGroup) v).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    static View row(ListView list, int position) {
        // getChildAt counts only the rows that are laid out, so the adapter position is shifted by
        // the first visible one. For example, position 3 with rows shown from 2 is child 1. A row
        // that is off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View v, String id) {
        TextView t = v.findViewById(ResourcesUtil.get().getId(id));
        // Returns null when no child has this id, so a missing field compares like an absent text.
        return t == null ? null : t.getText().toString();
    }

    static void tap(View v, String id) {
        v.findViewById(ResourcesUtil.get().getId(id)).performClick();
    }
}
