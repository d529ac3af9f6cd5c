/*
 * Opens the SDK's screens directly with Robolectric, without a server, using a hand-made init
 * result and the skin it names. The tests check what the screens show and how they refuse bad
 * input before any request. Static state in ValroVanContext and LoginManager.token is reset before
 * each test, so a skin or Facebook switch set by one test does not leak into another. Views and
 * strings are found by resource name through ResourcesUtil. Each screen is built from an intent
 * through setup, so it is created, started and resumed before the test touches it.
 */
package com.valrovan.official.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.sdk.util.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfficialScreensTest {

    @Before
    public void setUp() {
        ValroVanContext.applicationContext = RuntimeEnvironment.getApplication();
        ValroVanContext.initStatus = ValroVanContext.NEED_INIT;
        ValroVanContext.initResultBean = new InitialResult();
        // The skin is put back to the common theme here because everyScreenOpensWithItsLayout
        // changes it for each screen.
        ValroVanContext.initResultBean.skin = "ln4_theme_common";
        // every text the SDK keeps in Constant.Message must exist, or this throws
        Constant.Message.init();
        // The null token left here is what makes the Facebook login in
        // loginScreenChecksInputBeforeAnyRequest end in the cancel toast.
        LoginManager.token = null;
    }

    private static int id(String name) {
        return ResourcesUtil.get().getId(name);
    }

    private static String text(String name) {
        // Resolves a string resource name to its id and then to the app's text, so each toast is
        // compared with the exact string the screen uses.
        return RuntimeEnvironment.getApplication().getString(ResourcesUtil.get().getString(name));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass changes the given intent in place. setup takes the activity through create,
        // start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static void click(Activity a, String name) {
        a.findViewById(id(name)).performClick();
    }

    private static void type(Activity a, String name, String value) {
        ((EditText) a.findViewById(id(name))).setText(value);
    }

    @Test
    public void everyScreenOpensWithItsLayout() {
        // Skins are handed out in turn by i modulo 5. Screen 0 gets green, screen 4 gets common,
        // screen 5 gets green again, and the last, screen 10, gets green. So each skin is used for
        // at least two screens.
        String[] skins = {"ln4_theme_green", "ln4_theme_dark", "ln4_theme_shine", "ln4_theme_simple", "ln4_theme_common"};
        // Each row holds the screen class, the intent it needs with the extras it reads at start,
        // and a view id its layout must contain.
        Object[][] screens = {
                {OverSeaLoginActivity.class, new Intent(), "ln_ovs_login_email_edt"},
                {OverSeaEmailRegisterActivity.class, new Intent(), "ln_ovs_email_register_edt"},
                {OverSeaAccountRegisterActivity.class, new Intent(), "ln_ovs_account_register_edt"},
                {OverSeaForgetPswActivity.class, new Intent(), "ln_ovs_forget_psw__code_edt"},
                {EmailBindActivity.class, new Intent().putExtra(EmailBindActivity.EXTRA_UNAME, "guest1"), "ln5_edt_bind_email"},
                {ProtocalDialogActivity.class, new Intent().putExtra("extra_url", "http://127.0.0.1/terms"), "ln4_protocal_agree"},
                {FloatMenuWebViewActivity.class, new Intent(), "ln4_webview_webview"},
                {PyWebViewActivity.class, new Intent().putExtra(PyWebViewActivity.EXTRA_URL, "http://127.0.0.1/pay")
                        .putExtra(PyWebViewActivity.EXTRA_HACK_JS, "http://127.0.0.1/hack.js"), "ln4_webview_progress"},
                {BindActivity.class, new Intent(), "ln5_edt_bind_phone_code"},
                {AccountRegistActivity.class, new Intent(), "ln5_account_regist_sure_psw_edt"},
                {SaveAccountActivity.class, new Intent().putExtra(SaveAccountActivity.EXTRA_UNAME, "user1"), "ln5_bind_notice_next_btn"},
        };
        for (int i = 0; i < screens.length; i++) {
            ValroVanContext.initResultBean.skin = skins[i % skins.length];
            // A nonzero style id shows that the skin name matches an existing style.
            assertNotEquals(0, ResourcesUtil.get().getStyle(ValroVanContext.initResultBean.skin));
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) screens[i][0], (Intent) screens[i][1]);
            // The failure message names the screen and the view it lacks.
            assertNotNull(screens[i][0] + " " + screens[i][2], a.findViewById(id((String) screens[i][2])));
        }

        // screens that show what they were given
        Activity notice = open(OverSeaSaveNoticeActivity.class, new Intent()
                .putExtra(OverSeaSaveNoticeActivity.EXTRA_UNAME, "guest7").putExtra(OverSeaSaveNoticeActivity.EXTRA_PSW, "pw7"));
        // The save notice shows the password it was given.
        assertEquals("pw7", ((TextView) notice.findViewById(id("ln_ovs_save_notice_password_txt"))).getText().toString());
        Activity protocol = open(ProtocolActivity.class, new Intent().putExtra("title", "Terms").putExtra("extra_url", "<p>x</p>"));
        assertEquals("Terms", ((TextView) protocol.findViewById(id("ln_ovs_protocol_title"))).getText().toString());
        Activity dialog = open(NoticeDialogActivity.class, new Intent().putExtra("extra_content", "hello"));
        // Plain content goes into the text view, while the web view stays hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(id("ln_notice_content_txt")).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(id("ln_notice_content_web")).getVisibility());
        Activity code = open(CodeCountActivity.class, new Intent().putExtra("phoneNum", "13800000000"));
        assertEquals("13800000000", ((TextView) code.findViewById(id("ln5_phone_code_user_phone"))).getText().toString());

        // no saved user: auto login falls back to the login screen
        Activity auto = open(AutoLoginActivity.class, new Intent());
        assertTrue(auto.isFinishing());
        assertEquals(OverSeaLoginActivity.class.getName(),
                shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatMenuPageClearsHistoryAndGetsThePhoto() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatMenuWebViewActivity.start(game, "http://127.0.0.1/user");
        // The page is built from the intent that start sent from the host activity.
        FloatMenuWebViewActivity page = open(FloatMenuWebViewActivity.class, shadowOf(game).getNextStartedActivity());
        // the page clears its history on its first page
        page.clearHistory();
        // Asks for a photo from the camera. Idling the main looper lets the request be started for
        // a result before the test answers it.
        page.upload("camera", "app.photo");
        shadowOf(Looper.getMainLooper()).idle();
        // The result carries a 200 by 200 bitmap in the data extra, the way a camera returns a
        // thumbnail. The page turns it into a script that it loads into its web view.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        String js = shadowOf((WebView) page.findViewById(id("ln4_webview_webview"))).getLastLoadedUrl();
        // The script must be a javascript URL that ends by closing a call with a single-quoted
        // argument. It must hold no line break, since the whole call is loaded as one URL.
        assertTrue(js, js.startsWith("javascript:") && js.endsWith("');})()"));
        assertFalse(js.contains("\n"));
        click(page, "ln4_webview_back_ibtn");
        assertTrue(page.isFinishing());
    }

    @Test
    public void payPageLinkThatNoAppOpensLeavesThePageOpen() {
        PyWebViewActivity pay = open(PyWebViewActivity.class, new Intent().putExtra(PyWebViewActivity.EXTRA_URL, "http://127.0.0.1/pay")
                .putExtra(PyWebViewActivity.EXTRA_HACK_JS, "http://127.0.0.1/hack.js"));
        // checkActivities(true) makes Robolectric throw when no activity handles a started intent,
        // as on a device with no app for the scheme.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pay.openUrl("unknownpay://order?id=1");
        // The pay page must survive that and stay open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void loginScreenChecksInputBeforeAnyRequest() {
        Activity a = open(OverSeaLoginActivity.class, new Intent());
        // Each empty field is caught by a toast before anything is sent. The code button checks
        // the email first, and submit then checks the code.
        click(a, "ln_ovs_send_email_code_btn");
        assertEquals(text("ln_ovs_email_no_empty"), ShadowToast.getTextOfLatestToast());
        type(a, "ln_ovs_login_email_edt", "a@b.c");
        click(a, "ln_ovs_email_login_submit_btn");
        assertEquals(text("ln_ovs_code_no_empty"), ShadowToast.getTextOfLatestToast());

        click(a, "ln_ovs_account_login_btn");
        // The account button swaps the forms and hides the email one.
        assertEquals(View.GONE, a.findViewById(id("ln_ovs_email_login_layout")).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(id("ln_ovs_account_login_layout")).getVisibility());
        click(a, "ln_ovs_account_login_submit_btn");
        // The account is checked before the password.
        assertEquals(text("ln_ovs_email_account_no_empty"), ShadowToast.getTextOfLatestToast());
        type(a, "ln_ovs_login_account_edt", "user1");
        click(a, "ln_ovs_account_login_submit_btn");
        assertEquals(text("ln_ovs_upass_no_empty"), ShadowToast.getTextOfLatestToast());

        // Facebook off in the init result: the notice opens instead of a login
        click(a, "ln_ovs_fb_layout");
        assertEquals(ProtocolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Facebook on, the user cancels: told so, and the button works again
        ValroVanContext.initResultBean.faceBookOnline = true;
        click(a, "ln_ovs_fb_layout");
        // The login ends as cancelled, and the button is clickable again afterwards, so the user
        // can try again.
        assertEquals(text("ln_ovs_fb_login_cancel"), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(id("ln_ovs_fb_layout")).isClickable());
    }

    @Test
    public void registerAndResetScreensCheckInputBeforeAnyRequest() {
        Activity email = open(OverSeaEmailRegisterActivity.class, new Intent());
        click(email, "ln_ovs_email_register_submit_btn");
        assertEquals(text("ln_ovs_email_no_empty"), ShadowToast.getTextOfLatestToast());
        type(email, "ln_ovs_email_register_edt", "a@b.c");
        type(email, "ln_ovs_login_email_register_code_edt", "123456");
        click(email, "ln_ovs_email_register_submit_btn");
        // An empty email is refused first. With email and code filled in, the missing password is
        // caught next.
        assertEquals(text("ln_ovs_upass_no_empty"), ShadowToast.getTextOfLatestToast());

        Activity account = open(OverSeaAccountRegisterActivity.class, new Intent());
        click(account, "ln_ovs_account_register_submit_btn");
        // An empty account is refused before anything else on this screen.
        assertEquals(text("ln_ovs_account_no_empty"), ShadowToast.getTextOfLatestToast());

        Activity forget = open(OverSeaForgetPswActivity.class, new Intent());
        type(forget, "ln_ovs_forget_psw_edt", "a@b.c");
        click(forget, "ln_ovs_forget_psw_submit_btn");
        // An email alone is not enough to reset, because the code is checked too.
        assertEquals(text("ln_ovs_code_no_empty"), ShadowToast.getTextOfLatestToast());

        Activity regist = open(AccountRegistActivity.class, new Intent());
        ((CheckBox) regist.findViewById(id("ln5_account_regist_protocal_chk"))).setChecked(false);
        click(regist, "ln5_account_regist_submit_btn");
        assertEquals("请勾选同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) regist.findViewById(id("ln5_account_regist_protocal_chk"))).setChecked(true);
        type(regist, "ln5_account_regist_accout_edt", "user1");
        type(regist, "ln5_account_regist_psw_edt", "secret1");
        type(regist, "ln5_account_regist_sure_psw_edt", "secret2");
        // The passwords secret1 and secret2 differ, so the mismatch toast appears.
        click(regist, "ln5_account_regist_submit_btn");
        assertEquals("两次输入的密码不一致，请检查", ShadowToast.getTextOfLatestToast());
    }
}
