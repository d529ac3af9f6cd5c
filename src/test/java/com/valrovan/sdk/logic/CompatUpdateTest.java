/*
 * Exercises the compat update flow in two ways. In the first, a forced diff update fails its md5
 * because the installed package is one bit off the release; once the release bytes are written in
 * place, a retry patches to the next version and offers it for install. In the second, an update
 * check made offline gives up and reports no update. The package bytes are random but seeded, so
 * each run builds the same released, next and modified arrays. started() drains an activity's
 * started intents until one with the wanted action turns up.
 */
package com.valrovan.sdk.logic;

import static com.standin.server.TestHost.await;
import static com.standin.server.TestHost.next;
import static com.valrovan.sdk.logic.Player.events;
import static com.valrovan.sdk.logic.Player.game;
import static com.valrovan.sdk.logic.Player.sdk;
import static com.valrovan.sdk.logic.Player.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.standin.server.StandInServer;
import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Compat update after init (is_update "1"): a forced diff update is downloaded, patched onto the installed package, checked, offered. */
@RunWith(RobolectricTestRunner.class)
public class CompatUpdateTest {
    StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void diffUpdateIsPatchedOntoTheInstalledPackageAndOfferedBeforeLogin() throws Exception {
        byte[] released = new byte[60000];
        // Seed 5 makes the 60000-byte package the same on every run.
        new Random(5).nextBytes(released);
        byte[] next = released.clone();
        // The next package differs from the release only in the 11 bytes written at offset 30000.
        System.arraycopy("version 1.7".getBytes(), 0, next, 30000, 11);
        byte[] modified = released.clone();
        // Flipping the low bit of byte 100 leaves the installed file one bit off the release,
        // which is enough for the patched result to fail its md5.
        modified[100] ^= 1;
        // the installed package is not quite the released 1.6 one
        Application app = RuntimeEnvironment.getApplication();
        File installed = new File(app.getFilesDir(), "base.apk");
        Files.write(installed.toPath(), modified);
        // Setting sourceDir makes this file the installed package the update patches.
        app.getApplicationInfo().sourceDir = installed.getPath();

        server = Player.open();
        server.setFusionInit("is_update", "1").addUpdate("1.6", released, next);
        AppCompatUpdateManager updates = AppCompatUpdateManager.getInstance();
        // Vector synchronizes each add and each read, and the await below polls the list while the
        // listener adds to it.
        List<Integer> states = new Vector<>();
        updates.setUpdateListener(new AppCompatUpdateManager.CompatUpdateListener() {
            public void onStateChanged(int state) {
                states.add(state);
            }

            public void onDownloadProgress(long downloaded, long size) {
            }
        });
        Player.init();
        // Both parts of the condition are needed: the download request must have been made, and
        // the state must have reached the md5 failure.
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /files/"))
                && updates.getState() == AppCompatUpdateManager.STATE_MD5_FAIL);
        // checking, confirm, downloading, patching, and the patched package fails its md5
        assertEquals("[1, 2, 4, 6, 602]", states.toString());
        // is_force "1" marks the update as forced, which is why the login below is held at the
        // update screen.
        assertTrue(events.contains("{\"label\":\"valrovan\",\"class\":\"CheckUpdate\",\"method\":\"checkUpdate\",\"data\":{\"is_update\":\"1\",\"is_force\":\"1\"}}"));

        // the login waits: the update screen offers a retry
        sdk.valroVanLogin(game);
        CompatUpdateDialogActivity screen = next(game, CompatUpdateDialogActivity.class);
        Button ok = view(screen, "lnfusion_diffupdate_ok_btn");
        // The expected label is the retry string, looked up by its resource name.
        assertEquals(screen.getString(com.valrovan.sdk.util.ResourcesUtil.get().getString("lnfusion_update_retry")), ok.getText().toString());

        // with the released package in place the retry patches it to 1.7 and offers to install that
        Files.write(installed.toPath(), released);
        // The retry downloads again, which is why two GET /files/ requests are counted at the end.
        ok.performClick();
        await(() -> updates.getState() == AppCompatUpdateManager.STATE_COMPLATE);
        // The install offer is an ACTION_VIEW intent of the package-archive type, pointing at a
        // file-provider content URI.
        Intent install = started(screen, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The patched file is named after the update's md5, with ".apk", in the update folder on
        // external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "valrovan/update/"
                + FusionSdkContext.checkCompatUpdateRsp.data.getMd5() + ".apk");
        assertEquals("content://com.ixvivex.anszzh.global.fileprovider/external/valrovan/update/" + apk.getName(), install.getData().toString());
        // The patch applied to the released bytes must reproduce next exactly.
        assertArrayEquals(next, Files.readAllBytes(apk.toPath()));
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("GET /files/")).count());
    }

    @Test
    public void failedUpdateCheckAnswersNoUpdate() throws Exception {
        server = Player.open();
        server.setFusionInit("is_update", "2");
        Player.init();
        List<Integer> flags = new Vector<>();
        AppUpdateManager.getInstance().setUpdateCallback(flags::add);
        server.stop(); // the device goes offline
        AppUpdateManager.getInstance().checkUpdate(game);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining the network-error dialog makes the check give up, after which the callback
        // gets NO_UPDATE exactly once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !flags.isEmpty());
        assertEquals("[" + AppUpdateManager.NO_UPDATE + "]", flags.toString());
    }

    /**
     * Waits for and returns the first intent started from the activity whose action matches.
     * Non-matching intents are taken off the queue and dropped.
     */
    static Intent started(android.app.Activity from, String action) throws InterruptedException {
        // A one-element array lets the lambda store its result.
        Intent[] found = new Intent[1];
        await(() -> {
            // The loop ends on a match or on an empty queue, and in the second case await polls
            // again later.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
