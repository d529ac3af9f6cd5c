/*
 * Covers online-time reporting and anti-addiction. A guest enters a role and is sent to
 * certification. A short id number is refused with a toast. A child's id number is then accepted,
 * and the minor's 3 s limit brings up the kick dialog. The second test drives OnlineTimeTask on
 * its own: started, paused and exited, it must deliver two reports. stop() exits OnlineTimeTask as
 * well as the server, because its calls are static and whatever it holds would otherwise carry
 * into the next test.
 */
package com.valrovan.sdk.logic;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.click;
import static com.standin.server.TestHost.next;
import static com.valrovan.sdk.logic.Player.game;
import static com.valrovan.sdk.logic.Player.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.standin.server.StandInServer;
import com.valrovan.official.activity.CertActivity;

import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Online time of an entered role goes to /sdk/user/online; anti-addiction answers ask for certification (type 2) or kick (type 1). */
@RunWith(RobolectricTestRunner.class)
public class OnlineTimeTest {
    StandInServer server;

    @After
    public void stop() {
        OnlineTimeTask.exit();
        server.stop();
    }

    @Test
    public void uncertifiedPlayerMustCertifyAndAMinorIsKickedAtTheLimit() throws Exception {
        server = Player.open();
        // uploads every second; minors may play 3 s
        server.setFusionInit("is_anti_addiction", "1").setFusionInit("alive", "1").setMinorLimit(3);
        Player.init();
        Player.sdk.valroVanLogin(game);
        Player.loginAsGuest(game);
        // Entering the role with type "3" starts the online time the server counts.
        Player.enter("r1", "10");

        CertActivity cert = next(game, CertActivity.class);
        assertEquals("请先完成实名认证", ((TextView) view(cert, "ln_cert_msg_txt")).getText().toString());
        ((EditText) view(cert, "ln_cert_name_edt")).setText("张小明");
        ((EditText) view(cert, "ln_cert_idcard_edt")).setText("11010120150101");
        // The 14-digit id number is refused with a toast, and the screen stays open.
        click(cert, "ln_cert_submit_btn");
        await(() -> "wrong real name or id card".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cert.isFinishing());

        // a child's id card: certified, plays on until the limit
        ((EditText) view(cert, "ln_cert_idcard_edt")).setText("110101201501011234");
        click(cert, "ln_cert_submit_btn");
        // A successful certification finishes the screen, after which the minor limit applies.
        await(cert::isFinishing);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog kick = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("防沉迷系统", shadowOf(kick).getTitle().toString());
        assertEquals("未成年人今日游戏时间已用完", shadowOf(kick).getMessage().toString());
        // The kick dialog is expected to be showing, with the anti-addiction title and the
        // minor-time message.
        assertTrue(kick.isShowing());
    }

    @Test
    public void exitWhilePausedSendsTheLastReport() throws Exception {
        server = Player.open();
        List<Long> reports = new Vector<>();
        // The 60 s interval keeps the timer from reporting during the test, so the two awaited
        // reports follow from pause and exit.
        OnlineTimeTask.start(game, 60, reports::add);
        OnlineTimeTask.pause();
        OnlineTimeTask.exit();
        await(() -> reports.size() == 2);
        // Both the values and their order are fixed: 1, then 0.
        assertEquals("[1, 0]", reports.toString());
    }
}
