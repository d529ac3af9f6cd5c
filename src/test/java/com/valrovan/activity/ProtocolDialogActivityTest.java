/*
 * Tests the user-protocol dialog reached through ProtocolManager.showProtocol. Each showProtocol
 * call below makes a new host activity, stores it in FusionSdkContext.initContext, and sets the
 * is_user_protocol meta-data flag before asking the manager. It then builds the dialog from the
 * intent the host recorded. The test opens the dialog twice, agreeing once and cancelling once,
 * and the shared buffer must read "agree;close;" in that order.
 */
package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.ProtocolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First run with is_user_protocol on: the bundled protocol page; agree and cancel reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogActivityTest {

    /**
     * An instance field, so it collects the answers from both dialogs within one test.
     */
    private final StringBuilder answers = new StringBuilder();

    private ProtocolDialogActivity showProtocol() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionSdkContext.initContext = game;
        // Edits the package info Robolectric keeps for the app, so code that reads the application
        // meta-data sees is_user_protocol as true.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("is_user_protocol", true);
        ProtocolManager.getInstance().showProtocol(game, "1001", "3.2.0", new ProtocolManager.OnCloseListener() {
            @Override
            public void onClose() {
                answers.append("close;");
            }

            @Override
            public void onAgree() {
                answers.append("agree;");
            }
        });
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(ProtocolDialogActivity.class, started).setup().get();
    }

    private Button button(Activity a, String name) {
        return (Button) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    @Test
    public void agreeAndCancelReachTheListener() {
        ProtocolDialogActivity dialog = showProtocol();
        WebView page = (WebView) dialog.findViewById(dialog.getResources().getIdentifier("ln_fusion_notice_content_web", "id", dialog.getPackageName()));
        // The page is loaded from the app's bundled assets, not fetched from a server.
        assertEquals("file:///android_asset/protocol.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("同意", button(dialog, "ln_fusion_protocal_agree").getText().toString());
        button(dialog, "ln_fusion_protocal_agree").performClick();
        assertTrue(dialog.isFinishing());

        dialog = showProtocol();
        assertEquals("不同意", button(dialog, "ln_fusion_protocal_cancel").getText().toString());
        button(dialog, "ln_fusion_protocal_cancel").performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("agree;close;", answers.toString());
    }
}
