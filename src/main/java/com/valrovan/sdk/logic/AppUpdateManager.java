/*
 * Decides whether the app has a whole-APK or a patch (diff) update and, for a patch, downloads it
 * and merges it into a new APK. checkUpdate reads the update flags from
 * FusionSdkContext.initResult and reuses a check response cached in FusionSdkContext when there is
 * one. Otherwise it sends a check request. Each answer is mapped to HAS_UPDATE, FORCE_UPDATE or
 * NO_UPDATE and passed to the registered CheckUpdateCallback, and a freshly fetched answer of "1"
 * or "2" also opens an update dialog. The patch path has three pieces: showDiffUpdate, then
 * downloadAndMerge (which cancelDownload can pause and a later call resumes from the saved byte
 * offset), then PatchApkAsyncTask, which rebuilds the APK and verifies it.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.valrovan.activity.DiffUpdateDialogActivity;
import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.sdk.common.BaseAsyncTask;
import com.valrovan.sdk.common.Constant;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.Md5Util;

import java.io.File;

/**
 * Class Description: APP更新、差分更新
 */
@Deprecated
public class AppUpdateManager {

    private static final String TAG = AppUpdateManager.class.getSimpleName();

    /**
     * Result codes passed to CheckUpdateCallback. They differ from the server's is_update strings,
     * which are mapped as "1" to 2, "2" to 3, and "0" or anything else to 4.
     */
    public static final int HAS_UPDATE = 2;

    public static final int FORCE_UPDATE = 3;

    public static final int NO_UPDATE = 4;

    /* set while an update check request is running */
    private volatile boolean checkingUpdate = false;

    /**
     * Receives every state sent through returnState; while it is null, results are dropped.
     */
    private volatile CheckUpdateCallback mCheckUpdateCallback;

    /**
     * Created on the first getInstance call.
     */
    private static AppUpdateManager sInstance;

    /**
     * A new downloader is built by each downloadAndMerge call, and cancelDownload uses it, so
     * cancelDownload needs a download to have been started first.
     */
    private OkHttpDownloader.ProgressDownloader downloader;

    /**
     * Full patch size, taken only from the first onPreExecute after a reset (while it is still 0),
     * so a resumed download keeps the size of the whole file; while it is 0, progress is reported
     * as 0.
     */
    private long contentLength;

    /**
     * Bytes received across pauses: the bytes of the current attempt plus breakPoints.
     */
    private long totalBytes;

    /**
     * Byte offset to resume from; it is set by cancelDownload and passed to download, and it goes
     * back to 0, together with totalBytes and contentLength, when a download finishes.
     */
    private long breakPoints = 0;

    private boolean isDownloading = false;

    public interface CheckUpdateCallback {
        void checkUpdateSucc(int flag);
    }

    private AppUpdateManager() {
    }

    public static AppUpdateManager getInstance() {
        if (sInstance == null)
            sInstance = new AppUpdateManager();
        return sInstance;
    }

    public void setUpdateCallback(CheckUpdateCallback checkUpdateCallback) {
        this.mCheckUpdateCallback = checkUpdateCallback;
    }

    /**
     * The whole-APK branch returns after answering from a cached response, so the diff branch runs
     * only when whole updates are off or no whole response is cached yet. Cached answers only
     * report a state; dialogs open only from the request callbacks in update and diffUpdate.
     */
    public void checkUpdate(Context context) {
        if (FusionSdkContext.initResult == null) {
            returnState(NO_UPDATE);
            return;
        }

        if (!FusionSdkContext.initResult.isUpdate() && !FusionSdkContext.initResult.isDiffUpdate()) {
            /* no update */
            returnState(NO_UPDATE);
            return;
        }
        // wholeApk update
        if (FusionSdkContext.initResult.isUpdate()) {
            // Example: a cached is_update of "2" gives returnState(3) and opens no dialog.
            if (FusionSdkContext.checkUpdateRsp != null) {
                // checked
                String upState = FusionSdkContext.checkUpdateRsp.data.getIs_update();
                if ("0".equals(upState)) {
                    returnState(NO_UPDATE);

                } else if ("2".equals(upState)) {
                    returnState(FORCE_UPDATE);

                } else if ("1".equals(upState)) {
                    returnState(HAS_UPDATE);

                } else {
                    // 升级返回未知，都 返回无更新，请游戏自行处理
                    returnState(NO_UPDATE);

                }
                return;
            }
            // checkingUpdate is set in the request's onStart and cleared on completion or error.
            // The same flag guards both request kinds, so a running check of either kind stops
            // this call from starting another.
            if (!checkingUpdate) {
                update(context);
            }
        }
        // diff patch update
        if (FusionSdkContext.initResult.isDiffUpdate()) {
            if (FusionSdkContext.checkDiffUpdateRsp != null) {
                String upState = FusionSdkContext.checkDiffUpdateRsp.data.getIs_update();
                if ("0".equals(upState)) {
                    returnState(NO_UPDATE);

                } else if ("2".equals(upState)) {
                    returnState(FORCE_UPDATE);

                } else if ("1".equals(upState)) {
                    returnState(HAS_UPDATE);

                } else {
                    // 升级返回未知，都 返回无更新，请游戏自行处理
                    returnState(NO_UPDATE);

                }
                return;
            }
            if (!checkingUpdate) {
                diffUpdate(context);
            }
        }
    }

