/*
 * Base class with empty defaults for every hook, so callers override only the hooks they need;
 * BaseApi calls them.
 */
package com.galrarex.forum.common;

import com.squareup.okhttp.Request;

/**
 * 网络请求的回调，均在主线程中调用：onBefore，然后onResponse或onError，最后onAfter
 */
public abstract class QfResultCallback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public void onError(Request request, Exception e) {
    }

    public void onResponse(T response) {
    }
}
