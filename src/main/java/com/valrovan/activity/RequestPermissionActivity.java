/*
 * Gets camera permission and then opens the QR scanner, handing the scan text back to whoever
 * started this screen. onCreate binds NicePermissionUtils to this activity, and the first onStart
 * either asks for CAMERA through it or, for apps and devices below runtime permissions, opens
 * CaptureActivity at once. A grant opens the scanner; a denial shows a blocking dialog offering to
 * go back or to open the app's settings page. Whatever comes back to onActivityResult, the
 * activity finishes, copying "scan_result" with result code 1005 only when the scanner returned
 * it.
 */
package com.valrovan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.ln.client.CaptureActivity;
import com.valrovan.sdk.util.NicePermissionUtils;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.view.NiceDialog;

import java.util.ArrayList;

public class RequestPermissionActivity extends Activity {

    /**
     * Despite its name, this is the request code for the scanner; onActivityResult copies a result
     * only for this code.
     */
    private static final int REQUEST_PERMISSION_CODE = 10014;
    /**
     * Used for the system settings page; onActivityResult finishes without setting a result for
     * it.
     */
    private static final int SETTING_PERMISSION_CODE = 10015;
    /**
     * Kept as 23 (Android M) if the package lookup fails, so on M+ devices the runtime request
     * path is then taken.
     */
    private int mTargetSdkVersion = 23;
    /**
     * Set once the permission request or the scanner has been started, so that a later onStart
     * starts neither again.
     */
    private boolean mStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("ln_splash_activity", "layout", getPackageName()));
        // Must run before requestPermissions; onDestroy releases it again.
        NicePermissionUtils.getInstance().init(this,false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NicePermissionUtils.getInstance().destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's answer to the helper, which then calls granted or denied on the
        // callback.
        NicePermissionUtils.getInstance().handleRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * This runs in onStart but only once: coming back to the foreground, for example from the
     * scanner, leaves onActivityResult to hand the result on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mStarted) {
            return;
        }
        mStarted = true;
        try {
            mTargetSdkVersion = getPackageManager().getPackageInfo(getPackageName(),0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runtime requests apply only when both target and device are M or later; e.g. target 22
        // on a newer device opens the scanner directly.
        if(mTargetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(new String[]{Manifest.permission.CAMERA});
        }else{
            startActivityForResult(new Intent(RequestPermissionActivity.this, CaptureActivity.class), REQUEST_PERMISSION_CODE);
        }

    }


    private void requestPermission(String[] permissions) {
        NicePermissionUtils.getInstance().requestPermissions(permissions, new NicePermissionUtils.PermissionCallBack() {
            @Override
            public void granted(ArrayList<String> grantedPermissions) {
                StringBuilder sb = new StringBuilder();
                sb.append("grantedPermissions:").append("\n");
                for (String permission : grantedPermissions) {
                    sb.append(permission).append("\n");
                }
                Log.d("pipa", "grantedPermissions:" + sb.toString());

                // If CAMERA is not in the granted list, nothing is started and the screen stays
                // open until the user leaves it.
                if (grantedPermissions.contains(Manifest.permission.CAMERA)) {
                    startActivityForResult(new Intent(RequestPermissionActivity.this, CaptureActivity.class), REQUEST_PERMISSION_CODE);
                }
            }

            @Override
            public void denied(ArrayList<String> deniedPermissions) {
                // setCancel(false) makes the dialog non-dismissable, so the user must press back
                // or settings.
                NiceDialog dialog = new NiceDialog(RequestPermissionActivity.this)
                        .setScreenWidthPercent(0.6f)
                        .setLayoutRes(ResourcesUtil.get(RequestPermissionActivity.this).getLayout("ln_permission_view"))
                        .setBackgroundRes(ResourcesUtil.get(RequestPermissionActivity.this).getDrawable("bg_circle_view"))
                        .setCancel(false)
                        .setDialogViewListener(new NiceDialog.DialogViewListener() {
                            @Override
                            public void bindViewListener(NiceDialog dialog) {
                                TextView textView = (TextView) dialog.findViewById(ResourcesUtil.get(RequestPermissionActivity.this).getId("tv_per_content"));
                                textView.setText("扫描二维码需要您开启相机权限");
                                Button quit = (Button) dialog.findViewById(ResourcesUtil.get(RequestPermissionActivity.this).getId("btn_per_quit"));
                                quit.setText("返回");
                                quit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                Button setting = (Button) dialog.findViewById(ResourcesUtil.get(RequestPermissionActivity.this).getId("btn_per_setting"));
                                setting.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.parse("package:" + getApplicationInfo().packageName);
                                        intent.setData(uri);
                                        // Any result for this code reaches onActivityResult, which
                                        // finishes; mStarted keeps onStart from asking again.
                                        startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),SETTING_PERMISSION_CODE);
                                    }
                                });
                            }
                        })
                        ;
                dialog.show();

            }

            @Override
            public void success() {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            Intent intent = new Intent();
            // Without data or without a "scan_result" extra, setResult is never called, so the
            // caller receives the default cancelled result.
            if(data!=null){
                String result = data.getStringExtra("scan_result");
                if(result!=null){
                    intent.putExtra("scan_result", result);
                    setResult(1005, intent);
                }
            }

        }
        // Runs for every request code, so this screen always closes after the scanner or the
        // settings page returns.
        finish();
    }
}
