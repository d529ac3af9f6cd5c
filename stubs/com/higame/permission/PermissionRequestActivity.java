// Part of the stand-in for the HiGame permission library: a transparent activity that shows the system
// permission request and hands the answer back to CppAndpermission.
package com.higame.permission;

import android.app.Activity;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {
	static final String EXTRA_PERMISSIONS = "permissions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		CppAndpermission.onResult(grantResults);
		finish();
	}
}
