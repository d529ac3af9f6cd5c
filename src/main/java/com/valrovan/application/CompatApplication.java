/*
 * Acts as the process Application and hands its lifecycle on to other Application objects named in
 * the manifest meta-data. attachBaseContext first loads MultiDex, then setReferApplication creates
 * the game, SDK and official delegates plus any listed assist delegates, and then attaches each to
 * the same base context. Every later callback runs the host's own version first, then the
 * delegates in a fixed order: game, SDK, official, then assist apps in list order. The delegate
 * fields are assigned only in setReferApplication and are only read afterwards; a null delegate is
 * skipped everywhere.
 */
package com.valrovan.application;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompatApplication extends Application {
	private static final String TAG = "ln-CompatApplication";

	/**
	 * A delegate stays null when its key is absent or its class cannot be loaded, constructed or
	 * cast to Application.
	 */
	private Application gameApp = null;
	private Application sdkApp = null;
	private Application officialApp = null;
	/**
	 * Holds the assist delegates in the order they appear in the comma-separated META_ASSISTAPP
	 * value; entries that fail to load are left out.
	 */
	private List<Application> assistApps = new ArrayList<Application>();

	/**
	 * Meta-data keys whose string values are fully qualified Application class names.
	 */
	private static final String META_GAMEAPP = "LN_GAME_APPLICATION";
	private static final String META_SDKAPP = "LN_SDK_APPLICATION";
	private static final String META_OFFICIALAPP = "LN_OFFICIAL_APPLICATION";
	private static final String META_ASSISTAPP = "LN_ASSIST_APPLICATION";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Must run before setReferApplication, because the delegate classes are loaded with
		// Class.forName and may sit in secondary dex files.
		MultiDex.install(this);
		setReferApplication();

		// Every delegate receives the same base context the host got, not the host itself, and all
		// are attached before any onCreate runs.
		if (gameApp != null) {
			invokeAttachBaseContext(gameApp, base);
		}
		if (sdkApp != null) {
			invokeAttachBaseContext(sdkApp, base);
		}
		if (officialApp != null) {
			invokeAttachBaseContext(officialApp, base);
		}
		for (Application application : assistApps) {
			invokeAttachBaseContext(application, base);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs before the delegates' onCreate, so leak detection is active while they start.
		installLeakCanary();

		if (gameApp != null) {
			invokeOnCreate(gameApp);
		}
		if (sdkApp != null) {
			invokeOnCreate(sdkApp);
		}
		if (officialApp != null) {
			invokeOnCreate(officialApp);
		}
		for (Application application : assistApps) {
			invokeOnCreate(application);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		if (gameApp != null) {
			invokeOnTerminate(gameApp);
		}
		if (sdkApp != null) {
			invokeOnTerminate(sdkApp);
		}
		if (officialApp != null) {
			invokeOnTerminate(officialApp);
		}
		for (Application application : assistApps) {
			invokeOnTerminate(application);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (gameApp != null) {
			invokeOnConfigurationChanged(gameApp, newConfig);
		}
		if (sdkApp != null) {
			invokeOnConfigurationChanged(sdkApp, newConfig);
		}
		if (officialApp != null) {
			invokeOnConfigurationChanged(officialApp, newConfig);
		}
		for (Application application : assistApps) {
			invokeOnConfigurationChanged(application, newConfig);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (gameApp != null) {
			invokeOnLowMemory(gameApp);
		}
		if (sdkApp != null) {
			invokeOnLowMemory(sdkApp);
		}
		if (officialApp != null) {
			invokeOnLowMemory(officialApp);
		}
		for (Application application : assistApps) {
			invokeOnLowMemory(application);
		}
	}

	@Override
	public Resources.Theme getTheme() {
		// Returns a new theme on each call, filled from the host's theme through setTo, so changes
		// made to the returned theme leave the host's own theme alone.
		Resources.Theme t = getResources().newTheme();
		t.setTo(super.getTheme());

		return t;
	}

	private void setReferApplication() {
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData == null) {
				Log.i(TAG, "No meta data");
				return;
			}
			// Each single delegate is loaded in its own try block, so one bad class name does not
			// stop the others; the class needs a public no-argument constructor for newInstance.
			if (metaData.containsKey(META_GAMEAPP)) {
				try {
					String appClass = metaData.getString(META_GAMEAPP);
					Class<?> c = Class.forName(appClass);
					gameApp = (Application) c.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (metaData.containsKey(META_SDKAPP)) {
				try {
					String appClass = metaData.getString(META_SDKAPP);
					Class<?> c = Class.forName(appClass);
					sdkApp = (Application) c.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (metaData.containsKey(META_OFFICIALAPP)) {
				try {
					String appClass = metaData.getString(META_OFFICIALAPP);
					Class<?> c = Class.forName(appClass);
					officialApp = (Application) c.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (metaData.containsKey(META_ASSISTAPP)) {
				// Splits on commas and trims each name; for example "a.B, c.D" gives "a.B" and
				// "c.D". An empty entry such as the middle of "a.B,,c.D" makes Class.forName
				// throw, and only that entry is skipped.
				String[] appClass = metaData.getString(META_ASSISTAPP).split(",");
				for (String apc : appClass) {
					try {
						Class<?> c = Class.forName(apc.trim());
						Application app = (Application) c.newInstance();
						assistApps.add(app);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("gameApp", gameApp == null ? "null" : gameApp.getClass().getSimpleName());
			jsonObj.put("sdkApp", sdkApp == null ? "null" : sdkApp.getClass().getSimpleName());
			jsonObj.put("officialApp", officialApp == null ? "null" : officialApp.getClass().getSimpleName());
			// Each name is prefixed with a comma, and the first comma is then cut off; two
			// delegates X and Y give ",X,Y" and are logged as "X,Y", and no assist delegates give
			// "".
			StringBuffer assistBuffer = new StringBuffer();
			for (Application application : assistApps) {
				assistBuffer.append(",");
				assistBuffer.append(application.getClass().getSimpleName());
			}
			jsonObj.put("assistApps", assistBuffer.length() == 0 ? "" : assistBuffer.substring(1));

			Log.i(TAG, "Application=" + jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void invokeAttachBaseContext(Application app, Context base) {
		try {
			// attachBaseContext is protected on ContextWrapper, so it is looked up on that class
			// and made accessible. If this fails, the error is printed and the delegate is left
			// without a base context, but its later callbacks are still made.
			Method m = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
			m.setAccessible(true);
			m.invoke(app, base);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void invokeOnCreate(Application app) {
		app.onCreate();
	}

	private void invokeOnTerminate(Application app) {
		app.onTerminate();
	}

	private void invokeOnConfigurationChanged(Application app, Configuration newConfig) {
		app.onConfigurationChanged(newConfig);
	}

	private void invokeOnLowMemory(Application app) {
		app.onLowMemory();
	}

	private void installLeakCanary() {
		try {
			// The LeakCanary class is looked up by name, so the app also runs without the library;
			// a ClassNotFoundException is ignored without logging.
			Class<?> leakCanaryCls = Class.forName("com.squareup.leakcanary.LeakCanary");
			if (leakCanaryCls != null) {
				try {
					Method method = leakCanaryCls.getDeclaredMethod("install", Application.class);
					// install is static, so it is invoked with a null receiver and the host as its
					// argument.
					method.invoke(null, this);
					Log.i(TAG, "LeakCanary installed");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ClassNotFoundException e) {
		}
	}
}
