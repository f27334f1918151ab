// Stand-in for okhttputils (com.zhy.http.okhttp, not served by Maven Central): one request ready
// to run. execute(callback) enqueues it on the real OkHttp client; the callback parses the
// response on OkHttp's thread and onResponse/onError/inProgress are delivered on the main thread.
// A non-2xx status is an error. The URL goes through OkHttpUtils.rewriteUrl ("wxfacepay.server").
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    /** The request id handed to the callbacks; the app never sets one. */
    private final int id = 0;

    public RequestCall(String url) {
        this.url = url;
    }

    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        Call call;
        try {
            Request request = new Request.Builder().url(OkHttpUtils.rewriteUrl(url)).get().build();
            call = utils.getOkHttpClient().newCall(request);
        } catch (final IllegalArgumentException e) {
            // a malformed URL fails like a network error, on the main thread
            utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    utils.runOnMain(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback callback) {
        OkHttpUtils.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
