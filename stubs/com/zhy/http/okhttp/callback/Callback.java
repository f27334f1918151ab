// Stand-in for okhttputils (com.zhy.http.okhttp, not served by Maven Central): the result callback
// of a request. parseNetworkResponse turns the response into T on OkHttp's thread; the other
// methods are called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /**
     * Download progress: progress runs 0..1, total is the content length in bytes (-1 if unknown).
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * @param call the failed call; null when the request could not be built (bad URL)
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
