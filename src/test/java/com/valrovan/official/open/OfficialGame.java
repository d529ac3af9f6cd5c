package com.valrovan.official.open;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.OverSeaSaveNoticeActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.PayResult;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/** The game's side of the official job tests: a game screen that calls Api and records every callback. */
public final class OfficialGame {
    /**
     * Shared by every test in the process; start clears it, so a test reads only the callbacks it
     * caused.
     */
    public static final List<String> events = new ArrayList<>();
    /**
     * Replaced by each start, so it always refers to the current test's game screen.
     */
    public static Activity game;

    /**
     * The pay listener tests hand to Api: a success adds "paid <amount>", a failure adds "pay
     * failed <code>".
     */
    public static final CallbackHelper.OnChargeListener CHARGE = new CallbackHelper.OnChargeListener() {
        public void onSuccess(PayResult result) {
            events.add("paid " + result.getAmount());
        }

        public void onFailure(int code, String msg) {
            events.add("pay failed " + code);
        }
    };

    /**
     * Starts the stand-in server (init fields as given, key/value pairs) and the game screen, and listens.
     * The server turns auto login off: the user store outlives a test (UserManager keeps its DB), its tokens do not.
     */
    public static StandInServer start(Object... init) throws Exception {
        StandInServer server = TestHost.start().setOfficialInit("is_autologin", "0");
        // the SDK's statics outlive a test of the class: the game starts before init
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        // init holds key/value pairs: an even count with a String at each even index. A trailing
        // key with no value throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < init.length; i += 2) {
            server.setOfficialInit((String) init[i], init[i + 1]);
        }
        // Cleared before the screen is built and the listener set, so nothing left from an earlier
        // test is read as this test's outcome.
        events.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is static in CallbackHelper, so it is set again in every test before any
        // login can report.
        CallbackHelper.setOnUserListener(new CallbackHelper.OnUserListener() {
            public void onLoginSuccess(String account, String uid, String token) {
                events.add("login " + account);
            }

            public void onLoginFailure(int code, String msg) {
                events.add("login failed " + code);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
        return server;
    }

    /** Api init with the app's official id and key, as the game calls it. */
    public static void init() throws Exception {
        AppInfo info = new AppInfo();
        info.setAppId("2001");
        info.setAppSeceret("officialDemoAppKey");
        info.setHost("local");
        Api.getInstance().valroVanInit(game, info, new CallbackHelper.OnInitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailure(int code, String msg) {
                events.add("init failed " + code);
            }
        });
        // Only the success event ends this wait; an "init failed" event does not satisfy it.
        TestHost.await(() -> events.contains("init"));
    }

    /** Init, then a guest login on the login screen. */
    public static void initAndLogin() throws Exception {
        init();
        Api.getInstance().valroVanLogin(game);
        guestLogin(TestHost.next(game, OverSeaLoginActivity.class));
    }

    /** The guest button of the login screen, skipping the email binding and the save-account notice. */
    public static void guestLogin(Activity login) throws Exception {
        // Events before this click are skipped, so a login reported earlier in the same test
        // cannot satisfy the wait below.
        int told = events.size();
        TestHost.click(login, "ln_ovs_guest_layout");
        Activity bind = TestHost.next(login, EmailBindActivity.class);
        // The bind screen is started from the login screen and the save notice from the bind
        // screen, so they are closed in that order.
        TestHost.click(bind, "ln5_imb_login_quick_close");
        TestHost.click(TestHost.next(bind, OverSeaSaveNoticeActivity.class), "ln_ovs_save_notice_close_btn");
        TestHost.await(() -> events.subList(told, events.size()).stream().anyMatch(e -> e.startsWith("login ")));
    }

    /**
     * What the browser would do with the page the web view last loaded: fetches it from the stand-in
     * server and runs its calls of the page bridge (valrovanJS.name(args), int or quoted string args).
     */
    public static void runPage(WebView view) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("valrovanJS");
        String html;
        try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            // The "\A" delimiter makes the whole body a single token. An empty body has no token,
            // and next() throws NoSuchElementException.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Group 1 is the method name and group 2 the raw argument text. An argument cannot contain
        // ')'.
        Matcher call = Pattern.compile("valrovanJS\\.(\\w+)\\(([^)]*)\\)").matcher(html);
        while (call.find()) {
            String arg = call.group(2).trim();
            // getMethods includes inherited public methods, and every one with the called name is
            // invoked.
            for (Method m : bridge.getClass().getMethods()) {
                if (m.getName().equals(call.group(1))) {
                    // An empty argument means no arguments. A leading ' marks a string and both
                    // ends are stripped; anything else is parsed as an int.
                    m.invoke(bridge, arg.isEmpty() ? new Object[0] : new Object[]{arg.startsWith("'")
                            ? arg.substring(1, arg.length() - 1) : Integer.valueOf(arg)});
                }
            }
        }
    }

    /**
     * With no events the expected value is compared with null, so assertLast(null) checks that
     * nothing was reported.
     */
    public static void assertLast(String event) {
        assertEquals(event, events.isEmpty() ? null : events.get(events.size() - 1));
    }
}
