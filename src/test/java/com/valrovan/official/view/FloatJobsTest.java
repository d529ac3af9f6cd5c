/*
 * Drives the SDK's floating UI against the local server started by OfficialGame.start. It covers
 * three cases. The float ball is added to the window manager only after login, and its first menu
 * item opens the user page. The overseas float view opens a dialog whose web view sends off-site
 * links to a browser intent and forwards page calls made through the valrovanJS bridge to a
 * game-supplied SdkApiAdapter. The rebate dialog lets a role claim once. Each test assigns server,
 * and tearDown stops it, so a test must set it before anything can fail.
 */
package com.valrovan.official.view;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.next;
import static com.valrovan.official.open.OfficialGame.assertLast;
import static com.valrovan.official.open.OfficialGame.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.standin.server.StandInServer;
import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.jsbridge.logic.CallJsHandler;
import com.valrovan.official.jsbridge.logic.SdkApiAdapter;
import com.valrovan.official.jsbridge.reactive.WebViewJavaScriptFunctionImpl;
import com.valrovan.official.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.official.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.official.logic.OverseaFloatManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.OfficialGame;
import com.valrovan.sdk.util.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Float ball and its menu pages, the overseas float with the page bridge, the register rebate dialog. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobsTest {
    StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lists the views added through Robolectric's window manager shadow. The float ball and the
     * overseas float view live there, not in an activity layout.
     */
    static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Resolves the view id from its resource name through ResourcesUtil, then looks the view up in
     * the dialog.
     */
    static View find(android.app.Dialog d, String id) {
        return d.findViewById(ResourcesUtil.get().getId(id));
    }

    @Test
    public void floatBallShowsAfterLoginAndOpensItsMenuPage() throws Exception {
        server = OfficialGame.start("is_float", "1");
        // With init alone and no login, onResume must not add the ball, which shows the ball waits
        // for a logged-in user.
        OfficialGame.init();
        Api.getInstance().onResume(game);
        assertTrue(windows().stream().noneMatch(v -> v instanceof MyFloatView));

        // initAndLogin runs init again before the guest login; the ball then appears on the next
        // onResume.
        OfficialGame.initAndLogin();
        Api.getInstance().onResume(game);
        MyFloatView ball = (MyFloatView) windows().stream().filter(v -> v instanceof MyFloatView).findFirst().get();
        // Clicking the ball's first child opens the menu, which is expected to be the ball's last
        // child and visible.
        ball.getChildAt(0).performClick();
        ViewGroup menu = (ViewGroup) ball.getChildAt(ball.getChildCount() - 1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // next waits for the activity the game started, here the menu page, whose web view must
        // have loaded the server's /user path.
        FloatMenuWebViewActivity page = next(game, FloatMenuWebViewActivity.class);
        WebView web = page.findViewById(ResourcesUtil.get().getId("ln4_webview_webview"));
        assertEquals(server.url() + "/user", shadowOf(web).getLastLoadedUrl());

        // the user centre page logs out: the game is told and the ball goes
        page.logout();
        await(() -> OfficialGame.events.contains("logout"));
        assertTrue(windows().stream().noneMatch(v -> v instanceof MyFloatView));
    }

    /** The game's page API as the SDK takes it: methods the page calls by name. */
    public static class GameApi extends SdkApiAdapter {
        /**
         * Records each share payload, so the test can count how many calls got through after the
         * dialog closed.
         */
        final List<String> calls = new ArrayList<>();

        public GameApi() {
            // Passes null to the base constructor; share relies only on its own list and the reply
            // it receives.
            super(null);
        }

        /**
         * The annotation marks share as a method the page can call by name; callNative("share",
         * ...) below reaches it.
         */
        @ValroVanJavascriptInterface
        public void share(String params, Reply reply) {
            calls.add(params);
            // Status 1 and the message go back to the page, where the test sees them as a
            // javascript:shareCallBack( URL containing "status":1.
            reply.postCallback(1, "shared");
        }
    }

    /**
     * Reply adds only the callback annotation to CallJsHandler; share receives one as its second
     * parameter and answers through it.
     */
    @ValroVanJavascriptCallback
    public static class Reply extends CallJsHandler {
    }

    @Test
    public void overseaFloatOpensThePageThatCallsTheGame() throws Exception {
        server = OfficialGame.start();
        OfficialGame.init();
        GameApi api = new GameApi();
        // The overseas float shows asynchronously, so the test waits until its view is in the
        // window list before clicking it.
        OverseaFloatManager.getInstance().showOverseaFloatView(game, server.url() + "/event", api);
        await(() -> windows().contains(OverseaFloatManager.getInstance().getOverseaFloatView()));
        OverseaFloatManager.getInstance().getOverseaFloatView().performClick();
        OverseaWebViewDialog dialog = (OverseaWebViewDialog) ShadowDialog.getLatestDialog();
        WebView web = (WebView) find(dialog, "ln_ovs_webview");
        assertEquals(server.url() + "/event", shadowOf(web).getLastLoadedUrl());
        // a link to another site goes to the browser, not into the view that reaches the game
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example.com/story");
        // For an off-site link the web view's URL stays at /event, and the game activity starts an
        // intent carrying the link as its data.
        assertEquals(server.url() + "/event", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://news.example.com/story", shadowOf(game).getNextStartedActivity().getDataString());
        // A link on the server's own host loads in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/event?page=2");
        assertEquals(server.url() + "/event?page=2", shadowOf(web).getLastLoadedUrl());

        WebViewJavaScriptFunctionImpl page = (WebViewJavaScriptFunctionImpl) shadowOf(web).getJavascriptInterface("valrovanJS");
        // Invokes the bridge as the page would, with a method name and a JSON string.
        page.callNative("share", "{\"text\":\"hi\"}");
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:shareCallBack("));
        assertEquals("[{\"text\":\"hi\"}]", api.calls.toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"status\":1"));

        // closed: the page no longer reaches the game
        find(dialog, "ln_ovs_webview_img_close").performClick();
        page.callNative("share", "{}");
        // Idling the main looper drains any posted work, so a late call would already be recorded.
        // The count staying at 1 shows the closed dialog cut the page off from the API.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, api.calls.size());
    }

    /**
     * Reads the latest toast's text from the toast_content view in its custom layout, not from the
     * plain toast text.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ResourcesUtil.get().getId("toast_content"))).getText().toString();
    }

    @Test
    public void rebateIsClaimedOncePerRole() throws Exception {
        server = OfficialGame.start();
        OfficialGame.initAndLogin();
        // Building a RebateFloatView shows the claim dialog at once, with the given text as its
        // content.
        RebateFloatView rebate = new RebateFloatView(game, "f-token", new WindowManager.LayoutParams(), server.url() + "/rebate",
                "注册即领返利", "1", "r-1", "hero", "S1", "1", "10", "tk-1");
        android.app.Dialog get = ShadowDialog.getLatestDialog();
        assertEquals("注册即领返利", ((TextView) find(get, "dialog_content")).getText().toString());
        find(get, "get_redBate_btn").performClick();
        // A successful claim hides the claim button. Waiting on that makes the toast and content
        // checks run after the server has replied.
        await(() -> find(get, "get_redBate_btn").getVisibility() == View.GONE);
        assertEquals("领取成功", toast());
        assertEquals("角色hero达到20级可再领取", ((TextView) find(get, "dialog_content")).getText().toString());
        find(get, "get_redBate_know_btn").performClick();
        // Clicking the float itself opens a web dialog on the rebate URL.
        rebate.performClick();
        WebView web = (WebView) find(ShadowDialog.getLatestDialog(), "ln_webview_webview");
        assertEquals(server.url() + "/rebate", shadowOf(web).getLastLoadedUrl());

        // the same role again: nothing left to claim
        new RebateFloatView(game, "f-token", new WindowManager.LayoutParams(), server.url() + "/rebate",
                "注册即领返利", "1", "r-1", "hero", "S1", "1", "10", "tk-1");
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        find(again, "get_redBate_btn").performClick();
        await(() -> "没有可领取的返利".equals(toast()));
        // On refusal the claim button stays visible and a toast informs the user instead.
        assertEquals(View.VISIBLE, find(again, "get_redBate_btn").getVisibility());
        // The last game event is still the login, so neither claim sent the game a callback.
        assertLast("login " + com.valrovan.official.common.ValroVanContext.currentUser.getAccount());
    }
}
