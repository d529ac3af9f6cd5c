/*
 * Provides shared game-side helpers for the platform tests. listen, INIT and CHARGE turn each
 * callback into a line in the static events list, and awaitEvents waits on that list. guestLogin
 * and payOnPage step through the official SDK's screens the way a player would, each waiting for
 * the screen the previous step started.
 */
package com.valrovan.sdk.platform;

import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;

import android.app.Activity;

import com.standin.server.TestHost;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.OverSeaSaveNoticeActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.vo.PayResult;

import java.util.ArrayList;
import java.util.List;

/** A game driving ValroVanSdk: what it hears, and the official screens it meets. */
class PlatformFlow {
    /**
     * Each entry names the callback and then its arguments, such as "login account uid token" or
     * "paid 600".
     */
    static final List<String> events = new ArrayList<>();

    static void listen() {
        // Registers the user listener with CallbackHandler, so it must run before login for the
        // login event to be recorded.
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            public void onLoginSuccess(String account, String unionUid, String token) {
                events.add("login " + account + " " + unionUid + " " + token);
            }

            public void onLoginFailure(int code, String msg) {
                events.add("login failed " + code + " " + msg);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
    }

    static final CallbackHandler.OnInitListener INIT = new CallbackHandler.OnInitListener() {
        public void onSuccess() {
            events.add("init");
        }

        public void onFailure(int code, String msg) {
            events.add("init failed " + code + " " + msg);
        }
    };

    static final CallbackHandler.OnChargeListener CHARGE = new CallbackHandler.OnChargeListener() {
        public void onSuccess(PayResult result) {
            events.add("paid " + result.getAmount());
        }

        public void onFailure(int code, String msg) {
            events.add("pay failed " + code + " " + msg);
        }
    };

    static void awaitEvents(int n) throws InterruptedException {
        // Waits until the list holds n or more entries; it does not check their content.
        TestHost.await(() -> events.size() >= n);
    }

    /** Official guest login: login screen, guest button, then skip the email binding and the save-account notice. */
    static void guestLogin(Activity game) throws InterruptedException {
        // Each next call waits for the screen started from the one before, so these steps must run
        // in this order.
        Activity login = next(game, OverSeaLoginActivity.class);
        click(login, "ln_ovs_guest_layout");
        Activity bind = next(login, EmailBindActivity.class);
        click(bind, "ln5_imb_login_quick_close");
        click(next(bind, OverSeaSaveNoticeActivity.class), "ln_ovs_save_notice_close_btn");
    }

    /** The pay page of a paid order calls valrovanJS.payCallback(0). */
    static void payOnPage(Activity game) throws InterruptedException {
        PyWebViewActivity page = next(game, PyWebViewActivity.class);
        // The order id is the last path segment of the pay URL; for example, a URL ending in /abc
        // gives abc.
        String url = page.getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL);
        // The order is marked paid on the server before the page reports success, so anything the
        // SDK asks the server after the callback finds it paid.
        TestHost.server.markPaid(url.substring(url.lastIndexOf('/') + 1));
        page.payCallback(0);
    }
}
