// Stands in for org.cocos2dx.lib.Cocos2dxHelper of the cocos2d-x engine (libcocos2dx): keeps the game activity,
// runs GL-thread work at once, gives the files dir as the writable path and holds the activity-result listeners.
package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {
	private static Activity sActivity;
	private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	// there is no GL thread here: the work runs on the caller's thread
	public static void runOnGLThread(Runnable r) {
		r.run();
	}

	public static String getCocos2dxWritablePath() {
		return sActivity.getFilesDir().getAbsolutePath();
	}

	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
		onActivityResultListeners.add(listener);
	}

	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
		return onActivityResultListeners;
	}
}
