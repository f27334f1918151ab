// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by Maven Central), built on
// the real OkHttp 3.14.9. Written from the app's use (BaseApplication.getProxy(ctx).getProxyUrl(url)
// whose result goes to VideoView.setVideoPath), not from the library's source. There is no local
// proxy server: getProxyUrl(url) returns the file:// URI of the cached copy once it is complete,
// and otherwise returns the original URL (the player streams it) and starts one background
// download of it into <app cache dir>/video-cache/, so a later call plays from the cache. Cached
// files are named by the MD5 of the URL; a partial download is kept as .download and renamed when
// complete. Non-http(s) URLs are returned as they are.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File mCacheDir;
    private final OkHttpClient mClient = new OkHttpClient();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-cache");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Set<String> mDownloading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        startDownload(url, cached);
        return url;
    }

    /**
     * Stops the downloads in progress; their partial files stay and are started over next time.
     */
    public void shutdown() {
        mExecutor.shutdownNow();
    }

    private synchronized void startDownload(final String url, final File target) {
        if (mExecutor.isShutdown() || !mDownloading.add(url)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, target);
                } catch (IOException e) {
                    Log.e(TAG, "caching " + url + " failed: " + e);
                } finally {
                    synchronized (HttpProxyCacheServer.this) {
                        mDownloading.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url, File target) throws IOException {
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            throw new IOException("cannot create " + mCacheDir);
        }
        File partial = new File(target.getPath() + ".download");
        Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(partial);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("stopped");
                    }
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
            long expected = body.contentLength();
            if (expected >= 0 && partial.length() != expected) {
                throw new IOException("incomplete: " + partial.length() + " of " + expected);
            }
        } finally {
            response.close();
        }
        if (!partial.renameTo(target)) {
            throw new IOException("cannot rename " + partial);
        }
        Log.i(TAG, "cached " + url + " as " + target.getName());
    }

    private File cacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            name = String.valueOf(url.hashCode());
        }
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return new File(mCacheDir, name);
    }
}
