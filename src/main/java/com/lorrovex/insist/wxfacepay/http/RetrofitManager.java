/*
 * Builds one shared Retrofit instance over an OkHttp client with 30-second timeouts, Gson
 * conversion and RxJava2 call adapters. Every request passes through an interceptor that reads the
 * url_name header, swaps in the scheme, host and port of the matching base address, strips the
 * header, and then applies the optional server override. rewriteUrl applies the same override to a
 * plain URL string outside Retrofit. toSubscribe runs an observable on the IO scheduler and
 * delivers its results on the Android main thread.
 */
package com.lorrovex.insist.wxfacepay.http;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 管理类。
 * 接口上的 url_name 头（main / pay / vip）决定请求发往哪个地址。
 * 设置了系统属性 wxfacepay.server（如 http://127.0.0.1:8089）时，所有请求都改发到该地址，路径和参数不变。
 */
public class RetrofitManager {

    private static final int DEFAULT_TIMEOUT = 30;
    private static final String URL_NAME = "url_name";
    private static final String SERVER_PROPERTY = "wxfacepay.server";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RetrofitManager mInstance;
    private Retrofit mRetrofit;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new BaseUrlInterceptor())
                .build();
        // BASE_URL is only the default; the interceptor can still change the scheme, host and port
        // of each request.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(NetConstant.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * The observer's callbacks run on the main thread, so they may update views, while the network
     * work runs on IO threads.
     */
    public <T> void toSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 设置了 wxfacepay.server 时把地址的协议、主机和端口换成该服务器，否则原样返回
     */
    public static String rewriteUrl(String url) {
        // A string HttpUrl cannot parse, such as one without an http or https scheme, is returned
        // unchanged.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        return toServer(httpUrl).toString();
    }

    private static HttpUrl toServer(HttpUrl url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // The property is read on every call, so setting or clearing it affects the next request
        // without rebuilding the client.
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        HttpUrl serverUrl = HttpUrl.parse(server);
        if (serverUrl == null) {
            return url;
        }
        return replaceHost(url, serverUrl);
    }

    private static HttpUrl replaceHost(HttpUrl url, HttpUrl base) {
        return url.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
    }

    /**
     * 按 url_name 头切换地址（只换协议、主机和端口），并移除该头
     */
    private static class BaseUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            Request.Builder builder = request.newBuilder();
            String urlName = request.header(URL_NAME);
            if (urlName != null) {
                // The header is removed whether or not its value matches, so it is not sent to the
                // server.
                builder.removeHeader(URL_NAME);
                HttpUrl base = null;
                if ("main".equals(urlName)) {
                    base = HttpUrl.parse(NetConstant.BASE_URL);
                } else if ("pay".equals(urlName)) {
                    base = HttpUrl.parse(NetConstant.BASE_URL_PAY);
                } else if ("vip".equals(urlName)) {
                    base = HttpUrl.parse(NetConstant.BASE_URL_VIP);
                }
                // An unknown url_name value, or a constant that fails to parse, leaves the URL as
                // declared on the interface.
                if (base != null) {
                    url = replaceHost(url, base);
                }
            }
            // Runs after the url_name switch, so the server property overrides whichever base was
            // just chosen.
            url = toServer(url);
            return chain.proceed(builder.url(url).build());
        }
    }
}
