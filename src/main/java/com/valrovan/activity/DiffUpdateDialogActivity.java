/*
 * Shows an update prompt that downloads a patch, merges it into a new APK and starts its install.
 * The patch URL, target MD5, HTML remark and force flag arrive as intent extras.
 * showDiffUpdateDialog packs those extras, and onCreate reads them back under the same keys and
 * wires the two buttons. The update button hands the URL and MD5 to the AppUpdateManager
 * singleton, whose callbacks wrap each event in a Message keyed by arg1 and send it to mHandler,
 * which then updates the progress bar, the button label and the button's click behaviour.
 * mForceUpdate, read once in onCreate, decides whether exit quits the whole app and whether Back
 * is ignored.
 */
package com.valrovan.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrovan.sdk.logic.AppUpdateManager;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.StringUtils;

/**
 * app diff版本更新提示框
 */
@Deprecated
public class DiffUpdateDialogActivity extends BaseActivity {

	private static final String TAG = DiffUpdateDialogActivity.class
			.getSimpleName();

	private TextView mTitleTxt;

	private TextView mContentTxt;

	private Button mExitBtn;

	private ProgressBar mProgressBar;

	private Button mUpdateBtn;

	private boolean mForceUpdate;

	/**
	 * Intent extra keys: showDiffUpdateDialog writes each one and onCreate reads it back, so both
	 * sides must keep using these constants.
	 */
	private static final String NEW_APK_MD5 = "new_apk_md5";

	private static final String PATCH_URL = "patch_url";

	private static final String REMARK = "remark";

	private static final String FORCE_UPDATE = "force_update";

	/**
	 * Event codes carried in Message.arg1, not in what, from the download callbacks to mHandler;
	 * each must stay distinct for the switch to route it.
	 */
	private static final int MSG_UPDATE_PROGRESS = 1;

	private static final int MSG_DOWNLOAD_FAIL = 2;
	
	private static final int MSG_DOWNLOAD_SUCC = 3;

	private static final int MSG_MERGE_SUCC = 4;

	public static void showDiffUpdateDialog(Context context, String newApkMd5,
			String patchUrl, String remark, boolean forceUpdate) {
		// Each call starts a fresh activity, and these extras are the only channel from the caller
		// to onCreate.
		Intent intent = new Intent(context, DiffUpdateDialogActivity.class);
		intent.putExtra(NEW_APK_MD5, newApkMd5);
		intent.putExtra(PATCH_URL, patchUrl);
		intent.putExtra(REMARK, remark);
		intent.putExtra(FORCE_UPDATE, forceUpdate);
		context.startActivity(intent);

	}

