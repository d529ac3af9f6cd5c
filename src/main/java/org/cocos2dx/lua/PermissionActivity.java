/*
 * Acts as a gate in front of AppActivity: an instance that is not the root of its task finishes at
 * once. Otherwise it shows a layout looked up by name and, from Lollipop on, waits for
 * CppAndpermission to report a selection before it starts AppActivity and finishes. Older devices
 * go straight to AppActivity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.higame.permission.AndPermissionInitCallback;
import com.higame.permission.CppAndpermission;

public class PermissionActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An instance launched into a task that already has activities finishes here without
        // starting AppActivity again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(getResources().getIdentifier("higame_permission_activity", "layout", getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CppAndpermission.init(this, new AndPermissionInitCallback() {
                // Only onSelectCallback moves on; the denied and granted callbacks do nothing, so
                // this screen stays open after them.
                @Override
                public void onDenied(Context context) {
                }

                @Override
                public void onGranted(Context context) {
                }

                @Override
                public void onSelectCallback(Context context) {
                    Intent intent = new Intent(PermissionActivity.this, AppActivity.class);
                    PermissionActivity.this.startActivity(intent);
                    PermissionActivity.this.finish();
                }
            });
        } else {
            Intent intent = new Intent(PermissionActivity.this, AppActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
