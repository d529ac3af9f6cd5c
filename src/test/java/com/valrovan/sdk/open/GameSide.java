package com.valrovan.sdk.open;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.standin.server.TestHost;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaAccountRegisterActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The game's side in the fusion job tests (shipped assets = repackaged build): what it is told, init, an account login. */
final class GameSide {
    /**
     * Unlike Player, the login event here also carries the account.
     */
    static final List<String> events = new ArrayList<>();
    static Activity game;
    static ValroVanSdk sdk;

    /** Starts the stand-in server and a game screen holding a new ValroVanSdk that reports to {@link #events}. */
    static ValroVanSdk open() throws Exception {
        // The server stays in TestHost.server, where the tests stop it.
        TestHost.start();
        events.clear();
        // a fresh process: no sdk yet, no init result, nobody logged in
        ReflectionHelpers.setStaticField(ValroVanSdk.class, "sInstance", null);
        FusionSdkContext.initResult = null;
        FusionSdkContext.curUserId = null;
        FusionSdkContext.curToken = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            public void onLoginSuccess(String account, String unionUid, String token) {
                events.add("login " + account + " " + unionUid);
            }

            public void onLoginFailure(int code, String msg) {
                events.add("login failed " + code + " " + msg);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
        // The new sdk is both stored and returned.
        return sdk = ValroVanSdk.getInstance(game);
    }

    static void init() throws InterruptedException {
        startInit();
        // Ends on the first event, success or failure, unlike Player.init, which waits for "init".
        await(() -> !events.isEmpty());
    }

    /**
     * Starts init without waiting, for tests that act while it runs.
     */
    static void startInit() {
        sdk.valroVanInit(game, new AppInfo(), new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailure(int code, String msg) {
                events.add("init failed " + code + " " + msg);
            }
        });
    }

    /** The official login screen, its account registration screen and the email binding offer; the game hears of the login. */
    static void registerAndLogin(String account) throws InterruptedException {
        // Counting first lets the wait end on the next event, whether the login succeeded or
        // failed.
        int before = events.size();
        sdk.valroVanLogin(game);
        Activity login = next(game, OverSeaLoginActivity.class);
        click(login, "ln_ovs_account_register_btn");
        Activity reg = next(login, OverSeaAccountRegisterActivity.class);
        ((EditText) view(reg, "ln_ovs_account_register_edt")).setText(account);
        ((EditText) view(reg, "ln_ovs_account_register_psw_edt")).setText("secret123");
        ((CheckBox) view(reg, "ln_ovs_account_register_protocal_chk")).setChecked(true);
        click(reg, "ln_ovs_account_register_submit_btn");
        // the shipped official init asks for an email: the user skips it
        click(next(reg, EmailBindActivity.class), "ln5_imb_login_quick_close");
        await(() -> events.size() > before);
    }

    /**
     * Takes an Activity only.
     */
    static <T> T view(Activity a, String id) {
        return (T) a.findViewById(ResourcesUtil.get().getId(id));
    }
}
