package com.ixvivex.anszzh.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.standin.server.StandInServer;
import com.standin.server.TestHost;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.utils.QiNiuHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test (run with -Dtest=Launcher): plays the device for the real app, with the stand-in server as
 * the SDKs' and Qiniu's servers. The application is made, the launcher activity and each activity it starts are
 * run, the main looper is driven, the user says yes to permission requests. Prints the app's log as it goes; the
 * native stand-in prints the calls into the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/**
	 * Index of the next log item to print. Because it persists across calls, printLog never prints
	 * an item twice.
	 */
	private int printed;

	@Test
	public void run() throws Exception {
		StandInServer server = TestHost.start();
		QiNiuHost.use(server);
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The loop ends once no activity with a component is started within the 5 s wait below.
		while (next != null) {
			printLog();
			System.out.println("launcher: start " + next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// Only the last permission request is answered, and every permission in it is granted.
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null) {
				System.out.println("launcher: user grants " + Arrays.toString(request.requestedPermissions));
				// Permissions are granted in the shadow application before the callback. Later
				// permission checks then agree with the answer the activity receives.
				shadowOf(app).grantPermissions(request.requestedPermissions);
				int[] results = new int[request.requestedPermissions.length];
				Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			}
			next = null;
			// Polls every 50 ms for up to 5000 ms, idling the main looper each time so posted work
			// can start the next screen.
			for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() == null) {
					next = null; // system screens (the permission dialog) are played above
				}
			}
		}
		printLog();
		System.out.println("launcher: served " + server.requests());
		server.stop();
	}

	private void printLog() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; printed < logs.size(); printed++) {
			// LifecycleMonitor items are skipped.
			if (!logs.get(printed).tag.equals("LifecycleMonitor")) {
				System.out.println(logs.get(printed).tag + ": " + logs.get(printed).msg);
			}
		}
	}
}
