/*
 * Dialog-style activity for the compat update flow, opened through three static entry points that
 * put a mode and the update details into the intent. onCreate fills in the title and the HTML
 * remark, then branches on the mode. Install mode offers an install button for a given APK. Update
 * mode attaches to the shared downloader of AppCompatUpdateManager and shows its current state.
 * Confirm mode waits for the OK tap, then either opens a browser update or starts a download.
 * State and progress callbacks are posted to the UI thread. The listener is registered in listen()
 * and cleared in onDestroy, and the force flag blocks the back key.
 */
package com.valrovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.logic.AppCompatUpdateManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.StringUtils;

import java.io.File;

/**
 * 兼容更新提示框：确认更新、下载进度（暂停/继续/重试）、安装。
 * 强制更新时不响应返回键，退出按钮退出游戏。
 */
public class CompatUpdateDialogActivity extends BaseActivity implements AppCompatUpdateManager.CompatUpdateListener {

    /**
     * Intent extra keys: newIntent writes the first five, and each show method adds either url or
     * apk_path.
     */
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_UPDATE_TYPE = "update_type";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_REMARK = "remark";
    private static final String EXTRA_FORCE = "force";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_APK_PATH = "apk_path";

    /**
     * Values stored under EXTRA_MODE; onCreate reads a missing mode as MODE_CONFIRM.
     */
    private static final int MODE_CONFIRM = 1;
    private static final int MODE_UPDATE = 2;
    private static final int MODE_INSTALL = 3;

    private TextView mTitleTxt;
    private TextView mContentTxt;
    private Button mExitBtn;
    private Button mOkBtn;
    private ProgressBar mProgressBar;

    /**
     * Compared against the DIFF, FULL, PATCH and BROWSER type constants of the manager to choose
     * the download and completion behaviour.
     */
    private String mUpdateType;
    private boolean mForce;
    /**
     * True only after listen() has registered this activity, so onDestroy unregisters only in that
     * case.
     */
    private boolean mListening;

    /**
     * 下载完成的安装包，点击安装
     */
    public static void showInstallDialog(Context context, String title, String remark, boolean force, String apkPath) {
        // Install mode passes a null update type, because only the APK path is needed.
        Intent intent = newIntent(context, MODE_INSTALL, null, title, remark, force);
        intent.putExtra(EXTRA_APK_PATH, apkPath);
        context.startActivity(intent);
    }

    /**
     * 确认后开始更新（浏览器更新则打开 fullUrl）
     */
    public static void showConfirmDialog(Context context, String updateType, String title, String remark, boolean force, String fullUrl) {
        Intent intent = newIntent(context, MODE_CONFIRM, updateType, title, remark, force);
        intent.putExtra(EXTRA_URL, fullUrl);
        context.startActivity(intent);
    }

    /**
     * 显示正在进行的更新的进度
     */
    public static void showUpdateDialog(Context context, String updateType, String title, String remark, boolean force, String fullUrl) {
        Intent intent = newIntent(context, MODE_UPDATE, updateType, title, remark, force);
        intent.putExtra(EXTRA_URL, fullUrl);
        context.startActivity(intent);
    }

    /**
     * Builds the part shared by every entry point; callers then add the URL or APK path extra and
     * start the activity.
     */
    private static Intent newIntent(Context context, int mode, String updateType, String title, String remark, boolean force) {
        Intent intent = new Intent(context, CompatUpdateDialogActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_UPDATE_TYPE, updateType);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REMARK, remark);
        intent.putExtra(EXTRA_FORCE, force);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by resource name, so the layout must contain every id
        // named below.
        setContentView(layout("lnfusion_update_layout"));
        mTitleTxt = (TextView) findViewById(id("lnfusion_diffupdate_title_txt"));
        mContentTxt = (TextView) findViewById(id("lnfusion_diffupdate_content_txt"));
        mExitBtn = (Button) findViewById(id("lnfusion_diffupdate_exit_btn"));
        mOkBtn = (Button) findViewById(id("lnfusion_diffupdate_ok_btn"));
        mProgressBar = (ProgressBar) findViewById(id("lnfusion_diffupdate_progressbar"));

        Intent intent = getIntent();
        mUpdateType = intent.getStringExtra(EXTRA_UPDATE_TYPE);
        mForce = intent.getBooleanExtra(EXTRA_FORCE, false);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String remark = intent.getStringExtra(EXTRA_REMARK);
        final String url = intent.getStringExtra(EXTRA_URL);
        final String apkPath = intent.getStringExtra(EXTRA_APK_PATH);