	/**
	 * Runs on the looper current when the activity object was built, so callback events reach the
	 * views on that thread; msg.obj holds the error text for a failure and the merged APK path for
	 * a merge success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case MSG_UPDATE_PROGRESS: {
				int progress = msg.arg2;
				if (mProgressBar != null) {
					mProgressBar.setProgress(progress);
				}

			}
				break;
			case MSG_DOWNLOAD_FAIL: {

				// A failure cancels the download and restores the submit label, so the next click
				// starts over from the beginning.
				hideUpdateProgress();

				String msgStr = (String) msg.obj;
				Toast.makeText(DiffUpdateDialogActivity.this, msgStr,
						Toast.LENGTH_SHORT).show();

			}
				break;
			case MSG_DOWNLOAD_SUCC:
				// Once the download ends, the button is rebound to only show a toast, so further
				// clicks cannot start a second download while the merge runs.
				mUpdateBtn.setText(string("lnfusion_update_prepare_title"));
				mUpdateBtn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Toast.makeText(DiffUpdateDialogActivity.this, string("lnfusion_update_prepare"),
							Toast.LENGTH_SHORT).show();
					}});
				break;
			case MSG_MERGE_SUCC: {
				final String newApkPath = (String) msg.obj;
				
				// Installation starts as soon as the merge finishes; the button is then rebound to
				// launch the same APK again if the user leaves the installer.
				AndroidUtil.installApk(DiffUpdateDialogActivity.this,
						newApkPath);
				mUpdateBtn.setText(string("lnfusion_update_start"));
				mUpdateBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AndroidUtil.installApk(
								DiffUpdateDialogActivity.this, newApkPath);
					}
				});

			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout("lnfusion_update_layout"));

		// 初始化UI
		mTitleTxt = (TextView) findViewById(id("lnfusion_diffupdate_title_txt"));
		mContentTxt = (TextView) findViewById(id("lnfusion_diffupdate_content_txt")); 
		mExitBtn = (Button) findViewById(id("lnfusion_diffupdate_exit_btn"));
		mUpdateBtn = (Button) findViewById(id("lnfusion_diffupdate_ok_btn"));
		mProgressBar = (ProgressBar) findViewById(id("lnfusion_diffupdate_progressbar"));

		String newApkMd5 = getIntent().getStringExtra(NEW_APK_MD5);
		String patchUrl = getIntent().getStringExtra(PATCH_URL);
		String remark = getIntent().getStringExtra(REMARK);
		// Defaults to false when the extra is absent, which gives an optional prompt that can be
		// dismissed.
		mForceUpdate = getIntent().getBooleanExtra(FORCE_UPDATE, false);

		mContentTxt.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		//remark为空时不显示内容
		
		String noticeText = string("lnfusion_update_notice");
		mTitleTxt.setText(noticeText);
		
		// The remark is rendered as HTML with clickable links only when non-empty; otherwise the
		// content view stays gone.
		if (!StringUtils.isEmpty(remark)) {
			
			mContentTxt.setMovementMethod(LinkMovementMethod.getInstance());
			mContentTxt.setVisibility(View.VISIBLE);
			mContentTxt.setText(Html.fromHtml(remark));
			
		}
		
		// The notice is first set as plain text, then replaced by its HTML rendering with
		// clickable links when non-empty.
		if (!StringUtils.isEmpty(noticeText)) {
			
			mTitleTxt.setMovementMethod(LinkMovementMethod.getInstance());
			mTitleTxt.setText(Html.fromHtml(noticeText));
			
		}

		// 退出按钮
		mExitBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// Under a forced update the only way to leave is to quit. On API levels above
				// ECLAIR_MR1 the home screen is brought up and the process exits; on older levels
				// the package is restarted through ActivityManager.
				if (mForceUpdate) {
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
						Intent home = new Intent(Intent.ACTION_MAIN);
						home.addCategory(Intent.CATEGORY_HOME);
						home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(home);
						System.exit(0);
					} else {
						ActivityManager activityManager = (ActivityManager) DiffUpdateDialogActivity.this
								.getSystemService(Context.ACTIVITY_SERVICE);
						activityManager.restartPackage(getPackageName());
					}
				}else{
					finish();
				}

			}
		});

		// 更新按钮
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示进度条等
				mProgressBar.setVisibility(View.VISIBLE);

				// The same button toggles. While a download runs, a click cancels it and restores
				// the submit label; otherwise the click starts downloadAndMerge and shows the
				// pause label. The progress bar becomes visible either way.
				if (AppUpdateManager.getInstance().isDownloading()) {
					hideUpdateProgress();
				} else {
					mUpdateBtn.setText(string("lnfusion_update_pause"));

					AppUpdateManager.getInstance().downloadAndMerge(DiffUpdateDialogActivity.this,
							patchUrl, newApkMd5,
							new AppUpdateManager.ApkDownloadCallback() {
								@Override
								public void onProgress(int progress) {

									// Progress is forwarded in arg2 as given, with no scaling, so
									// the callback's range must match the progress bar's maximum.
									Message msg = new Message();
									msg.arg1 = MSG_UPDATE_PROGRESS;
									msg.arg2 = progress;
									mHandler.sendMessage(msg);
								}
								
								@Override
								public void onMergeSuccess(String newApkPath) {

									Message msg = new Message();
									msg.arg1 = MSG_MERGE_SUCC;
									msg.obj = newApkPath;
									mHandler.sendMessage(msg);
								}

								@Override
								public void onFailure(String msgStr) {
									Message msg = new Message();
									msg.arg1 = MSG_DOWNLOAD_FAIL;
									msg.obj = msgStr;
									mHandler.sendMessage(msg);
								}

								@Override
								public void onDownloadSuccess() {
									Message msg = new Message();
									msg.arg1 = MSG_DOWNLOAD_SUCC;
									mHandler.sendMessage(msg);
								}
							});

				}

			}

		});

	}

	@Override
	public void onBackPressed() {
		// Back does nothing during a forced update, which leaves the exit button as the only way
		// out.
		if (mForceUpdate) {
			// 强制更新，不响应back按钮
			return;
		}
		super.onBackPressed();
	}

	private void hideUpdateProgress() {

		// 重置按钮文字，取消下载
		AppUpdateManager.getInstance().cancelDownload();

		mUpdateBtn.setText(string("lnfusion_update_submit"));
	}
}
