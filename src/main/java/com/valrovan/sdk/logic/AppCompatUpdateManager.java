/*
 * Drives an in-app update flow. It gets or reuses a server update check, picks a path by update
 * type, downloads a package that can resume, checks its MD5 and, for incremental updates, rebuilds
 * a full APK from the installed one. One shared instance holds the current state code and the
 * active DownloadTask. Every state change goes through changeState, which tells the optional
 * CompatUpdateListener. checkUpdate leads to parseUpdate, which fills the DownloadTask and then
 * either shows a dialog or starts the download; a finished download runs complate, which passes
 * the checked file to an InstallTask. checkState reports whether the game may go on and shows the
 * dialog that fits the current state again.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.sdk.common.FusionSdkContext;
import com.valrovan.sdk.common.IResponse;
import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.AndroidUtil;
import com.valrovan.sdk.util.LogUtil;
import com.valrovan.sdk.util.Md5Util;
import com.valrovan.sdk.util.ResourcesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONObject;

public class AppCompatUpdateManager {

    private static final String TAG = "AppCompatUpdateManager";
    /**
     * When a download resumes, the saved offset is moved back by 10240 bytes and floored at 0. For
     * example, a saved 50000 resumes at 39760 and a saved 5000 resumes at 0.
     */
    private static final long BREAK_POINT_LAGS = 1024 * 10;    // 断点偏移值，读取断点时回退该长度
    /**
     * 小于3M无需确认直接下载
     */
    private static final int DIFF_CONFIRM = 1024 * 1024 * 3;

    /**
     * 不升级
     */
    public static final String NO_UPDATE = "0";
    /**
     * 修复升级
     */
    public static final String PATCH_UPDATE = "1";
    /**
     * 增量升级
     */
    public static final String DIFF_UPDATE = "2";
    /**
     * 全量升级
     */
    public static final String FULL_UPDATE = "3";
    /**
     * 浏览器升级
     */
    public static final String BROWSER_UPDATE = "4";
    /**
     * Created lazily by getInstance. Its state and DownloadTask are shared by every caller.
     */
    private static AppCompatUpdateManager sInstance;
    /**
     * Codes 1 to 10 are in-progress or successful stages; 101, 401, 602, 603 and 999 are failures.
     * checkUpdate depends on this split to decide whether a new check may run.
     */
    public static final int STATE_CHECKING = 1;
    public static final int STATE_CHECK_FAIL = 101;
    public static final int STATE_CONFIRM = 2;
    public static final int STATE_INSTALL = 3;
    public static final int STATE_UPDATING = 4;
    public static final int STATE_DOWNLOAD_FAIL = 401;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_LOADING = 6;
    public static final int STATE_COMPLATE = 10;
    public static final int STATE_MD5_FAIL = 602;
    public static final int STATE_LOAD_FAIL = 603;
    public static final int STATE_ERROR = 999;

    // 当前状态
    private volatile int mUpdateState = 0;
    // 下载任务
    private DownloadTask mDownloader;

    /**
     * Optional. It gets every state change and the download progress.
     */
    private CompatUpdateListener mUpdateListener;

    public void setUpdateListener(CompatUpdateListener listener) {
        mUpdateListener = listener;
    }

    public int getState() {
        return mUpdateState;
    }

    /**
     * Stores the new state before notifying, so a listener that calls getState inside
     * onStateChanged sees the new value. The listener runs on the calling thread.
     */
    public void changeState(int state) {
        mUpdateState = state;
        LogUtil.Info.i(TAG, "changeState=" + state);
        if (mUpdateListener != null) {
            mUpdateListener.onStateChanged(state);
        }
    }

    public DownloadTask getDownloader() {
        return mDownloader;
    }

    public static AppCompatUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppCompatUpdateManager();
        }
        return sInstance;
    }

    private AppCompatUpdateManager() {

    }

    /**
     * 检查更新状态
     * 返回false阻止进入游戏
     */
    public boolean checkState(final Context context) {
        // With no stored check result, or with is_force equal to "0", the game may go on.
        // parseUpdate sets is_force to "0" for unknown types so that they pass here.
        if (FusionSdkContext.checkCompatUpdateRsp == null || FusionSdkContext.checkCompatUpdateRsp.data.getIs_force().equals(NO_UPDATE)) {
            return true;
        }
        // 查找更新类型
        String type = FusionSdkContext.checkCompatUpdateRsp.data.getUpdate_type();
        // Once the work is done, a patch update shows a toast and restarts the app after 2000 ms.
        // Diff and full updates offer the APK named after the download's md5 for install;
        // getSaveFile creates it empty if it is missing.
        if (mUpdateState == STATE_COMPLATE) {
            if (PATCH_UPDATE.equals(type)) {
                Toast.makeText(context, ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnfusion_update_restart")), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.restartSelf(context);
                    }
                }, 2000);
            } else if (DIFF_UPDATE.equals(type)) {
                CompatUpdateDialogActivity.showInstallDialog(context, mDownloader.title, mDownloader.remark,
                        true, getSaveFile(mDownloader.md5, "apk").getAbsolutePath());
            } else if (FULL_UPDATE.equals(type)) {
                CompatUpdateDialogActivity.showInstallDialog(context, mDownloader.title, mDownloader.remark,
                        true, getSaveFile(mDownloader.md5, "apk").getAbsolutePath());
            } else if (BROWSER_UPDATE.equals(type)) {
                // 浏览器更新之后的状态
                CompatUpdateDialogActivity.showConfirmDialog(context, BROWSER_UPDATE, mDownloader.title,
                        mDownloader.remark, true, mDownloader.fullUrl);
            }
        } else if (mUpdateState == STATE_UPDATING || mUpdateState == STATE_DOWNLOAD_FAIL
                  || mUpdateState == STATE_LOADING || mUpdateState == STATE_LOAD_FAIL
                  || mUpdateState == STATE_MD5_FAIL || mUpdateState == STATE_ERROR) {
            // 下载过程中恢复显示，则显示进度界面
            CompatUpdateDialogActivity.showUpdateDialog(
                    context, type, mDownloader.title, mDownloader.remark, true, mDownloader.fullUrl);
        }
        // Every path past the first check returns false. This includes states such as CONFIRM,
        // PAUSE or CHECK_FAIL, which show nothing here.
        return false;
    }

    /**
     * Runs only when init succeeded and asked for updates. A stored response is parsed again
     * without a network call; otherwise the check request is sent and its result is stored in
     * FusionSdkContext before parsing.
     */
    public void checkUpdate(final Context context) {
        if (FusionSdkContext.initResult == null) {
            return;
        }
        // 是否检查更新
        if (!FusionSdkContext.initResult.isUpdate()) {
            // 不检查更新直接进入游戏
            return;
        }
        // 如果已经请求过更新，就不用再发送请求，直接解析更新就行
        if (mUpdateState > 0 && mUpdateState <= STATE_COMPLATE) {
            // 已经检查过更新，本次不检查了
            return;
        }
        // The guard above lets only state 0 and the failure codes (all above 10) through. So a
        // call after, for example, STATE_DOWNLOAD_FAIL (401) parses the cached response again and
        // restarts the flow.
        if (FusionSdkContext.checkCompatUpdateRsp != null) {
            parseUpdate(context, FusionSdkContext.checkCompatUpdateRsp);
        } else {
            // 第一次检查
            OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<>(new IResponse<CheckCompatUpdateResponse>() {
                @Override
                public void onStart() {
                    changeState(STATE_CHECKING);
                }

                @Override
                public void onComplete(CheckCompatUpdateResponse checkCompatUpdateResponse) {
                    // Stored before parsing so that later checkUpdate and checkState calls, and
                    // the unknown-type branch of parseUpdate, read this same response.
                    FusionSdkContext.checkCompatUpdateRsp = checkCompatUpdateResponse;
                    parseUpdate(context, checkCompatUpdateResponse);
                }

                @Override
                public void onError(ValroVanFusionException e) {
                    changeState(STATE_CHECK_FAIL);
                }
            }, CheckCompatUpdateResponse.class, context);
            okHttpAsyncTask.setCancelAble(false);
            okHttpAsyncTask.execute(NetMsgHandler.createAppCompatUpdateCheckRequest(
                    context, AndroidUtil.getNetWorkType(context)));
        }
    }

    /**
     * Enters STATE_CONFIRM and replaces any previous DownloadTask with one built from the
     * response, dropping the earlier task. md5 and length describe the file at url, while fullMd5
     * is the expected hash of the APK rebuilt from a diff.
     */
    private void parseUpdate(final Context context, CheckCompatUpdateResponse response) {
        changeState(STATE_CONFIRM);
        mDownloader = new DownloadTask();
        mDownloader.context = context;
        mDownloader.md5 = response.data.getMd5();
        mDownloader.url = response.data.getUrl();
        mDownloader.length = response.data.getLength();
        mDownloader.title = response.data.getTitle();
        mDownloader.remark = response.data.getRemark();
        mDownloader.fullUrl = response.data.getFull_url();
        mDownloader.fullMd5 = response.data.getFull_md5();
        final String type = response.data.getUpdate_type();
        // Only "1" counts as forced. The flag is passed to the dialogs.
        final boolean force = "1".equals(response.data.getIs_force());

        // 即使不更新也给游戏传递强制更新信息
        JSONObject rst = new JSONObject();
        // Reports is_update "1" with the raw is_force for every type, including types that end up
        // not updating.
        try {
            rst.put("is_update", "1");
            rst.put("is_force", response.data.getIs_force());
            LogUtil.i(TAG, "CheckUpdate=" + rst.toString());
            CallbackHandler.compatCallback("valrovan", "CheckUpdate", "checkUpdate", rst);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InstallTask installTask = new InstallTask();
        installTask.context = context;
        // Looks for an APK named after the download's md5, left by an earlier run.
        installTask.file = getFileInSavePath(mDownloader.md5 + ".apk");

        if (PATCH_UPDATE.equals(type)) {
            mDownloader.patchUpdate();
        } else if (DIFF_UPDATE.equals(type)) {
            // 判断本地是否已下载新版本，覆盖安装
            if (installTask.file.exists()) {
                // A diff-built APK is checked against fullMd5 because it is the patched result,
                // not the downloaded file.
                if (installTask.checkMd5(mDownloader.fullMd5)) {
                    // 安装更新包
                    changeState(STATE_INSTALL);
                    CompatUpdateDialogActivity.showInstallDialog(context, mDownloader.title, mDownloader.remark, force,
                            installTask.file.getAbsolutePath());
                    return;
                } else {
                    // md5验证失败，删除重下
                    changeState(STATE_MD5_FAIL);
                    installTask.file.delete();
                }
            }
            // DIFF_CONFIRM is 3145728 bytes. A length of 2000000 downloads at once; a larger one
            // also does when is_confirm is "0", and otherwise the user is asked first.
            if (mDownloader.length < DIFF_CONFIRM || "0".equals(response.data.getIs_confirm())) {
                // 小于3M无需确认直接下载
                // is_confirm控制是否需要确认
                mDownloader.diffUpdate();
            } else {
                CompatUpdateDialogActivity.showConfirmDialog(context, DIFF_UPDATE, mDownloader.title,
                        mDownloader.remark, force, mDownloader.fullUrl);
            }
        } else if (FULL_UPDATE.equals(type)) {
            // 判断本地是否已下载新版本，覆盖安装
            if (installTask.file.exists()) {
                // A full download is renamed unchanged, so its APK is checked against md5 itself.
                if (installTask.checkMd5(mDownloader.md5)) {
                    // 安装更新包
                    changeState(STATE_INSTALL);
                    CompatUpdateDialogActivity.showInstallDialog(context, mDownloader.title, mDownloader.remark, force,
                            installTask.file.getAbsolutePath());
                    return;
                } else {
                    // md5验证失败，删除重下
                    changeState(STATE_MD5_FAIL);
                    installTask.file.delete();
                }
            }
            // Full updates ask for confirmation unless is_confirm is "0", whatever their size.
            if (!"0".equals(response.data.getIs_confirm())) {
                // is_confirm控制是否需要确认
                CompatUpdateDialogActivity.showConfirmDialog(context, FULL_UPDATE, mDownloader.title,
                        mDownloader.remark, force, mDownloader.fullUrl);
            } else {
                // 不需要确认就直接更新
                mDownloader.fullUpdate();
            }
        } else if (BROWSER_UPDATE.equals(type)) {
            // Browser updates only show a dialog with fullUrl. Any other type sets is_force to "0"
            // on the stored response, so checkState lets the game go on.
            CompatUpdateDialogActivity.showConfirmDialog(context, BROWSER_UPDATE, mDownloader.title,
                    mDownloader.remark, force, mDownloader.fullUrl);
        } else {
            // 保险起见，支持其他类型不升级
            FusionSdkContext.checkCompatUpdateRsp.data.setIs_force("0");
        }
    }

    private File getSavePath() {
        // An update folder under external storage, created on every call; the result of mkdirs is
        // ignored.
        File file = new File(Environment.getExternalStorageDirectory(), "valrovan/update");
        file.mkdirs();
        return file;
    }

    private File getFileInSavePath(String fileName) {
        // getName strips any directory part, so "a/b.apk" becomes "b.apk" inside the update
        // folder.
        return new File(getSavePath(), new File(fileName).getName());
    }

    /**
     * Creates an empty file if it is missing, so callers get a path that exists. IOExceptions are
     * only printed.
     */
    private File getSaveFile(String md5, String type) {
        File file = getFileInSavePath(md5 + "." + type);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // 获取缓存文件
    private File getCacheFile(String md5) {
        // Holds the 8-byte resume offset. It is also created empty when missing, and an empty
        // cache means a resume from 0.
        File file = getFileInSavePath(md5 + ".downloading");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Holds the parameters of one update, set by parseUpdate, and the current downloader. The
     * three update methods follow one pattern and differ only in the save extension (source,
     * patch, apk) and the type passed to complate.
     */
    public class DownloadTask {
        Context context;
        OkHttpDownloader.ProgressDownloader downloader;
        String md5;
        String url;
        long length;
        String title;
        String remark;
        String fullUrl;
        String fullMd5;

        public void fullUpdate() {
            changeState(STATE_UPDATING);
            final File file = getSaveFile(md5, "source");
            // 恢复检查
            long breakPoint = getBreakPoint(getCacheFile(md5));
            OkHttpDownloader.ProgressListener listener = getDefaultProgressListener(file, FULL_UPDATE, breakPoint);
            downloader = new OkHttpDownloader.ProgressDownloader(url, file, listener);
            // A file already at the expected length with an empty cache counts as finished,
            // because complate clears the cache by deleting it. A fresh start fails this test
            // because getSaveFile leaves a zero-length file.
            if (file.length() == length && getCacheFile(md5).length() == 0) {
                // 已经下载完成，直接校验
                complate(FULL_UPDATE, file);
            } else {
                // 根据已下载的偏移继续下载
                downloader.download(breakPoint);
            }
        }

        public void diffUpdate() {
            changeState(STATE_UPDATING);
            final File file = getSaveFile(md5, "patch");
            // 恢复检查
            long breakPoint = getBreakPoint(getCacheFile(md5));
            OkHttpDownloader.ProgressListener listener = getDefaultProgressListener(file, DIFF_UPDATE, breakPoint);
            downloader = new OkHttpDownloader.ProgressDownloader(url, file, listener);
            if (file.length() == length && getCacheFile(md5).length() == 0) {
                // 已经下载完成，直接校验
                complate(DIFF_UPDATE, file);
            } else {
                // 根据已下载的偏移继续下载
                downloader.download(breakPoint);
            }
        }

        /**
         * 弹出浏览器节点升级
         */
        public void browserUpdate(String url) {
            // Opens url with ACTION_VIEW through the stored context. The state is left unchanged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

        public void patchUpdate() {
            changeState(STATE_UPDATING);
            // Patch packages are saved as md5.apk, not in an intermediate format.
            final File file = getSaveFile(md5, "apk");
            // 恢复检查
            long breakPoint = getBreakPoint(getCacheFile(md5));
            OkHttpDownloader.ProgressListener listener = getDefaultProgressListener(file, PATCH_UPDATE, breakPoint);
            downloader = new OkHttpDownloader.ProgressDownloader(url, file, listener);
            if (file.length() == length && getCacheFile(md5).length() == 0) {
                // 已经下载完成，直接校验
                complate(PATCH_UPDATE, file);
            } else {
                // 根据已下载的偏移继续下载
                downloader.download(breakPoint);
            }
        }

        private OkHttpDownloader.ProgressListener getDefaultProgressListener(
                final File file, final String updateType, final long breakPoint) {
            OkHttpDownloader.ProgressListener listener = new OkHttpDownloader.ProgressListener() {

                private RandomAccessFile breakpointFile;

                @Override
                public void update(long bytesRead, boolean done) {
                    // Progress counts from the resume offset. For example, breakPoint 39760 and
                    // bytesRead 1000 report and save 40760.
                    long start = bytesRead + breakPoint;
                    if (done) {
                        // The cache handle is closed before complate deletes the cache file.
                        closeBreakpoint();
                        complate(updateType, file);
                    } else {
                        if (mUpdateListener != null) {
                            mUpdateListener.onDownloadProgress(start, length);
                        }
                        writeBreakpoint(start);
                    }
                    LogUtil.Data.i(TAG, "downloading: " + start);
                }

                @Override
                public void onError(String msg) {
                    changeState(STATE_DOWNLOAD_FAIL);
                    closeBreakpoint();
                }

                // Opens the cache once per listener in "rwd" mode, so each offset write reaches
                // storage synchronously. If opening fails, the exception is printed and
                // breakpointFile stays null.
                @Override
                public void onPreExecute(long fileSize) {
                    try {
                        if (breakpointFile == null) {
                            // 支持断点的文件下载
                            breakpointFile = new RandomAccessFile(getCacheFile(md5), "rwd");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void writeBreakpoint(long start) {
                    try {
                        // Always overwrites offset 0, so the cache holds a single big-endian long,
                        // the format getBreakPoint reads.
                        breakpointFile.seek(0);
                        breakpointFile.writeLong(start);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                private void closeBreakpoint() {
                    try {
                        if (breakpointFile != null) {
                            breakpointFile.close();
                        }
                    } catch (Exception e) {
                    }
                }
            };
            return listener;
        }

        /**
         * Stops the transfer. Calling an update method again builds a new downloader and continues
         * from the saved offset.
         */
        public void pause() {
            downloader.pause();
            changeState(STATE_PAUSE);
        }

        /**
         * Deletes the resume cache first, then checks the downloaded file against md5. On a
         * mismatch the file is deleted so the next attempt starts over; otherwise it goes to the
         * install step for its type.
         */
        public void complate(String type, File updatedFile) {
            getCacheFile(md5).delete();
            InstallTask installTask = new InstallTask();
            installTask.context = context;
            installTask.file = updatedFile;
            if (!installTask.checkMd5(md5)) {
                // md5验证失败，删除重下
                changeState(STATE_MD5_FAIL);
                updatedFile.delete();
                return;
            }
            if (FULL_UPDATE.equals(type)) {
                installTask.loadFull();
            } else if (DIFF_UPDATE.equals(type)) {
                installTask.loadDiff(fullMd5);
            } else if (PATCH_UPDATE.equals(type)) {
                installTask.loadPatch();
            }
        }

        // 读取断点信息
        private long getBreakPoint(File cacheFile) {
            // Reads the whole cache and takes its first 8 bytes as the offset. An empty or short
            // file makes getLong throw; the exception is swallowed and the result is 0.
            FileInputStream iStream = null;
            long start = 0;
            try {
                iStream = new FileInputStream(cacheFile);
                int len = (int) cacheFile.length();
                byte[] bt = new byte[len];
                iStream.read(bt);
                ByteBuffer buffer = ByteBuffer.allocate(len);
                buffer.put(bt);
                ((Buffer) buffer).flip();
                start = Math.max(0, buffer.getLong() - BREAK_POINT_LAGS);
            } catch (Exception e) {
            } finally {
                try {
                    if (iStream != null) {
                        iStream.close();
                    }
                } catch (IOException e) {
                }
            }
            return start;
        }

    }

    /**
     * Turns a checked download held in file into its final form. Each load method passes through
     * STATE_LOADING and ends in a completion or failure state.
     */
    class InstallTask {
        Context context;
        File file;    // 源文件

        public boolean checkMd5(String originMd5) {
            return Md5Util.checkMd5(file, originMd5);
        }

        public void loadFull() {
            changeState(STATE_LOADING);
            // Strips the last extension, so "abc.source" gives "abc" and the APK is named after
            // the download's md5.
            String root = file.getName().substring(0, file.getName().lastIndexOf("."));
            file.renameTo(getSaveFile(root, "apk"));
            changeState(STATE_COMPLATE);
            file.delete();
        }

        public void loadDiff(String originMd5) {
            changeState(STATE_LOADING);
            String root = file.getName().substring(0, file.getName().lastIndexOf("."));
            File newFile = getSaveFile(root, "apk");
            // Combines the installed APK at its source dir with the downloaded patch into newFile.
            // Success needs a return of 0 and an existing newFile.
            int ret = PatchUtil.createPatch(AndroidUtil.getSourceDir(context),
                    newFile.getAbsolutePath(), file.getAbsolutePath());
            if (ret == 0 && newFile.exists()) {
                // MD5校验
                if (Md5Util.checkMd5(newFile, originMd5)) {
                    changeState(STATE_COMPLATE);
                } else {
                    changeState(STATE_MD5_FAIL);
                    newFile.delete();
                }
            } else {
                changeState(STATE_LOAD_FAIL);
                newFile.delete();
            }
            file.delete();
        }

        /**
         * Changes nothing in the file: it reports loading and then complete at once, and deletes
         * the downloaded file. checkState then restarts the app for patch updates.
         */
        public void loadPatch() {
            changeState(STATE_LOADING);
            changeState(STATE_COMPLATE);
            file.delete();
        }
    }

    /**
     * Progress is given in bytes including the resume offset, against the length the server
     * reported.
     */
    public interface CompatUpdateListener {

        public void onStateChanged(int state);

        public void onDownloadProgress(long downloaded, long size);
    }

}
