/*
 * Parses a JSON message from a page and reads its method name. A string that is not a JSON object
 * is logged as invalid and dropped. Every method that parses, including a missing one that is read
 * as empty text, is logged as unknown.
 */
package com.galrarex.forum.js;

import android.app.Activity;

import com.galrarex.forum.util.LogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

/**
 * 处理页面通过QF.callNative发来的消息
 */
public class UrlHandler {

    public static void handleMethod(Activity activity, WebView webView, String json) {
        String method;
        try {
            JsonObject message = JsonParser.parseString(json).getAsJsonObject();
            method = message.has("method") ? message.get("method").getAsString() : "";
        } catch (Exception e) {
            LogUtils.e("UrlHandler", "invalid message: " + json);
            return;
        }
        LogUtils.e("UrlHandler", "unknown method: " + method);
    }
}
