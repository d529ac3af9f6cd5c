/*
 * Calls the account, email and phone register presenters with views that record what they are
 * told. Agreement is checked first, then each input rule in order; valid input with init left at
 * NEED_INIT stops at INIT_NOT_INIT, and no success callback fires. The phone test starts a server
 * and inits. It shows that while the countdown of one kind of code runs, a request for the other
 * kind still reaches the server, whose answer arrives through showError.
 */
package com.valrovan.official.contract.impl;

import static com.standin.server.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.standin.server.StandInServer;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.contract.AccountRegContract;
import com.valrovan.official.contract.EmailRegistContract;
import com.valrovan.official.contract.MobileRegistContract;
import com.valrovan.official.logic.SmsCountdownManager;
import com.valrovan.official.open.OfficialGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register screens: agreement first, then the first failing input rule; nothing is sent before init. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPresentersTest {
    private Application app;
    /**
     * The localized text of the ln_ovs_agree_protocol string, looked up by name in setUp; the
     * presenters show it when the box is unticked.
     */
    private String agree;

    /** Records what the presenters tell the screen. */
    static class View implements AccountRegContract.View, EmailRegistContract.View {
        boolean agreed;
        String error;
        String succ;

        public boolean isAgreeProto() { return agreed; }
        public void regAccountSucc(String account, String password) { succ = account; }
        public void regEmailSucc(String email, String upass) { succ = email; }
        public void sendCodeSucc(String email, boolean isNewCode) { succ = email; }
        public void refeshCodeCountDown(int seconds) { }
        public void codeCountDownFinish() { }
        public void showProgressDialog() { }
        public void hideProgressDialog() { }
        public void showError(String errorMsg) { error = errorMsg; }
        public void quit() { }
    }

    /** Records what the phone register presenter tells the screen. */
    static class PhoneView extends View implements MobileRegistContract.View {
        /**
         * -1 means no countdown tick has been received yet.
         */
        int seconds = -1;

        public void regMobileSucc(String phone, String pwd) { succ = phone; }
        public void sendSmsSucc(String phone) { succ = phone; }
        public void refeshSmsCountDown(int s) { seconds = s; }
        public void smsCountDownFinish() { }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ValroVanContext.applicationContext = app;
        // Init is forced to NEED_INIT, so valid input stops at the init check instead of sending a
        // request.
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        // Runs before any comparison with the Constant.Message values below.
        Constant.Message.init();
        agree = app.getString(app.getResources().getIdentifier("ln_ovs_agree_protocol", "string", app.getPackageName()));
    }

    @Test
    public void accountRegister() {
        View view = new View();
        AccountRegPresenter presenter = new AccountRegPresenter(app, view);
        presenter.regAccount("player01", "secret1");
        // Agreement is checked before the input, so even a valid name and password get the
        // agreement text.
        assertEquals(agree, view.error);

        view.agreed = true;
        // "p1" fails the account format before the password is looked at; the next call fixes the
        // name, so the password "x" fails.
        presenter.regAccount("p1", "x");
        assertEquals(Constant.Message.USER_ACCOUNT_FORMAT, view.error);
        presenter.regAccount("player01", "x");
        assertEquals(Constant.Message.USER_PSW_FORMAT, view.error);
        // With both values valid, the call reaches the init check and stops there.
        presenter.regAccount("player01", "secret1");
        assertEquals(Constant.Message.INIT_NOT_INIT, view.error);
        assertNull(view.succ);
    }

    @Test
    public void emailRegister() {
        View view = new View();
        EmailRegistPresenter presenter = new EmailRegistPresenter(app, view);
        presenter.regEmail("ab@mail.com", "123456", "secret1");
        assertEquals(agree, view.error);

        view.agreed = true;
        // The rules are checked in this order: email, then code length ("123"), then password
        // ("123"), then init.
        presenter.regEmail("a@b", "123456", "secret1");
        assertEquals(Constant.Message.USER_EMAIL_INVALID, view.error);
        presenter.regEmail("ab@mail.com", "123", "secret1");
        assertEquals(Constant.Message.USER_AUTHCODE_INVALID, view.error);
        presenter.regEmail("ab@mail.com", "123456", "123");
        assertEquals(Constant.Message.USER_PSW_FORMAT, view.error);
        presenter.regEmail("ab@mail.com", "123456", "secret1");
        assertEquals(Constant.Message.INIT_NOT_INIT, view.error);

        // Sending a code checks the address first, so "bad" never gets as far as the init check.
        presenter.sendEmailCode("bad", "2");
        assertEquals(Constant.Message.USER_EMAIL_INVALID, view.error);
        // No success callback fired in any of the calls above.
        assertNull(view.succ);
    }

    @Test
    public void phoneCodesOfTheOtherKindAreSentWhileACountdownRuns() throws Exception {
        StandInServer server = OfficialGame.start();
        PhoneView view = new PhoneView();
        MobileRegistPresenter presenter = MobileRegistPresenter.getInstance(app, view);
        // The view is passed both to getInstance and to refreshRegView.
        presenter.refreshRegView(view);
        try {
            // Init runs inside the try, so the finally stops the server even if init fails.
            OfficialGame.init();
            view.agreed = true;
            presenter.sendSmsCode("13800000001");
            await(() -> view.succ != null);
            // the registration code's countdown runs: a login code is still asked for
            presenter.sendSmsCodeForLogin("13800000001");
            await(() -> view.error != null);
            // The server's answer shows that the login-code request was sent while the
            // registration countdown was running.
            assertEquals("not registered", view.error);

            // succ is cleared, so the next wait sees only the registration's success.
            view.succ = null;
            presenter.regAccount("13800000001", server.lastCode("13800000001"), "secret1");
            await(() -> view.succ != null);
            // Set back to -1, so the next wait is met only by a tick from the login-code
            // countdown.
            view.seconds = -1;
            presenter.sendSmsCodeForLogin("13800000001");
            // the new countdown reaches the screen
            await(() -> view.seconds > 0);
            view.error = null;
            presenter.sendSmsCode("13800000001");
            await(() -> view.error != null);
            // During the login countdown a registration code is still requested, and the server
            // answers that the number is registered now.
            assertEquals("already registered", view.error);
        } finally {
            // SmsCountdownManager is a singleton; a countdown that is still running is reset, so a
            // later test does not start inside it.
            if (!SmsCountdownManager.getInstance().isFinished()) {
                SmsCountdownManager.getInstance().reset();
            }
            server.stop();
        }
    }
}
