// Stands in for com.higame.permission.AndPermissionInitCallback of the HiGame permission library.
package com.higame.permission;

import android.content.Context;

public interface AndPermissionInitCallback {
	void onDenied(Context context);

	void onGranted(Context context);

	// called last, after onGranted or onDenied
	void onSelectCallback(Context context);
}
