// Stands in for com.higame.permission.CppAndpermission of the HiGame permission library: asks for the dangerous
// permissions the manifest declares and the app does not hold yet (through PermissionRequestActivity), reports
// onGranted or onDenied, then onSelectCallback.
package com.higame.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class CppAndpermission {
	private static Activity sActivity;
	private static AndPermissionInitCallback sCallback;

	public static void init(Activity activity, AndPermissionInitCallback callback) {
		List<String> missing = new ArrayList<>();
		try {
			for (String permission : activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && isDangerous(activity, permission)) {
					missing.add(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (missing.isEmpty()) {
			report(activity, callback, true);
			return;
		}
		sActivity = activity;
		sCallback = callback;
		activity.startActivity(new Intent(activity, PermissionRequestActivity.class)
				.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0])));
	}

	// a permission this device does not know is asked for as well
	private static boolean isDangerous(Activity activity, String permission) {
		try {
			return activity.getPackageManager().getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	static void onResult(int[] grantResults) {
		boolean granted = true;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		Activity activity = sActivity;
		AndPermissionInitCallback callback = sCallback;
		sActivity = null;
		sCallback = null;
		report(activity, callback, granted);
	}

	private static void report(Activity activity, AndPermissionInitCallback callback, boolean granted) {
		if (granted) {
			callback.onGranted(activity);
		} else {
			callback.onDenied(activity);
		}
		callback.onSelectCallback(activity);
	}
}
