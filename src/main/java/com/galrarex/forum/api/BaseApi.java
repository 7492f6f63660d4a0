/*
 * Sends every API GET through one shared OkHttp client and one Gson instance. get enqueues the
 * call, and deliver hands each outcome back on the main thread in a fixed order of callbacks.
 */
package com.galrarex.forum.api;

import android.os.Handler;
import android.os.Looper;

import com.galrarex.forum.R;
import com.galrarex.forum.common.QfResultCallback;
import com.galrarex.forum.util.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 论坛接口的GET请求：地址为R.string.host加接口路径，返回的json解析为实体，回调在主线程中执行
 */
public class BaseApi {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    protected static <E> void get(String path, final Class<E> cls, final QfResultCallback<E> callback) {
        final Request request = new Request.Builder().url(Utils.getStringFromConfig(R.string.host) + path).build();
        // onBefore runs synchronously on the calling thread before the request is enqueued, so it
        // is on the main thread only when get is called from there.
        callback.onBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliver(request, null, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status becomes an IOException so it takes the same error path as a
                    // network failure; a 404, for example, is reported as HTTP 404.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Parsing runs on the OkHttp worker thread. A malformed body throws here and
                    // is caught below as an error.
                    deliver(request, gson.fromJson(response.body().string(), cls), null, callback);
                } catch (Exception e) {
                    deliver(request, null, e, callback);
                }
            }
        });
    }

    private static <E> void deliver(final Request request, final E result, final Exception e, final QfResultCallback<E> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A body that parses to null, such as an empty one, is reported as an empty
                // response error. onAfter runs after either branch.
                if (e != null || result == null) {
                    callback.onError(request, e != null ? e : new IOException("empty response"));
                } else {
                    callback.onResponse(result);
                }
                callback.onAfter();
            }
        });
    }
}
