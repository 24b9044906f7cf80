/*
 * Downloads a URL into a file under external storage on OkHttp's background threads, reporting
 * progress, success or failure through OnDownloadListener. get() lazily creates one shared
 * instance that holds a single OkHttpClient. download enqueues a call and stores it in mCall so
 * downloadCancel can cancel it. A file that already exists under the target name is reported as
 * finished without reading the response.
 */
package com.renberia.watch.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Created on the first get() call and reused afterwards.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    private static final int MAX = 1024 * 1024 * 100;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        okHttpClient = builder.build();
    }

    private String getDiskCacheDir(Context context) {
        final String cachePath;
        // Uses the app's external cache when external storage is mounted or not removable, and the
        // internal cache directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Only the most recently started call is kept, so downloadCancel stops that one download
     * alone.
     */
    private Call mCall;

    /**
     * @param fileDir  储存下载文件的目录
     * @param url      下载连接
     * @param fileName 下载文件名
     * @param listener 下载监听
     */
    public void download(String fileDir, final String url, String fileName, final OnDownloadListener listener) {
        // fileDir is appended as plain text to the external storage root, so it needs its own
        // leading separator, for example /apk.
        final String destFileDir = Environment.getExternalStorageDirectory() + fileDir;

        final Request request = new Request.Builder().url(url).build();

        mCall = okHttpClient.newCall(request);
        // The callbacks below run on an OkHttp worker thread, not the main thread, so listeners
        // must switch threads before touching views.
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                File dir = new File(destFileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                // An existing file is treated as complete: progress 100 and success are sent, and
                // the response is closed unread. This relies on failed downloads deleting their
                // partial file in the catch below.
                if (file.exists()) {
                    response.close();
                    listener.onDownloading(100);
                    listener.onDownloadSuccess(file);
                    return;
                }
                try {
                    is = response.body().byteStream();
                    // A non-success status is turned into an IOException so it takes the same
                    // delete-and-fail path as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The percent of contentLength received so far; for example, 2048 of 8192
                        // bytes gives 25.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any failure, including an IOException from a cancelled call, removes the
                    // partial file. This keeps a later attempt from mistaking it for a finished
                    // download.
                    file.delete();
                    listener.onDownloadFailed(e);
                } finally {
                    // Each stream is closed in its own try, so an error closing one still lets the
                    // other close.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 取消下载
     */
    public void downloadCancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    //下载回调接口
    public interface OnDownloadListener {
        void onDownloadSuccess(File destFile);

        /**
         * Receives a whole percent computed from the bytes written so far.
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
