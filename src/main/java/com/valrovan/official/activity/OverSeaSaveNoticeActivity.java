/*
 * Shows a one-time notice with the new account's name and password, and lets the user save it as a
 * picture before login completes. showSaveAccountNotice checks a stored flag. Once the flag is
 * set, it skips the screen and completes login at once; otherwise it starts this activity with the
 * credentials as extras. Each exit path (close, back, or save with or without a picture) rebuilds
 * a UserBean from the extras, calls checkCert, calls loginSuccess when auto-login was requested,
 * and finishes. Only the save paths set the flag, so closing or going back lets the notice appear
 * again next time.
 */
package com.valrovan.official.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.sdk.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.io.File;

public class OverSeaSaveNoticeActivity extends BaseActivity {
    public final static String EXTRA_UNAME = "username";
    public final static String EXTRA_PSW = "psw";
    public final static String EXTRA_UID = "uid";
    public final static String EXTRA_TOKEN = "token";
    public final static String IS_AUTO_LOGIN = "is_auto_login";

    private Boolean is_auto_login = false;
    private static String TAG = "OverSeaSaveNoticeActivity";
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static int REQUEST_PERMISSION_CODE = 1;

    private RelativeLayout close_btn;
    private TextView mAccountTxt;
    private TextView mPasswordTxt;
    private Button mSaveAccountBtn;

    /**
     * One listener serves both the close and the save button, and it tells them apart by view id
     * at click time.
     */
    private OverSeaSaveAccountNoticeEvent mEvent = new OverSeaSaveAccountNoticeEvent();

