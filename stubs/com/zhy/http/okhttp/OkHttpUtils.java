// Stand-in for okhttputils (com.zhy.http.okhttp, not served by Maven Central), built on the real
// OkHttp 3.14.9. Written from the app's calls (DownloadUtil, DownloadIntentService):
// OkHttpUtils.get().url(u).build().execute(callback) sends the GET asynchronously and delivers
// every callback on the main thread. If the system property "wxfacepay.server" is set (e.g.
// http://127.0.0.1:8089), the scheme, host and port of each URL are replaced by it, as the app's
// RetrofitManager does for its own requests; path and query are kept.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final String SERVER_PROPERTY = "wxfacepay.server";
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Runs the callback code on the main thread.
     */
    public void runOnMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * The URL with scheme/host/port taken from "wxfacepay.server" when that property is set.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (httpUrl == null || target == null) {
            return url;
        }
        return httpUrl.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
