/*
 * Calls valroVanInvokeMethod on the fusion SDK through Player, naming methods as strings. Each
 * test checks the returned value and the JSON compat callback that Player records last in events,
 * which carries label, class, method and data. A fresh local server is opened before each test and
 * stopped after it, and init values it hands out, such as the verify key and the H5 URL, appear in
 * the answers. Some names only return a value, and an unknown name returns null without adding an
 * event.
 */
package com.valrovan.sdk.agent;

import static com.valrovan.sdk.logic.Player.events;
import static com.valrovan.sdk.logic.Player.game;
import static com.valrovan.sdk.logic.Player.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.widget.ShareDialog;
import com.standin.server.StandInServer;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** valroVanInvokeMethod as the game calls it: the value returned and the compat callback the game is told. */
@RunWith(RobolectricTestRunner.class)
public class InvokeMethodTest {
    StandInServer server;

    @Before
    public void open() throws Exception {
        server = Player.open();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Passes the shared game activity and the method name; the return type varies by method
     * (String, Boolean, JSONObject or null).
     */
    static Object call(String method, String param) {
        return sdk.valroVanInvokeMethod(game, method, param);
    }

    /** The data of the last compat callback, checking label, class and method. */
    static JSONObject told(String label, String cls, String method) throws Exception {
        // Callbacks are stored as JSON strings and only the last one is read, so each check must
        // come before the next call adds another event.
        JSONObject cb = new JSONObject(events.get(events.size() - 1));
        // Joining the three fields lets one assertion show all three on a mismatch.
        assertEquals(label + " " + cls + " " + method, cb.getString("label") + " " + cb.getString("class") + " " + cb.getString("method"));
        return cb.optJSONObject("data");
    }

    @Test
    public void channelAndInitValues() throws Exception {
        // Fusion init fields set before Player.init feed getVertifyKey, isVertify and getH5Url
        // below.
        server.setFusionInit("is_vertify", "1").setFusionInit("vertify_key", "vk-9").setFusionInit("h5_url", "http://127.0.0.1/h5");
        Player.init();
        assertEquals("valrovan", call("getChannelLabel", ""));
        told("valrovan", "SdkAgent", "getChannelLabel");
        assertEquals("valrovan", sdk.getChannelLabel(game));

        call("getChannelParm", "");
        // Compares the whole data object as text, so its key order is part of the expectation.
        assertEquals("{\"ln_fusion_ad_ver\":\"1\",\"ln_appid\":\"2001\",\"ln_fusion_ver\":\"3.2.0\",\"ln_fusion_appkey\":\"fusionDemoAppKey\","
                + "\"ln_appkey\":\"officialDemoAppKey\",\"ln_fusion_appid\":\"1001\",\"ln_channel\":\"valrovan\"}",
                told("valrovan", "SdkAgent", "getChannelParm").toString());
        call("isSupportOneTapPay", "");
        assertEquals("false", told("valrovan", "SdkAgent", "isSupportOneTapPay").getString("isSupportOneTapPay"));
        assertEquals("3.2.0", call("getAdId", ""));
        assertEquals("3.2.0", told("valrovan", "SdkAgent", "getAdId").getString("getAdId"));

        assertEquals("vk-9 true http://127.0.0.1/h5", call("getVertifyKey", "") + " " + call("isVertify", "") + " " + call("getH5Url", ""));
        Object token = call("getAccessToken", "");
        assertEquals(FusionSdkContext.initResult.getAccessToken(), token);
        assertEquals(token, told("valrovan", "SdkAgent", "getAccessToken").getString("access_token"));
        // the default platform answers what it knows, nobody answers an unknown name
        assertEquals("0", call("hasUserCenter", ""));
        // Counting events before and after the call shows that an unknown method name produces no
        // callback.
        int told = events.size();
        assertNull(call("getUserCenter", ""));
        assertEquals(told, events.size());
    }

    @Test
    public void accessTokenBeforeInitIsEmpty() throws Exception {
        // With no init result, the token read yields an empty string rather than failing.
        FusionSdkContext.initResult = null;
        assertEquals("", call("getAccessToken", ""));
    }

    @Test
    public void accountValuesAfterLogin() throws Exception {
        Player.init();
        sdk.valroVanLogin(game);
        Player.loginAsGuest(game);
        // After a guest login the union uid equals FusionSdkContext.curUserId, and its callback
        // comes from ValroVanPlatform, not SdkAgent.
        JSONObject uid = (JSONObject) call("getLnUnionUid", "");
        assertEquals(FusionSdkContext.curUserId, uid.getString("ln_union_uid"));
        assertEquals(uid.toString(), told("valrovan", "ValroVanPlatform", "getLnUnionUid").toString());
        assertEquals("127.0.0.1", call("getLocation", ""));

        assertEquals("0", call("isBindEmail", ""));
        assertEquals("0", told("valrovan", "SdkAgent", "isBindEmail").getString("isBindEmail"));
        // the bind page's script reports the binding
        assertEquals("1", call("jsBindCallback", "{\"isbind\":\"1\"}"));
        // isBindEmail now reflects the isbind value that the bind callback passed in.
        assertEquals("1", call("isBindEmail", ""));
    }

    @Test
    public void deviceQueries() throws Exception {
        assertEquals(false, call("isNotchScreen", ""));
        // Emulator and root results depend on the test JVM, so the test asserts only that the
        // return value and the callback agree.
        Object emulator = call("isEmulator", "");
        assertEquals(emulator, told("valrovan", "SdkAgent", "isEmulator").get("isEmulator"));
        assertEquals(emulator, call("isEmulatorSpec", ""));
        Object root = call("isRoot", "");
        assertEquals(root, told("valrovan", "SdkAgent", "isRoot").get("is_root"));
        call("getDeviceUUID", "");
        // getDeviceUUIDSpec returns directly the same UUID that the getDeviceUUID callback
        // carries.
        assertEquals(call("getDeviceUUIDSpec", ""), told("valrovan", "SdkAgent", "getDeviceUUID").getString("uuid"));
        call("getAndroid_ID", "");
        told("valrovan", "SdkAgent", "getAndroid_ID");
        call("getPermissionState", "");
        assertEquals("{}", told("valrovan", "SdkAgent", "getPermissionState").toString());

        // power saving: the state now, then each change
        assertEquals("0", call("isPowerSaveMode", ""));
        assertEquals("0", told("valrovan", "SdkAgent", "isPowerSaveMode").getString("saveMode"));
        // Turning power saving on, sending the system broadcast and draining the main looper lets
        // the SDK's receiver push a new callback with saveMode 1.
        shadowOf((PowerManager) game.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        game.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", told("valrovan", "SdkAgent", "isPowerSaveMode").getString("saveMode"));
    }

    @Test
    public void facebookShareAndInvite() throws Exception {
        // With postId set on the share dialog class, a share with a url reports success.
        ShareDialog.postId = "post-1";
        call("fbShare", "{\"url\":\"http://127.0.0.1/gift\"}");
        assertEquals("1 onSuccess", told("valrovan", "SdkAgent", "fbShare").getString("fbShare") + " "
                + told("valrovan", "SdkAgent", "fbShare").getString("fbShareMsg"));
        // no url to share
        call("fbShare", "{}");
        assertEquals("0", told("valrovan", "SdkAgent", "fbShare").getString("fbShare"));

        // A non-null result on the friend finder dialog gives an invite success; null gives the
        // cancel callback.
        FriendFinderDialog.result = new FriendFinderDialog.Result();
        call("fbInvitable", "{\"content\":\"join me\"}");
        assertEquals("1", told("valrovan", "SdkAgent", "fbInvitable").getString("fbInvitable"));
        FriendFinderDialog.result = null;
        call("fbInvitable", "{\"content\":\"join me\"}");
        assertEquals("0 onCannel", told("valrovan", "SdkAgent", "fbInvitable").getString("fbInvitable") + " "
                + told("valrovan", "SdkAgent", "fbInvitable").getString("fbInvitableMsg"));
    }
}
