/*
 * download only stores the target; each onStart then flags any earlier run as stopped, creates a
 * fresh stop flag and queues a new run on the shared single thread. A run resumes from the partial
 * file, appending on 206 or overwriting on 200, and posts throttled progress. It ends with
 * onSuccess, with onFailure, or, when stopped, with no callback at all. Each run keeps its own
 * flag, so stopping an old run never stops a newer one.
 */
package com.talroto.sdk.http.api.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talroto.sdk.http.api.listener.OnDownloadListener;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.SDKUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Resumable download into SDKUtils.getSDPath + name. onStart continues from the length already on
 * disk (Range request); onPause stops the copy loop. Callbacks run on the main looper.
 */
public class FTDownloadUtil {
    // one download at a time, so a resumed run starts after the paused one has stopped writing
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Milliseconds, for the connect and for each read.
     */
    private static final int TIMEOUT = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String url;
    private String name;
    private OnDownloadListener listener;
    /**
     * Only the latest run's flag; volatile because onPause and onStart may read it from another
     * thread than the one that set it.
     */
    private volatile AtomicBoolean stopFlag;

    /**
     * Nothing is fetched here; onStart must follow, and it reads these fields. The listener must
     * not be null, because the posted callbacks call it unchecked.
     */
    public void download(Context ctx, String url, String name, OnDownloadListener listener) {
        this.context = ctx;
        this.url = url;
        this.name = name;
        this.listener = listener;
    }

    public void onStart() {
        // Stops a copy loop that is still running at its next check, freeing the single executor
        // thread for the run queued below.
        onPause();
        final AtomicBoolean stop = new AtomicBoolean(false);
        stopFlag = stop;
        // Plain concatenation, so getSDPath must return a path ending in a separator.
        final File target = new File(SDKUtils.getSDPath(context) + name);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    load(target, stop);
                } catch (IOException e) {
                    LogUtil.e("download failed: " + e);
                    // Errors raised after the run was stopped are only logged, since the caller
                    // already asked it to stop.
                    if (!stop.get()) {
                        postFailure(-1, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    public void onPause() {
        AtomicBoolean stop = stopFlag;
        if (stop != null) {
            stop.set(true);
        }
    }

    private void load(final File target, AtomicBoolean stop) throws IOException {
        // A run that waited in the queue may already have been cancelled by a later onStart or
        // onPause.
        if (stop.get()) {
            return;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The bytes already on disk become the resume offset: 1,000,000 bytes sends
        // "bytes=1000000-".
        long existing = target.exists() ? target.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int status = conn.getResponseCode();
            // Any other status is reported with the server's reason phrase, or "HTTP <status>"
            // when that is empty.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                String msg = conn.getResponseMessage();
                postFailure(status, msg == null || msg.isEmpty() ? "HTTP " + status : msg);
                return;
            }
            // 200 means the server sent the whole file, ignoring or not receiving a Range, so the
            // file is rewritten from byte zero; 206 appends.
            boolean append = status == HttpURLConnection.HTTP_PARTIAL;
            long downloaded = append ? existing : 0;
            long length = conn.getContentLengthLong();
            // With 1,000,000 bytes on disk and a 206 Content-Length of 500,000, total is
            // 1,500,000. An unknown length gives -1.
            final long total = length < 0 ? -1 : downloaded + length;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                int lastPercent = -1;
                long lastPosted = 0;
                int n;
                // The flag is checked before each read, so a pause takes effect after at most one
                // more 8 KB chunk, plus any read that is already blocking.
                while (!stop.get() && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    downloaded += n;
                    // The long multiplication avoids overflow: 750,000 of 1,500,000 gives 50. With
                    // an unknown total the percent stays 0.
                    int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    // one progress call per percent step (or per 64 KB when the size is unknown)
                    if (percent != lastPercent || downloaded - lastPosted >= 65536) {
                        lastPercent = percent;
                        lastPosted = downloaded;
                        postLoading(downloaded, total, percent);
                    }
                }
            } finally {
                // Both streams are closed even when a write throws.
                out.close();
                in.close();
            }
            // After a pause the partial file stays on disk, and the next onStart resumes from its
            // length.
            if (stop.get()) {
                LogUtil.i("download paused at " + downloaded);
                return;
            }
            // A body shorter than the known length is a failure; with an unknown length, any end
            // of stream counts as success.
            if (total > 0 && downloaded < total) {
                postFailure(-1, "download incomplete: " + downloaded + "/" + total);
                return;
            }
            // Posted after the streams are closed, so the file is complete on disk when the
            // listener receives it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(target);
                }
            });
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Each update is a separate main-thread post carrying its own captured values.
     */
    private void postLoading(final long downloaded, final long total, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoading(downloaded, total, percent);
            }
        });
    }

    private void postFailure(final int status, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(status, msg);
            }
        });
    }
}
