/*
 * Tests the app's start chain under Robolectric. SplashActivity, after its timer, starts
 * PermissionActivity, which opens a screen asking for permissions including READ_PHONE_STATE.
 * Granting them starts AppActivity, which becomes Cocos2dxHelper's activity. A second test removes
 * the splash's mainActivity meta-data and expects a toast and a finishing splash. nextStarted
 * polls the main looper because the splash hands off from a timer thread.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.os.Looper;

import com.standin.server.TestHost;
import com.valrovan.activity.SplashActivity;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		TestHost.server.stop();
	}

	@Test
	public void splashLeadsThroughThePermissionScreenToTheGame() throws Exception {
		TestHost.start(); // the game's SDK starts with the game
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = nextStarted(); // after the splash time
		assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
		Activity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();

		// the user answers the permission request
		next = nextStarted();
		// The asking screen's class is read from the intent, so the test does not depend on which
		// activity makes the request.
		Activity ask = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		// A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
		// permission is granted.
		ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

		next = nextStarted();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		// Starting the game must also finish the permission screen, so back does not return to it.
		assertTrue(permissionActivity.isFinishing());
		Activity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
		assertSame(game, Cocos2dxHelper.getActivity());
	}

	@Test
	public void splashWithoutEntryShowsItsToastAndCloses() throws Exception {
		TestHost.start();
		// Edits the package info Robolectric keeps for the app, so the splash reads meta-data
		// without mainActivity when it is built below.
		for (ActivityInfo info : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).activities) {
			if (info.name.equals(SplashActivity.class.getName())) {
				info.metaData.remove("mainActivity");
			}
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestHost.await(() -> "No entry for game".equals(ShadowToast.getTextOfLatestToast())); // after the splash time
		assertTrue(splash.isFinishing());
	}

	// the next activity of this app started, waiting up to 5 s (the splash uses a timer thread)
	private Intent nextStarted() throws InterruptedException {
		// Each pass idles the main looper first so that work posted from the timer thread runs
		// before the check; intents with no component are skipped.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
		}
		// Five seconds without a started activity fails the test.
		throw new AssertionError("no activity started");
	}
}
