/*
 * Downloads a URL into a local file on a background thread, resuming from a given byte offset. A
 * ProgressDownloader holds the URL, the target file and the listener. download sends a GET with a
 * Range header through one shared OkHttp client, and the response callback streams the body into
 * the file from that offset while reporting progress. pause cancels the call that was started
 * last, and each error path checks the cancel flag so that a pause is not reported as an error.
 */
package com.valrovan.sdk.oknet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 支持断点续传的文件下载（Range: bytes=N-）
 */
public class OkHttpDownloader {
    /**
     * One client is shared by all downloaders, so they reuse its connection pool and threads.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface ProgressListener {
        /**
         * @param bytesRead 本次下载已读取的字节数（不含断点之前的部分）
         * @param done      是否下载完成
         */
        void update(long bytesRead, boolean done);

        void onError(String msg);

        /**
         * @param contentLength 本次响应的长度（断点之后剩余的部分）
         */
        void onPreExecute(long contentLength);
    }

    public static class ProgressDownloader {
        private final String mUrl;
        private final File mDest;
        private final ProgressListener mListener;
        /**
         * Replaced on each download call, so pause only cancels the most recent request.
         */
        private Call mCall;

        public ProgressDownloader(String url, File dest, ProgressListener listener) {
            mUrl = url;
            mDest = dest;
            mListener = listener;
        }

        /**
         * 异步下载，从 startPoint 处继续写入目标文件。
         */
        public void download(final long startPoint) {
            // For startPoint 1000 the header reads "bytes=1000-", asking for everything from byte
            // 1000 on; a startPoint of 0 asks for the whole file.
            Request request = new Request.Builder().url(mUrl)
                    .header("Range", "bytes=" + startPoint + "-").build();
            mCall = sClient.newCall(request);
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        mListener.onError(String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // This callback runs on an OkHttp worker thread, so every listener method
                        // is invoked off the main thread.
                        save(response, startPoint);
                    } catch (IOException e) {
                        if (!call.isCanceled()) {
                            mListener.onError(String.valueOf(e.getMessage()));
                        }
                    } finally {
                        // Closing here releases the connection whether save finished, returned
                        // early or threw.
                        response.close();
                    }
                }
            });
        }

        /**
         * 暂停（取消当前请求），不回调 onError。
         */
        public void pause() {
            if (mCall != null) {
                mCall.cancel();
            }
        }

        private void save(Response response, long startPoint) throws IOException {
            // A non-2xx status reports "HTTP <code>" and writes nothing; onPreExecute is not
            // called in that case.
            if (!response.isSuccessful()) {
                mListener.onError("HTTP " + response.code());
                return;
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length.
            mListener.onPreExecute(body.contentLength());
            long total = 0;
            try (InputStream in = body.byteStream();
                 RandomAccessFile out = new RandomAccessFile(mDest, "rw")) {
                // Mode "rw" keeps the existing bytes, so data already on disk before startPoint
                // stays and new bytes overwrite from there on.
                out.seek(startPoint);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    total += n;
                    // total counts only this session: resuming at 1000 and reading 500 more bytes
                    // reports 500, not 1500.
                    mListener.update(total, false);
                }
            }
            // Reached only when the loop ends normally; a cancel during reading throws and skips
            // this final done call.
            mListener.update(total, true);
        }
    }
}
