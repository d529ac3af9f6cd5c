// Stands in for org.cocos2dx.lib.Cocos2dxActivity of the cocos2d-x engine: loads the game's native library
// (here the printing stand-in built from stubs/native), registers itself with Cocos2dxHelper and hands activity
// results to the registered listeners. There is no GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.File;

public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onLoadNativeLibraries();
		Cocos2dxHelper.init(this);
	}

	// System.load with the file from java.library.path: under Robolectric System.loadLibrary is a no-op
	protected void onLoadNativeLibraries() {
		// No file found loads nothing silently; the engine's System.loadLibrary would throw.
		for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
			File lib = new File(dir, System.mapLibraryName("cocos2dlua"));
			if (lib.exists()) {
				System.load(lib.getAbsolutePath());
				return;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