        // An empty title falls back to the localized default notice; otherwise the title is
        // rendered as HTML.
        mTitleTxt.setText(StringUtils.isEmpty(title) ? string("lnfusion_update_notice") : Html.fromHtml(title));
        // The remark area stays hidden unless a remark is given; LinkMovementMethod makes links in
        // the remark tappable.
        mContentTxt.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(remark)) {
            mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
            mContentTxt.setVisibility(View.VISIBLE);
            mContentTxt.setText(Html.fromHtml(remark));
        }
        // The progress bar stays hidden until listen() shows it for a running download.
        mProgressBar.setVisibility(View.GONE);

        mExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update cannot be dismissed, so the exit button quits the whole app
                // instead of closing the dialog.
                if (mForce) {
                    AndroidUtil.exitApp(CompatUpdateDialogActivity.this);
                } else {
                    finish();
                }
            }
        });

        // Picks the screen content; MODE_CONFIRM is the fallback for any other value.
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_CONFIRM);
        if (mode == MODE_INSTALL) {
            showInstall(apkPath);
        } else if (mode == MODE_UPDATE) {
            // Registers first, then replays the current state of the manager, so the button
            // already matches a download in progress before the next callback arrives.
            listen();
            onStateChanged(AppCompatUpdateManager.getInstance().getState());
        } else {
            mOkBtn.setText(string("lnfusion_update_submit"));
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A browser update needs no in-app download: the URL is handed to
                    // browserUpdate and the state is set to complete. A non-forced dialog then
                    // closes, while a forced one stays open.
                    if (AppCompatUpdateManager.BROWSER_UPDATE.equals(mUpdateType)) {
                        AppCompatUpdateManager.getInstance().getDownloader().browserUpdate(url);
                        // 浏览器更新后仍需拦截登录，下次检查时重新提示
                        AppCompatUpdateManager.getInstance().changeState(AppCompatUpdateManager.STATE_COMPLATE);
                        if (!mForce) {
                            finish();
                        }
                    } else {
                        // listen() runs before startUpdate, so state changes raised by the new
                        // download reach this activity.
                        listen();
                        startUpdate();
                    }
                }
            });
        }
    }

    /**
     * Tapping the OK button again reruns the installer with the same path, so the user can retry
     * after leaving the installer.
     */
    private void showInstall(final String apkPath) {
        mOkBtn.setText(string("lnfusion_update_start"));
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.installApk(CompatUpdateDialogActivity.this, apkPath);
            }
        });
    }

    /**
     * Shows the progress bar and makes this activity the update listener of the manager.
     */
    private void listen() {
        mListening = true;
        mProgressBar.setVisibility(View.VISIBLE);
        AppCompatUpdateManager.getInstance().setUpdateListener(this);
    }

    /**
     * 按更新类型开始或继续下载（已下载部分从断点继续）
     */
    private void startUpdate() {
        AppCompatUpdateManager.DownloadTask task = AppCompatUpdateManager.getInstance().getDownloader();
        // An update type that matches none of the three constants, including null, starts nothing.
        if (AppCompatUpdateManager.DIFF_UPDATE.equals(mUpdateType)) {
            task.diffUpdate();
        } else if (AppCompatUpdateManager.FULL_UPDATE.equals(mUpdateType)) {
            task.fullUpdate();
        } else if (AppCompatUpdateManager.PATCH_UPDATE.equals(mUpdateType)) {
            task.patchUpdate();
        }
    }

    @Override
    public void onStateChanged(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(state);
            }
        });
    }

    /**
     * Maps each manager state to the OK button's label and action; any state other than updating,
     * loading or complete is treated as paused or failed.
     */
    private void showState(int state) {
        if (state == AppCompatUpdateManager.STATE_UPDATING) {
            mOkBtn.setText(string("lnfusion_update_pause"));
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatUpdateManager.getInstance().getDownloader().pause();
                }
            });
        } else if (state == AppCompatUpdateManager.STATE_LOADING) {
            mOkBtn.setText(string("lnfusion_update_prepare_title"));
            // Clearing the listener makes taps do nothing while the download is being prepared.
            mOkBtn.setOnClickListener(null);
        } else if (state == AppCompatUpdateManager.STATE_COMPLATE) {
            mProgressBar.setVisibility(View.GONE);
            if (AppCompatUpdateManager.PATCH_UPDATE.equals(mUpdateType)) {
                // 修复包已就绪，重启生效
                mOkBtn.setText(string("lnfusion_update_restart_btn"));
                mOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtil.restartSelf(CompatUpdateDialogActivity.this);
                    }
                });
            } else {
                // 差分、全量更新的新包与管理器保存的位置相同：valrovan/update/<md5>.apk
                String apkPath = new File(Environment.getExternalStorageDirectory(), "valrovan/update/"
                        + FusionSdkContext.checkCompatUpdateRsp.data.getMd5() + ".apk").getAbsolutePath();
                // showInstall keeps the button available to reinstall, while installApk opens the
                // installer right away.
                showInstall(apkPath);
                AndroidUtil.installApk(this, apkPath);
            }
        } else {
            // 暂停或失败：继续下载
            mOkBtn.setText(string(state == AppCompatUpdateManager.STATE_PAUSE ? "lnfusion_update_continue" : "lnfusion_update_retry"));
            // Both "continue" and "retry" call startUpdate again, which resumes according to the
            // update type.
            mOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpdate();
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(final long downloaded, final long size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The percentage is computed in long arithmetic: 3,500,000 of 7,000,000 bytes
                // gives 350,000,000 / 7,000,000 = 50, with no int overflow on large files. A size
                // of 0 or less shows 0.
                mProgressBar.setProgress(size > 0 ? (int) (downloaded * 100 / size) : 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // During a forced update the back key is swallowed, so the dialog cannot be dismissed.
        if (mForce) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An install or confirm dialog that never called listen() leaves the manager's listener
        // untouched.
        if (mListening) {
            AppCompatUpdateManager.getInstance().setUpdateListener(null);
        }
    }
}
