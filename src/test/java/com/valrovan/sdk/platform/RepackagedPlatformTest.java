/*
 * Tests the shipped build, where SdkAgent reports repackaging. It runs init with anti-addiction on
 * at the fusion server, an official guest login that continues through /sdk/user/login, and a
 * charge that first demands real-name certification. A wrong ID number must leave the
 * certification screen open with an error toast; a valid one leads on to the official pay page.
 * The two recorded orders are then paired: the official order, the one with cp_order_id, must
 * carry the fusion order's id and the charge's fields.
 */
package com.valrovan.sdk.platform;

import static com.valrovan.sdk.platform.PlatformFlow.CHARGE;
import static com.valrovan.sdk.platform.PlatformFlow.INIT;
import static com.valrovan.sdk.platform.PlatformFlow.awaitEvents;
import static com.valrovan.sdk.platform.PlatformFlow.events;
import static com.standin.server.TestHost.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.standin.server.TestHost;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.agent.SdkAgent;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.vo.AppInfo;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app as shipped (channel.properties and ln_version.properties): fusion server first, official SDK as the default platform. */
@RunWith(RobolectricTestRunner.class)
public class RepackagedPlatformTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        PlatformFlow.listen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the view id up by resource name through ResourcesUtil, so callers pass the layout's id
     * name.
     */
    static void type(Activity a, String id, String text) {
        ((EditText) a.findViewById(ResourcesUtil.get().getId(id))).setText(text);
    }

    @Test
    public void loginGoesOnThroughTheFusionServerAndPayWaitsForCertification() throws Exception {
        // A plain Activity uses the test app's assets, which hold both properties files, so the
        // build counts as repackaged.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ValroVanSdk sdk = ValroVanSdk.getInstance(game);
        assertTrue(SdkAgent.isRepackage());
        // anti-addiction on: a player not yet certified must certify before paying
        server.setFusionInit("is_anti_addiction", "1").setMinorLimit(3600);
        sdk.valroVanInit(game, new AppInfo(), INIT);
        awaitEvents(1);
        assertEquals("init", events.get(0));

        sdk.valroVanLogin(game);
        PlatformFlow.guestLogin(game);
        awaitEvents(2);
        // the game gets the fusion account the fusion server gave for the official login
        assertEquals("login " + ValroVanContext.currentUser.getAccount() + " " + FusionSdkContext.curUserId + " "
                + FusionSdkContext.curToken, events.get(1));
        assertTrue(server.requests().contains("POST /sdk/user/login"));

        sdk.valroVanCharge(game, "cp-7", "60 gems", 600, "s1", "hero", "12", true, "ext-7", CHARGE);
        Activity cert = TestHost.next(game, CertActivity.class);
        type(cert, "ln_cert_name_edt", "张三");
        type(cert, "ln_cert_idcard_edt", "1101011990");
        TestHost.click(cert, "ln_cert_submit_btn");
        // The short ID number is refused with this toast; waiting on that exact text and then
        // checking isFinishing shows that the screen stayed open for another try.
        TestHost.await(() -> "wrong real name or id card".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cert.isFinishing());
        type(cert, "ln_cert_idcard_edt", "110101199001011234");
        TestHost.click(cert, "ln_cert_submit_btn");
        // The valid submit lets the charge go on to the official pay page.
        PlatformFlow.payOnPage(game);
        awaitEvents(3);
        assertEquals("paid 600", events.get(2));
        assertEquals(CertResult.AUDLT, ValroVanContext.certResult.getForce_cert_status());
        // the official order carries the fusion order
        String fusionOrder = null;
        Map<String, String> official = null;
        // Orders are told apart by cp_order_id: the official order has it and the fusion order
        // does not, so the fusion order's map key is its id.
        for (Map.Entry<String, Map<String, String>> e : server.orders().entrySet()) {
            if (e.getValue().containsKey("cp_order_id")) {
                official = e.getValue();
            } else {
                fusionOrder = e.getKey();
            }
        }
        assertEquals(fusionOrder + " 60 gems 600 s1 hero 12", official.get("cp_order_id") + " " + official.get("order_name")
                + " " + official.get("amount") + " " + official.get("server_no") + " " + official.get("rolename")
                + " " + official.get("level"));
    }
}
