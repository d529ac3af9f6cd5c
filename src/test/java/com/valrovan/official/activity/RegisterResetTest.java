/*
 * Drives three account flows through the real screens under Robolectric: register by account,
 * register by email and then log in with a mailed code, and reset a forgotten password by mail.
 * Every test runs against the server returned by OfficialGame.start. Each test checks the static
 * events list that the register and login callbacks append to, and the server's lastCode and
 * requests logs. setUp starts the server, inits, clears events and installs a register listener,
 * and tearDown stops the server, so each test begins with no events. The helpers tick the
 * agreement box, derive a rejected code and block on a direct UserManager request.
 */
package com.valrovan.official.activity;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;
import static com.valrovan.official.activity.LoginScreenTest.awaitToast;
import static com.valrovan.official.activity.LoginScreenTest.openLogin;
import static com.valrovan.official.activity.LoginScreenTest.type;
import static com.valrovan.official.open.OfficialGame.events;
import static com.valrovan.official.open.OfficialGame.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.standin.server.StandInServer;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.open.OfficialGame;
import com.valrovan.official.rx.IResponse;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register by account / by email, email-code login, forgotten password: the screens as the user drives them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterResetTest {
    /**
     * Shared by setUp, the tests and tearDown; its lastCode gives the code mailed to an address,
     * and its requests gives the order of calls.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first, and OfficialGame.init then runs against it.
        server = OfficialGame.start();
        OfficialGame.init();
        // events is a static list imported from OfficialGame, so entries from an earlier test
        // would otherwise shift every size check here, such as events.size() == 2.
        events.clear();
        // Only register events come from this listener, formatted as "register <name> <type>" from
        // the info's "type" field; optString gives an empty string when that field is missing.
        CallbackHelper.setOnRegister((name, info) -> events.add("register " + name + " " + info.optString("type")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Finds the view by its resource name and ticks it; it throws a ClassCastException if that id
     * is not a CheckBox. The presenters refuse to register until the box is ticked.
     */
    static void agree(Activity a, String id) {
        ((CheckBox) a.findViewById(ResourcesUtil.get().getId(id))).setChecked(true);
    }

    /** A code other than the one mailed to that address. */
    String wrongCode(String email) {
        // Adds one modulo 1000000 and pads the result to six digits, so the answer is a six-digit
        // string that differs from the mailed code: "123456" gives "123457" and "999999" gives
        // "000000". It throws if no code has been mailed yet or the code is not numeric.
        return String.format("%06d", (Integer.parseInt(server.lastCode(email)) + 1) % 1000000);
    }

    /** Waits for a UserManager request to succeed. */
    static void call(Consumer<IResponse<BaseResponse>> request) throws InterruptedException {
        // A one-element array lets the anonymous callback set a flag that the await condition can
        // read.
        boolean[] done = new boolean[1];
        request.accept(new IResponse<BaseResponse>() {
            public void onStart() {
            }

            public void onError(ValroVanException e) {
                // Any request error fails the test with the exception's message.
                throw new AssertionError(e.getMessage());
            }

            public void onComplete(BaseResponse r) {
                done[0] = true;
            }
        });
        // Returns once onComplete has run; onStart is ignored.
        await(() -> done[0]);
    }

    @Test
    public void accountRegisterLogsIn() throws Exception {
        Activity login = openLogin();
        click(login, "ln_ovs_account_register_btn");
        Activity reg = next(login, OverSeaAccountRegisterActivity.class);
        type(reg, "ln_ovs_account_register_edt", "player02");
        type(reg, "ln_ovs_account_register_psw_edt", "secret02");
        agree(reg, "ln_ovs_account_register_protocal_chk");
        click(reg, "ln_ovs_account_register_submit_btn");
        // After registering, the email-bind screen opens; closing it skips binding and lets the
        // login finish.
        click(next(reg, EmailBindActivity.class), "ln5_imb_login_quick_close");
        // The register event comes first, then the login event for the same name.
        await(() -> events.size() == 2);
        assertEquals("[register player02 account, login player02]", events.toString());
        // The register screen closes after a successful registration.
        assertTrue(reg.isFinishing());

        // the name is taken now
        OverSeaAccountRegisterActivity.startAccountRegister(game);
        reg = next(game, OverSeaAccountRegisterActivity.class);
        type(reg, "ln_ovs_account_register_edt", "player02");
        type(reg, "ln_ovs_account_register_psw_edt", "secret03");
        agree(reg, "ln_ovs_account_register_protocal_chk");
        click(reg, "ln_ovs_account_register_submit_btn");
        // The server refuses the duplicate name, and its message is shown as a toast.
        awaitToast("account already registered");
        // No register or login event is added for the refused attempt.
        assertEquals(2, events.size());
    }

    @Test
    public void emailRegisterThenEmailCodeLogin() throws Exception {
        String email = "p3@mail.com";
        Activity login = openLogin();
        click(login, "ln_ovs_email_register_btn");
        Activity reg = next(login, OverSeaEmailRegisterActivity.class);
        type(reg, "ln_ovs_email_register_edt", email);
        click(reg, "ln_ovs_send_email_register_code_btn");
        // Waits until the server has recorded a code for this address, because wrongCode and the
        // retry both read it.
        await(() -> server.lastCode(email) != null);
        // A wrong code is submitted first, so the rejection toast is checked before the real code
        // is typed into the same field.
        type(reg, "ln_ovs_login_email_register_code_edt", wrongCode(email));
        type(reg, "ln_ovs_email_register_psw_edt", "secret03");
        agree(reg, "ln_ovs_email_register_protocal_chk");
        click(reg, "ln_ovs_email_register_submit_btn");
        awaitToast("wrong code");
        type(reg, "ln_ovs_login_email_register_code_edt", server.lastCode(email));
        click(reg, "ln_ovs_email_register_submit_btn");
        // the email is bound already: logged in straight with it as the account name
        await(() -> events.size() == 1);
        // No register event is recorded on this path, so the only entry is the login, under the
        // email address.
        assertEquals("login " + email, events.get(0));

        // the email tab of the login screen: a login code by mail
        login = openLogin();
        type(login, "ln_ovs_login_email_edt", email);
        click(login, "ln_ovs_send_email_code_btn");
        // indexOf finds the first login and lastIndexOf finds the latest mail send. The
        // registration mail came before that login, so the condition holds only once a new send
        // follows it, and lastCode then holds the login code.
        await(() -> server.requests().lastIndexOf("POST /V5/email/send") > server.requests().indexOf("POST /v5/user/login"));
        type(login, "ln_ovs_login_email_code_edt", wrongCode(email));
        click(login, "ln_ovs_email_login_submit_btn");
        awaitToast("wrong email or code");
        type(login, "ln_ovs_login_email_code_edt", server.lastCode(email));
        click(login, "ln_ovs_email_login_submit_btn");
        await(() -> events.size() == 2);
        assertEquals("login " + email, events.get(1));
        // The login screen closes once the code login succeeds.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetByMailThenLogsIn() throws Exception {
        String email = "p4@mail.com";
        // The account is registered directly through UserManager without the screens; call waits
        // for each request to complete, so lastCode is ready for the second request.
        call(r -> UserManager.getInstance(game).sendEmailCode(game, email, "2", r));
        call(r -> UserManager.getInstance(game).doEmailRegister(game, email, server.lastCode(email), "secret04", r));

        Activity login = openLogin();
        click(login, "ln_ovs_email_forget_psw_btn");
        Activity forget = next(login, OverSeaForgetPswActivity.class);
        type(forget, "ln_ovs_forget_psw_edt", email);
        // The registration code is read before the reset code is requested, so the next wait can
        // tell when a different code has arrived.
        String registerCode = server.lastCode(email);
        click(forget, "ln_ovs_forget_psw_code_btn");
        await(() -> !registerCode.equals(server.lastCode(email)));
        type(forget, "ln_ovs_forget_psw__code_edt", wrongCode(email));
        type(forget, "ln_ovs_forget_new_psw_edt", "secret05");
        click(forget, "ln_ovs_forget_psw_submit_btn");
        // A wrong reset code leaves the password unchanged and shows the server's message.
        awaitToast("wrong account or code");
        type(forget, "ln_ovs_forget_psw__code_edt", server.lastCode(email));
        click(forget, "ln_ovs_forget_psw_submit_btn");
        // reset, then logged in with the new password
        await(() -> events.size() == 1);
        assertEquals("login " + email, events.get(0));
        // The last request logged is a login, so the reset was followed by logging in with the new
        // password.
        assertEquals("POST /v5/user/login", server.requests().get(server.requests().size() - 1));

        // the old password no longer works
        login = openLogin();
        // Switches to the account tab and logs in with the email as the account name and the
        // password from before the reset.
        click(login, "ln_ovs_account_login_btn");
        type(login, "ln_ovs_login_account_edt", email);
        type(login, "ln_ovs_login_account_psw_edt", "secret04");
        click(login, "ln_ovs_account_login_submit_btn");
        // The server rejects the old password, and its message is shown as a toast.
        awaitToast("wrong account or password");
    }
}