    /**
     * The flag is true once the notice has been shown. In that case this builds the same UserBean
     * the activity would (account, uid and token; the password is not kept) and completes login
     * here without any screen.
     */
    public static void showSaveAccountNotice(Activity activity, String account, String password, String uid, String token, Boolean is_auto_login) {
        PreferencesHelper mSP = new PreferencesHelper(activity, "ln_ovs_show_account");
        if (mSP.getBoolean("ln_ovs_is_show_save_account", false)) {
            UserBean bean = new UserBean();
            bean.setAccount(account);
            bean.setUnion_uid(uid);
            bean.setLogin_token(token);
            checkCert(bean);

            if (is_auto_login) {
                loginSuccess((Activity) ValroVanContext.context, ValroVanContext.currentUser);
            }

            Log.e("isShowSaveAccount-", "已经提示过保存账密，不再提示");
        } else {
            // On the first time, every value is handed to the activity, which reads them back from
            // getIntent() in initInfo and in the skip methods.
            Intent intent = new Intent(activity, OverSeaSaveNoticeActivity.class);
            intent.putExtra(EXTRA_UNAME, account);
            intent.putExtra(EXTRA_PSW, password);
            intent.putExtra(EXTRA_UID, uid);
            intent.putExtra(EXTRA_TOKEN, token);
            intent.putExtra(IS_AUTO_LOGIN, is_auto_login);
            activity.startActivity(intent);
            Log.e("isShowSaveAccount-", "首次提示保存账密，后续不再提示");
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as closing without saving, so the shown-once flag stays unset.
        skip_without_save();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln_ovs_save_notice"));
        // Order matters: setupViews fills the view fields that setListener and initInfo then use,
        // and they would be null without it.
        setupViews();
        setListener();
        initInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request sent from the save button uses this code. Only grantResults[0] is
        // checked, which is the READ_EXTERNAL_STORAGE result because it is listed first in
        // PERMISSIONS_STORAGE.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                skip(true);
                Log.e(TAG, "授权成功");
            } else {
                // If the permission is refused, login still completes and the flag is still set;
                // only the screenshot is skipped.
                Toast.makeText(this, "无法访问相册", Toast.LENGTH_SHORT).show();
                skip(false);
            }
        }
    }

    private void setupViews() {
        close_btn = (RelativeLayout)findViewById(id("ln_ovs_save_notice_close_btn"));

        mAccountTxt = (TextView)findViewById(id("ln_ovs_save_notice_account_txt"));
        mPasswordTxt = (TextView)findViewById(id("ln_ovs_save_notice_password_txt"));
        mSaveAccountBtn = (Button)findViewById(id("ln_ovs_save_notice_btn"));
    }

    private void setListener() {
        close_btn.setOnClickListener(mEvent);
        mSaveAccountBtn.setOnClickListener(mEvent);
    }

    private void initInfo() {
        Intent intent = getIntent();
        mAccountTxt.setText(intent.getStringExtra(EXTRA_UNAME));
        mPasswordTxt.setText(intent.getStringExtra(EXTRA_PSW));
        // Defaults to false when the extra is absent, so no loginSuccess call is made on exit.
        is_auto_login = intent.getBooleanExtra(IS_AUTO_LOGIN,false);
    }

    private class OverSeaSaveAccountNoticeEvent implements View.OnClickListener {

        public void onClick(View v) {
            if (v.getId() == close_btn.getId()) {
                skip_without_save();
            } else if (v.getId() == mSaveAccountBtn.getId()) {
                // API 22 and below grant storage access at install time, so the save happens
                // straight away.
                if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1){ //安卓5.1及以下，不申请权限
                    skip(true);
                }else if (android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.LOLLIPOP_MR1 && android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.Q){
                    // API 23 to 28: storage access is requested at run time only when write access
                    // is missing, and the outcome continues in onRequestPermissionsResult.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                    }else{//已经是授权状态了，直接截屏
                        skip(true);
                    }
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){//安卓10版本适配，无需权限申请
                    // API 29 and up: the picture goes through addPictureToAlbum instead of a file
                    // path, with no permission request.
                    skip_androidQ();
                }
            }
        }
    }

    private void skip_androidQ() {
        // Uses the account text as the picture's name and the window's root view as its content.
        addPictureToAlbum(ValroVanContext.context, mAccountTxt.getText().toString(), mSaveAccountBtn.getRootView());

        Intent intent = getIntent();
        UserBean bean = new UserBean();
        bean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        bean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        bean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(bean);

        if (is_auto_login) {
            loginSuccess((Activity) ValroVanContext.context, ValroVanContext.currentUser);
        }

        PreferencesHelper mSP = new PreferencesHelper(this, "ln_ovs_show_account");
        // Marks the notice as shown, so that showSaveAccountNotice skips it from now on.
        mSP.setBoolean("ln_ovs_is_show_save_account",true);

        this.finish();
    }

    /**
     * Passing false lets a refused permission still complete login without writing a file.
     */
    private void skip(boolean isScreenshot) {
        if (isScreenshot) {
            screenshot();
        }

        Intent intent = getIntent();
        UserBean bean = new UserBean();
        bean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        bean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        bean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(bean);

        if (is_auto_login) {
            loginSuccess((Activity) ValroVanContext.context, ValroVanContext.currentUser);
        }

        PreferencesHelper mSP = new PreferencesHelper(this, "ln_ovs_show_account");
        mSP.setBoolean("ln_ovs_is_show_save_account",true);

        this.finish();
    }

    /**
     * Completes login the same way as skip, but never sets the shown-once flag.
     */
    private void skip_without_save() {

        Intent intent = getIntent();
        UserBean bean = new UserBean();
        bean.setAccount(intent.getStringExtra(EXTRA_UNAME));
        bean.setUnion_uid(intent.getStringExtra(EXTRA_UID));
        bean.setLogin_token(intent.getStringExtra(EXTRA_TOKEN));
        checkCert(bean);

        if (is_auto_login) {
            loginSuccess((Activity)ValroVanContext.context, ValroVanContext.currentUser);
        }
        this.finish();
    }

    private void screenshot() {
        String fileName = mAccountTxt.getText().toString();
        File parent = new File(Environment.getExternalStorageDirectory(), "valrovan");
        // The target path is <external storage>/valrovan/save/<account>.png; for example, account
        // abc gives valrovan/save/abc.png.
        File file = new File(parent, "save" + File.separator + fileName + ".png");
        // An existing picture for the same account is left in place rather than captured again.
        if (!file.exists()) {
            systemScreenshot(file, mSaveAccountBtn.getRootView() );
        }

    }
}
