/*
 * Tests the screen that asks for the camera before starting the scanner.
 * CaptureActivity.scanResult is set before the scanner is built and cleared after each test. With
 * the camera granted, the screen starts CaptureActivity for a result, and when handed the
 * scanner's result it finishes with code 1005 and the text under scan_result. With the camera
 * denied, it shows a dialog whose quit button finishes with RESULT_CANCELED.
 */
package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.zxing.ln.client.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Scan entry: with the camera allowed the scanned text comes back with code 1005; denied shows the settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    @After
    public void clearScan() {
        // Static, so each test sets its own value and this clears it afterwards.
        CaptureActivity.scanResult = null;
    }

    @Test
    public void grantedCameraScansAndReturnsTheText() {
        // Granted before setup, because the screen starts the scanner during creation, as the next
        // started activity shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity.scanResult = "qr-token-1";
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class).setup().get();

        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are handed to the screen by hand.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertTrue(screen.isFinishing());
        assertEquals(1005, shadowOf(screen).getResultCode());
        assertEquals("qr-token-1", shadowOf(screen).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void comingBackFromTheScannerKeepsItsResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity.scanResult = "qr-token-2";
        ActivityController<RequestPermissionActivity> controller = Robolectric.buildActivity(RequestPermissionActivity.class).setup();
        RequestPermissionActivity screen = controller.get();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The screen goes through pause, stop and restart before the result arrives; the null
        // check below proves the restart does not launch the scanner a second time.
        controller.pause().stop().restart(); // the scanner covered the screen and returns to it
        shadowOf(screen).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        // The scan text is still delivered after the restart.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("qr-token-2", shadowOf(screen).getResultIntent().getStringExtra("scan_result"));
    }

    @Test
    public void deniedCameraOffersSettingsAndBackFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        RequestPermissionActivity screen = Robolectric.buildActivity(RequestPermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The results array has a single entry, matching a request for the camera alone.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // The settings dialog is looked up as the latest dialog shown, not among the screen's own
        // views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) dialog.findViewById(screen.getResources().getIdentifier("tv_per_content", "id", screen.getPackageName()));
        assertEquals("扫描二维码需要您开启相机权限", text.getText().toString());
        // Quit finishes the screen with RESULT_CANCELED and no scan text.
        dialog.findViewById(screen.getResources().getIdentifier("btn_per_quit", "id", screen.getPackageName())).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
