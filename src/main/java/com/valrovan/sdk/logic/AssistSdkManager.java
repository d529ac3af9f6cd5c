/*
 * Finds the third-party assist platforms built into the app, keeps one instance of each under its
 * tag, and forwards SDK and activity lifecycle events to all of them. The platforms are found
 * once, when the singleton is built, by scanning the app's dex file for classes under
 * com.valrovan.sdk.platform.assist that implement ThirdAssistPlatform. Each forwarding method
 * loops over the map's values in HashMap order, so no call order among the platforms is defined.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;
import com.valrovan.sdk.util.LogUtil;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class AssistSdkManager {

	private static final String TAG = "AssistSdkManager";

	/**
	 * Built on the first getInstance call; the context passed to later calls is not used.
	 */
	private static AssistSdkManager sInstance;

	private static final String ASSIST_PACKAGE = "com.valrovan.sdk.platform.assist";

	/**
	 * Keyed by each platform's getTag; a later class with the same tag replaces an earlier one.
	 */
	private Map<String, ThirdAssistPlatform> mPlatforms;

	public static AssistSdkManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AssistSdkManager(context);
		}
		return sInstance;
	}

	/**
	 * Scans the dex and creates the platforms right away, so construction does file I/O.
	 */
	public AssistSdkManager(Context context) {
		mPlatforms = new HashMap<>();
		load(context);
	}

	/**
	 * 取得一个第三方辅助平台，如果需要配置回调，则需要通过这个方法获取实例再调用配置方法
	 */
	public ThirdAssistPlatform getPlatform(String tag) {
		// Returns null for a tag that was never loaded or set.
		return mPlatforms.get(tag);
	}

	public boolean containsPlatform(String tag) {
		return mPlatforms.containsKey(tag);
	}

	/**
	 * Adds a wrapper or replaces the platform under that tag; a replaced instance gets no further
	 * events from this manager.
	 */
	public void setWrapper(String tag, ThirdAssistPlatformWrapper wrapper) {
		mPlatforms.put(tag, wrapper);
	}

	/**
	 * Every platform gets the same Properties. No loop here or in the other forwarding methods
	 * catches exceptions, so an exception from one platform stops the loop and the platforms after
	 * it are skipped.
	 */
	public void init(Activity activity, Properties p) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.init(activity, p);
		}
	}

	public void onLogin(Activity activity, String... params) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onLogin(activity, params);
		}
	}

	public void onLogout(Activity activity, String... params) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onLogout(activity, params);
		}
	}

	public void onCollectData(Activity activity, JSONObject jsonObject) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onCollectData(activity, jsonObject);
		}
	}

	public void onExit(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onExit(activity);
		}
	}

	public void onPay(Activity activity, JSONObject jsonObject) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onPay(activity, jsonObject);
		}
	}

	public void onCreate(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onCreate(activity);
		}
	}

	public void onStop(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onStop(activity);
		}
	}

	public void onDestroy(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onDestroy(activity);
		}
	}

	public void onResume(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onResume(activity);
		}
	}

	public void onPause(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onPause(activity);
		}
	}

	public void onStart(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onStart(activity);
		}
	}

	public void onRestart(Activity activity) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onRestart(activity);
		}
	}

	public void onNewIntent(Intent intent) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void invokeMethod(Activity activity, String method, String data) {
		for (ThirdAssistPlatform assistPlatform : mPlatforms.values()) {
			assistPlatform.invokeMethod(activity, method, data);
		}
	}

	/**
	 * Each class needs an accessible no-argument constructor. A class that cannot be instantiated,
	 * such as an abstract one, is logged and skipped, and platforms with a null or empty tag are
	 * left out. If the dex file cannot be opened, the map stays empty.
	 */
	private void load(Context context) {
		try {
			List<Class<?>> clazzList = getAssistClasses(context);
			for (Class<?> clazz : clazzList) {
				try {
					ThirdAssistPlatform assistPlatform = (ThirdAssistPlatform) clazz.newInstance();
					String tag = assistPlatform.getTag();
					if (tag != null && !"".equals(tag)) {
						mPlatforms.put(tag, assistPlatform);
						LogUtil.Info.i(TAG, "Assist loaded: " + tag);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<Class<?>> getAssistClasses(Context context) throws IOException {
		List<Class<?>> classList = new ArrayList<>();
		DexFile dexFile = new DexFile(context.getPackageCodePath());
		Enumeration<String> entries = dexFile.entries();
		while (entries.hasMoreElements()) {
			String entry = entries.nextElement();
			// Matches any class name that starts with the prefix, including classes in
			// sub-packages.
			if (!entry.startsWith(ASSIST_PACKAGE)) {
				continue;
			}
			try {
				// Class.forName also initializes the class; names that fail to load are skipped
				// silently.
				Class<?> clazz = Class.forName(entry);
				if (ThirdAssistPlatform.class.isAssignableFrom(clazz)) {
					classList.add(clazz);
				}
			} catch (Exception ignored) {
			}
		}
		dexFile.close();
		return classList;
	}

}
