/*
 * Tests a build that carries only channel.properties. The game activity's assets come from a
 * temporary APK built in setUp, so SdkAgent reports no repackaging, and init, guest login and a
 * charge go straight to the official SDK's v5 endpoints. The test checks the following, in order:
 * the events the game hears, that the fusion context takes the official uid, the pay parameters
 * held by the agent's default platform, and the exact requests and order fields the test server
 * recorded.
 */
package com.valrovan.sdk.platform;

import static com.valrovan.sdk.platform.PlatformFlow.CHARGE;
import static com.valrovan.sdk.platform.PlatformFlow.INIT;
import static com.valrovan.sdk.platform.PlatformFlow.awaitEvents;
import static com.valrovan.sdk.platform.PlatformFlow.events;
import static com.standin.server.TestHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.res.AssetManager;

import com.standin.server.TestHost;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.ValroVanPayParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A default-only build: its APK has channel.properties but no ln_version.properties, so ValroVanSdk goes straight to the official SDK. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPlatformTest {

    /** The game activity of such a build: its assets are those of an APK holding only channel.properties. */
    public static class DefaultBuildGame extends Activity {
        /**
         * Static so that setUp can fill it before Robolectric creates the activity; each setUp
         * replaces it.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        PlatformFlow.listen();
        // deleteOnExit removes the temporary APK only when the JVM ends, so it stays readable for
        // the whole test.
        File apk = File.createTempFile("default-build", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/channel.properties"));
            // Copies the test app's own channel.properties, so the app id and key match those the
            // test reads later.
            RuntimeEnvironment.getApplication().getAssets().open("channel.properties").transferTo(zip);
        }
        // hidden framework API (AssetManager(), addAssetPath), as the framework builds an APK's assets
        DefaultBuildGame.assets = AssetManager.class.getDeclaredConstructor().newInstance();
        // After this call the manager serves only this APK's entries, so the version file the test
        // app has is not visible.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(DefaultBuildGame.assets, apk.getPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initLoginChargeGoStraightToTheOfficialSdk() throws Exception {
        Activity game = Robolectric.buildActivity(DefaultBuildGame.class).setup().get();
        // getInstance takes the game activity whose assets decide the build kind, so isRepackage
        // is false right after.
        ValroVanSdk sdk = ValroVanSdk.getInstance(game);
        assertFalse(SdkAgent.isRepackage());
        Properties channel = new Properties();
        channel.load(RuntimeEnvironment.getApplication().getAssets().open("channel.properties"));
        AppInfo info = new AppInfo();
        // The app id and key come from the same channel.properties that was packed into the APK.
        info.setAppId(channel.getProperty("ln_appid"));
        info.setAppSeceret(channel.getProperty("ln_appkey"));
        sdk.valroVanInit(game, info, INIT);
        // Each awaitEvents(n) waits until at least n events exist, so the index checks read the
        // events in arrival order.
        awaitEvents(1);
        assertEquals("init", events.get(0));

        sdk.valroVanLogin(game);
        PlatformFlow.guestLogin(game);
        awaitEvents(2);
        // account, official uid and token, in the order the game's listener names them
        String uid = ValroVanContext.currentUser.getUnion_uid();
        assertEquals("login " + ValroVanContext.currentUser.getAccount() + " " + uid + " "
                + ValroVanContext.currentUser.getLogin_token(), events.get(1));
        // In this build the fusion context's user id is the official union uid itself.
        assertEquals(uid, FusionSdkContext.curUserId);

        sdk.valroVanCharge(game, "cp-7", "60 gems", 600, "s1", "hero", "12", true, "ext-7", CHARGE);
        PlatformFlow.payOnPage(game);
        awaitEvents(3);
        assertEquals("paid 600", events.get(2));
        // the platform's order: this build's order has no cp_extension, the keys after it are read all the same
        ValroVanPayParams params = ReflectionHelpers.<ThridPartyPlatform>getField(ReflectionHelpers.getField(sdk, "mAgent"), "mDefaultPlatform").valroVanPayParams;
        assertEquals("cp-7 600 ext-7", params.getOrderId() + " " + params.getGold() + " " + params.getExt());
        // Exactly these three requests, in order, with none to the /sdk paths, show that nothing
        // went through the fusion server.
        assertEquals("[POST /v5/app/initialize, POST /v5/user/guest, POST /v5/order/getNewPayLink]", server.requests().toString());
        // A single order was made, so the first value is this charge's order.
        Map<String, String> order = server.orders().values().iterator().next();
        assertEquals("cp-7 60 gems 600 s1 hero 12 ext-7", order.get("cp_order_id") + " " + order.get("order_name") + " "
                + order.get("amount") + " " + order.get("server_no") + " " + order.get("rolename") + " "
                + order.get("level") + " " + order.get("extension"));
    }
}
