package com.valrovan.sdk.logic;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;

import android.app.Activity;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.OverSeaSaveNoticeActivity;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The game and its player in the fusion job tests (shipped assets): a game screen with a new ValroVanSdk, init, guest login, role. */
public final class Player {
    /** What the game is told: "init", "login ...", and the compat callbacks' JSON. */
    public static final List<String> events = new ArrayList<>();
    public static Activity game;
    public static ValroVanSdk sdk;

    /** Starts the stand-in server (set its answers before init) and a game screen holding a new ValroVanSdk. */
    public static StandInServer open() throws Exception {
        StandInServer server = TestHost.start();
        // Cleared so each test sees only its own events.
        events.clear();
        // Without this reset, getInstance would hand back the sdk of an earlier test, bound to its
        // old game screen.
        ReflectionHelpers.setStaticField(ValroVanSdk.class, "sInstance", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The listeners are static and are replaced on each open, before the sdk is built.
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            public void onLoginSuccess(String account, String unionUid, String token) {
                events.add("login " + unionUid);
            }

            public void onLoginFailure(int code, String msg) {
                events.add("login failed " + code + " " + msg);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
        // Compat callbacks are recorded as their raw JSON label.
        CallbackHandler.setCompatListener(label -> events.add(label));
        sdk = ValroVanSdk.getInstance(game);
        return server;
    }

    public static void init() throws InterruptedException {
        sdk.valroVanInit(game, new AppInfo(), new CallbackHandler.OnInitListener() {
            public void onSuccess() {
                events.add("init");
            }

            public void onFailure(int code, String msg) {
                events.add("init failed " + code + " " + msg);
            }
        });
        // Only "init" ends the wait; a failure is recorded as "init failed ..." but does not end
        // it.
        await(() -> events.contains("init"));
    }

    /** The official login screen as a guest, skipping the email binding and the save-account notice. */
    public static void loginAsGuest(Activity from) throws InterruptedException {
        // Each next waits for that screen, so the three clicks must keep this order.
        click(next(from, OverSeaLoginActivity.class), "ln_ovs_guest_layout");
        click(next(from, EmailBindActivity.class), "ln5_imb_login_quick_close");
        click(next(from, OverSeaSaveNoticeActivity.class), "ln_ovs_save_notice_close_btn");
        // Any login event, including "login failed", ends the wait.
        await(() -> events.stream().anyMatch(e -> e.startsWith("login")));
    }

    /** The role enters the game (type "3"). */
    public static GameRoleBean enter(String roleId, String level) {
        GameRoleBean role = new GameRoleBean();
        role.setType("3");
        role.setRoleid(roleId);
        role.setRolename("hero" + roleId);
        role.setLevel(level);
        role.setServer_id("s1");
        role.setServer_name("server 1");
        sdk.setRoleData(game, role);
        return role;
    }

    /**
     * Works on an Activity or a Dialog; any other window fails the cast. The unchecked result
     * fails at the caller if the view type is wrong.
     */
    public static <T> T view(Object window, String id) {
        int res = ResourcesUtil.get().getId(id);
        return (T) (window instanceof Activity ? ((Activity) window).findViewById(res) : ((android.app.Dialog) window).findViewById(res));
    }
}
