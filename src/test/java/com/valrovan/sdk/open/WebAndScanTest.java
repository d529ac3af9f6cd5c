/*
 * Tests the web and scan features of a shipped build through GameSide. Binding a phone and opening
 * sdk links turn into pages under the test server's /web path that carry the init access token.
 * They do so only when the needed state exists: a logged-in user for binding and a finished init
 * for link resolution. pageOf follows the next FloatWebViewActivity and reads the URL its web view
 * last loaded. scan walks the permission and capture screens by hand, hands the result back to the
 * sdk and waits for a fresh toast. tearDown clears the static scan result so that one test's text
 * cannot reach another.
 */
package com.valrovan.sdk.open;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.next;
import static com.valrovan.sdk.open.GameSide.events;
import static com.valrovan.sdk.open.GameSide.game;
import static com.valrovan.sdk.open.GameSide.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.zxing.ln.client.CaptureActivity;
import com.standin.server.TestHost;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.activity.RequestPermissionActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Shipped (repackaged) build: phone verify/bind and web pages resolved by /sdk/user/redirect; QR scan confirmed at /pc/user/checkQrcode. */
@RunWith(RobolectricTestRunner.class)
public class WebAndScanTest {

    @Before
    public void open() throws Exception {
        GameSide.open();
    }

    @After
    public void stop() {
        TestHost.server.stop();
        CaptureActivity.scanResult = null;
    }

    /**
     * Blocks until the given activity starts FloatWebViewActivity, then returns the URL loaded
     * into its web view, so callers compare only the address shown.
     */
    static String pageOf(Activity from) throws InterruptedException {
        FloatWebViewActivity web = next(from, FloatWebViewActivity.class);
        WebView view = GameSide.view(web, "ln_fusion_floatmenu_webView");
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void bindPhoneOpensTheServersBindPageOnceLoggedIn() throws Exception {
        GameSide.init();
        sdk.valroVanVerifiMobile(game, new CallbackHandler.OnVerifiMobileListener() {
            public void onSuccess() {
                events.add("verified");
            }

            public void onFailure(int code, String msg) {
                events.add("verify failed " + code);
            }
        });
        // nobody logged in: nothing opens
        sdk.valroVanBindPhone(game);
        // Idling the main looper runs anything the bind call posted, so an activity it would start
        // is recorded before the loop below checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every started intent; an intent with a component would be a real screen, so every
        // intent here must have none.
        for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
            assertNull("opened " + i, i.getComponent());
        }
        // The absence of a redirect request shows that the logged-out call never asked the server
        // for the bind page.
        assertFalse(TestHost.server.requests().contains("POST /sdk/user/redirect"));

        GameSide.registerAndLogin("phone01");
        sdk.valroVanBindPhone(game);
        // Once a user is logged in, the page is the server's bind path with the init access token
        // appended, as in server/web/uc/user/bind?access_token=token.
        assertEquals(TestHost.server.url() + "/web/uc/user/bind?access_token=" + FusionSdkContext.initResult.getAccessToken(), pageOf(game));
        // the default platform has no phone verification: the game hears nothing
        assertEquals(2, events.size());
    }

    @Test
    public void openWebResolvesSdkLinksAfterInit() throws Exception {
        // before init the link opens as given
        sdk.valrovanOpenWeb(game, "lnSdkUrl://uc/help");
        // Before init the lnSdkUrl link is not resolved, so the web view loads the text exactly as
        // passed.
        assertEquals("lnSdkUrl://uc/help", pageOf(game));

        GameSide.init();
        sdk.valrovanOpenWeb(game, "lnSdkUrl://uc/help");
        // After init the uc/help part maps to the server's /web/uc/help page, with the access
        // token as the query.
        assertEquals(TestHost.server.url() + "/web/uc/help?access_token=" + FusionSdkContext.initResult.getAccessToken(), pageOf(game));
    }

    @Test
    public void backAfterAFollowedLinkReturnsToTheFirstPage() throws Exception {
        sdk.valrovanOpenWeb(game, "http://127.0.0.1/first");
        FloatWebViewActivity web = next(game, FloatWebViewActivity.class);
        WebView view = GameSide.view(web, "ln_fusion_floatmenu_webView");
        // Passing the link through the web view client puts a second page behind the first, as a
        // tap on a link would.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/second");
        // With a followed link behind it, back steps to the first page instead of closing the
        // activity.
        web.onBackPressed();
        assertFalse(web.isFinishing());
    }

    /** Scans {@code text}: permission screen, capture screen, and the result handed back to the game (as its onActivityResult does). */
    static void scan(String text) throws InterruptedException {
        // Set before the capture screen is built, so that screen answers with this text.
        CaptureActivity.scanResult = text;
        // The latest toast before scanning is kept, so the wait below only ends on a new toast.
        String before = ShadowToast.getTextOfLatestToast();
        sdk.scan(game, "cp-ext");
        // The scan starts the permission screen for a result; its request code is reused below so
        // that the sdk matches the answer to this scan.
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        RequestPermissionActivity permission = Robolectric.buildActivity(RequestPermissionActivity.class, ask.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(permission).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera.intent).setup().get();
        // The capture screen's result is delivered to the permission screen, which then sets its
        // own result for the game.
        shadowOf(permission).receiveResult(camera.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        sdk.onActivityResult(ask.requestCode, shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());
        await(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
    }

    @Test
    public void scannedCodeIsConfirmedForTheLoggedInUser() throws Exception {
        // The camera permission is granted up front so that the permission screen can go on to
        // capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GameSide.init();
        GameSide.registerAndLogin("scan01");

        // An empty scan text gives the no-qr-code toast, while a token is checked by the server
        // and its answer shows as the ok toast.
        scan("");
        assertEquals("no qr code", ShadowToast.getTextOfLatestToast());
        scan("qr-token-1");
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
    }
}