    /**
     * Requests the whole-APK check and caches the response in FusionSdkContext.checkUpdateRsp, so
     * later checkUpdate calls answer without a request. It then reports the state and, for "1" or
     * "2", opens the update dialog, forced for "2".
     */
    private void update(final Context context) {
        OkHttpAsyncTask<CheckUpdateResponse> request = new OkHttpAsyncTask<>(
                new IResponse<CheckUpdateResponse>() {
                    @Override
                    public void onStart() {
                        checkingUpdate = true;
                    }

                    @Override
                    public void onComplete(CheckUpdateResponse rsp) {
                        FusionSdkContext.checkUpdateRsp = rsp;
                        checkingUpdate = false;
                        String upState = FusionSdkContext.checkUpdateRsp.data.getIs_update();
                        if ("0".equals(upState)) {
                            returnState(NO_UPDATE);
                        } else if ("2".equals(upState)) {
                            returnState(FORCE_UPDATE);
                            showUpdate(context, true);
                        } else if ("1".equals(upState)) {
                            returnState(HAS_UPDATE);
                            showUpdate(context, false);
                        } else {
                            // 升级返回未知，都 返回无更新，请游戏自行处理
                            returnState(NO_UPDATE);
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Toast.makeText(context, Constant.Message.UPDATE_CHECK_FAIL, Toast.LENGTH_SHORT)
                                .show();
                        // the check failed: answer no update, a later checkUpdate asks again
                        checkingUpdate = false;
                        returnState(NO_UPDATE);
                    }
                }, CheckUpdateResponse.class, context);
        request.setCancelAble(false);
        request.execute(NetMsgHandler.createAppUpdateCheckRequest(context, AndroidUtil.getNetWorkType(context)));

    }

    /**
     * Same flow as update for the patch check, except the response is cached in checkDiffUpdateRsp
     * and the states "1" and "2" go on to showDiffUpdate, which checks the installed APK before
     * any dialog appears.
     */
    private void diffUpdate(final Context context) {
        OkHttpAsyncTask<CheckDiffUpdateResponse> request = new OkHttpAsyncTask<>(
                new IResponse<CheckDiffUpdateResponse>() {

                    @Override
                    public void onStart() {
                        checkingUpdate = true;
                    }

                    @Override
                    public void onComplete(CheckDiffUpdateResponse rsp) {
                        FusionSdkContext.checkDiffUpdateRsp = rsp;
                        checkingUpdate = false;
                        String upState = FusionSdkContext.checkDiffUpdateRsp.data.getIs_update();
                        if ("0".equals(upState)) {
                            returnState(NO_UPDATE);

                        } else if ("2".equals(upState)) {
                            returnState(FORCE_UPDATE);
                            showDiffUpdate(context, true);

                        } else if ("1".equals(upState)) {
                            returnState(HAS_UPDATE);
                            showDiffUpdate(context, false);

                        } else {
                            // 升级返回未知，都 返回无更新，请游戏自行处理
                            returnState(NO_UPDATE);
                        }
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Toast.makeText(context, Constant.Message.UPDATE_CHECK_FAIL, Toast.LENGTH_SHORT)
                                .show();
                        // the check failed: answer no update, a later checkUpdate asks again
                        checkingUpdate = false;
                        returnState(NO_UPDATE);
                    }
                }, CheckDiffUpdateResponse.class, context);
        request.setCancelAble(false);
        request.execute(NetMsgHandler.createAppDiffUpdateCheckRequest(context));
    }

    public void returnState(int flag) {
        if (mCheckUpdateCallback != null)
            mCheckUpdateCallback.checkUpdateSucc(flag);
    }

    /**
     * Fills the dialog with the title, remark and download URL of the cached response, or with
     * empty strings when nothing is cached.
     */
    public void showUpdate(Context context, boolean forceUpdate) {
        UpdateDialogActivity.showNoticeDialog(context, FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getTitle(),
                FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getRemark(),
                FusionSdkContext.checkUpdateRsp == null ? "" : FusionSdkContext.checkUpdateRsp.data.getUrl(), forceUpdate);
    }

    /**
     * 差分更新
     */
    public void showDiffUpdate(Context context, boolean forceUpdate) {
        String oldApkMd5 = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getMd5();// 当前包md5
        String newApkMd5 = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getMd5_new(); // 新包md5
        String apkFile = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getUrl(); // 新包下载路径(差分包)
        String updateMessage = FusionSdkContext.checkDiffUpdateRsp == null ? "" : FusionSdkContext.checkDiffUpdateRsp.data.getRemark(); // 提示语

        String oldApkPath = AndroidUtil.getSourceDir(context); // 获取当前安装包路径
        File oldApkFile = new File(oldApkPath);
        // The patch applies to one exact base APK, so the installed package's MD5 must match the
        // server's md5 field. On a mismatch a toast is shown and no dialog opens; when called from
        // diffUpdate, the state has already been reported by then.
        boolean isChkOld = Md5Util.checkMd5(oldApkFile, oldApkMd5);

        if (!isChkOld) {
            Toast.makeText(context, Constant.Message.UPDATE_VERIFY_FAIL, Toast.LENGTH_SHORT).show();
            return;
        }

        DiffUpdateDialogActivity.showDiffUpdateDialog(context, newApkMd5, apkFile, updateMessage, forceUpdate);
    }


    // 下载并merge
    public void downloadAndMerge(final Activity activity, String downLoadFileUrl, final String newApkMd5, final ApkDownloadCallback callback) {
        // The patch and the rebuilt APK use fixed names in the external cache dir, <package>.patch
        // and <package>.apk, so every download and merge uses the same two paths.
        final String cachePatchFile = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".patch";
        final String cacheApkFile = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".apk";
        File patchFile = new File(cachePatchFile);
        downloader = new OkHttpDownloader.ProgressDownloader(downLoadFileUrl, patchFile, new OkHttpDownloader.ProgressListener() {
            @Override
            public void update(long bytesRead, boolean done) {
                // Progress includes the bytes saved before a pause. Example: breakPoints 400,
                // bytesRead 100 and contentLength 1000 give totalBytes 500 and a progress of 50.
                totalBytes = bytesRead + breakPoints;
                if (callback != null)
                    callback.onProgress(contentLength > 0 ? (int) (totalBytes * 100 / contentLength) : 0);
                if (done) {
                    // finished: the next download starts afresh
                    breakPoints = totalBytes = contentLength = 0;
                    isDownloading = false;
                    if (callback != null)
                        callback.onDownloadSuccess();
                    // The merge starts only after the counters are reset and onDownloadSuccess has
                    // run, and it is posted to the activity's UI thread instead of being started
                    // inside the listener call.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PatchApkAsyncTask(activity, callback).execute(cachePatchFile, cacheApkFile, newApkMd5);
                        }
                    });
                }
            }

            @Override
            public void onPreExecute(long contentLength) {
                if (AppUpdateManager.this.contentLength == 0)
                    AppUpdateManager.this.contentLength = contentLength;
            }

            @Override
            public void onError(String msg) {
                // A failed download leaves breakPoints unchanged, so the next call resumes from
                // the last paused offset, not from where this attempt failed.
                isDownloading = false;
                if (callback != null)
                    callback.onFailure(msg);
            }
        });
        isDownloading = true;
        // Starts at breakPoints: 0 for a fresh download, or the offset saved by cancelDownload.
        downloader.download(breakPoints);
    }

    /**
     * Pauses the download and stores totalBytes as the resume offset for the next downloadAndMerge
     * call.
     */
    public void cancelDownload() {
        downloader.pause();
        breakPoints = totalBytes;
        isDownloading = false;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    // ui回调接口
    public interface ApkDownloadCallback {

        /**
         * Receives a whole percentage of contentLength, or 0 while the size is unknown.
         */
        void onProgress(int progress);

        void onDownloadSuccess();

        /**
         * Receives the path of the rebuilt APK.
         */
        void onMergeSuccess(String msg);

        /**
         * Receives the downloader's error text, or Constant.Message.UPDATE_PATCH_FAIL after a
         * failed merge or MD5 check.
         */
        void onFailure(String msg);

    }

    // 合并差分包
    public class PatchApkAsyncTask extends BaseAsyncTask<String, Void, String> {

        private Context mContext;

        private ApkDownloadCallback mCallback;

        /**
         * Expects execute(patchPath, outputApkPath, expectedMd5) in that order, as
         * downloadAndMerge passes them.
         */
        public PatchApkAsyncTask(Context context, ApkDownloadCallback callback) {
            super(context);
            this.mContext = context;
            this.mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(mContext, Constant.Message.UPDATE_PATCHING, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected String doInBackground(String... params) {
            super.doInBackground(params);
            int diffApkResult = -1;
            boolean isChkPatch = false;

            // The installed APK is the base the patch is applied to, the same file that
            // showDiffUpdate checked.
            String oldApkPath = AndroidUtil.getSourceDir(mContext);
            String newApkPath = params[1];
            String diffApkPath = params[0];
            String newApkMd5 = params[2];

            // 差分合并
            diffApkResult = PatchUtil.createPatch(oldApkPath, newApkPath, diffApkPath);
            // 校验合并后的apk md5
            isChkPatch = Md5Util.checkMd5(new File(newApkPath), newApkMd5);

            // The path is returned only when a callback is set, PatchUtil.createPatch returned 0
            // and the output's MD5 matches. Anything else yields null, which onPostExecute reports
            // as UPDATE_PATCH_FAIL.
            if (mCallback != null && (diffApkResult == 0) && isChkPatch) {
                return newApkPath;
            }
            if (mCallback != null) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (path != null) {
                if (mCallback != null)
                    mCallback.onMergeSuccess(path);
            } else {
                if (mCallback != null)
                    mCallback.onFailure(Constant.Message.UPDATE_PATCH_FAIL);
            }
        }

    }
}
