package com.valrovan.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.standin.server.LocalHosts;
import com.standin.server.StandInServer;
import com.valrovan.official.activity.EmailBindActivity;
import com.valrovan.official.activity.OverSeaLoginActivity;
import com.valrovan.official.activity.OverSeaSaveNoticeActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The default-only build (no ln_version.properties): ValroVanSdk goes straight to the official SDK. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPlatformTest {
    static final List<String> events = new ArrayList<>();
    static StandInServer server;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Properties channel = new Properties();
        channel.load(app.getAssets().open("channel.properties"));
        server = LocalHosts.start(channel);
        com.valrovan.official.common.HostList.HOSTS.put("cn", com.valrovan.official.common.HostList.HOSTS.get("local"));
        com.valrovan.sdk.common.HostList.HOSTS.put("cn", com.valrovan.sdk.common.HostList.HOSTS.get("local"));
        events.clear();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; events " + events + " served " + server.requests() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** Opens the screen that {@code from} started, checking its class. */
    static Activity next(Activity from, Class<? extends Activity> cls) throws InterruptedException {
        Intent[] intent = new Intent[1];
        await(() -> {
            // permission requests (e.g. the official screens asking for storage) are not screens of the flow
            while ((intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() == null) {
                System.out.println("SKIP " + intent[0]);
            }
            return intent[0] != null;
        });
        System.out.println("NEXT " + intent[0] + " events " + events + " t=" + System.currentTimeMillis());
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            return e;
        }
    }

    static void click(Activity a, String id) {
        a.findViewById(ResourcesUtil.get().getId(id)).performClick();
    }

    static void listen() {
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            public void onLoginSuccess(String account, String unionUid, String token) {
                events.add("login " + account + " " + unionUid + " " + token);
            }

            public void onLoginFailure(int code, String msg) {
                events.add("login failed " + code);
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
            events.add("pay failed " + code);
        }
    };

    /** Official login as a guest: login screen, guest button, skip the email binding and the save-account notice. */
    static void guestLogin(Activity game) throws InterruptedException {
        Activity login = next(game, OverSeaLoginActivity.class);
        click(login, "ln_ovs_guest_layout");
        Activity bind = next(login, EmailBindActivity.class);
        click(bind, "ln5_imb_login_quick_close");
        click(next(bind, OverSeaSaveNoticeActivity.class), "ln_ovs_save_notice_close_btn");
        await(() -> events.size() > 1);
    }

    /** The page script reports a paid order through valrovanJS.payCallback(0). */
    static void payOnPage(Activity game) throws InterruptedException {
        PyWebViewActivity page = (PyWebViewActivity) next(game, PyWebViewActivity.class);
        String url = page.getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL);
        server.markPaid(url.substring(url.lastIndexOf('/') + 1));
        page.payCallback(0);
        await(() -> events.size() > 2);
    }

    @Test
    public void initLoginChargeGoToTheOfficialSdk() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        listen();
        ValroVanSdk sdk = ValroVanSdk.getInstance(game);
        AppInfo info = new AppInfo();
        info.setAppId("2001");
        info.setAppSeceret("officialDemoAppKey");
        sdk.valroVanInit(game, info, INIT);
        await(() -> !events.isEmpty());
        assertEquals("init", events.get(0));

        sdk.valroVanLogin(game);
        shadowOf(Looper.getMainLooper()).idle();
        Object agent = field(sdk, "mAgent");
        System.out.println("DBG initSucc=" + FusionSdkContext.isInitSucc() + " vv=" + field(agent, "mValroVanInitSucc") + " vvNeed=" + field(agent, "mValroVanNeedInit") + " tp=" + field(agent, "mThridPartInitSucc") + " tpNeed=" + field(agent, "mThridPartyNeedInit") + " rep=" + com.valrovan.sdk.agent.SdkAgent.isRepackage() + " started=" + shadowOf(game).peekNextStartedActivity());
        guestLogin(game);
        // the game gets account, official uid and token in that order
        String uid = ValroVanContext.currentUser.getUnion_uid();
        assertEquals("login " + ValroVanContext.currentUser.getAccount() + " " + uid + " "
                + ValroVanContext.currentUser.getLogin_token(), events.get(1));
        assertEquals(uid, FusionSdkContext.curUserId);

        sdk.valroVanCharge(game, "cp-7", "60 gems", 600, "s1", "hero", "12", true, "ext-7", CHARGE);
        payOnPage(game);
        assertEquals("paid 600", events.get(2));
        Map<String, String> order = server.orders().values().iterator().next();
        assertEquals("cp-7 60 gems 600 s1 hero 12 ext-7", order.get("cp_order_id") + " " + order.get("order_name") + " "
                + order.get("amount") + " " + order.get("server_no") + " " + order.get("rolename") + " "
                + order.get("level") + " " + order.get("extension"));
    }
}
