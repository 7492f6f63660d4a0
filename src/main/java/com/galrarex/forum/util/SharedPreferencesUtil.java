/*
 * Eager singleton over one private preferences file that stores a single int, the saved vertical
 * scroll offset of a web view page. The preferences are looked up through MyApplication on every
 * call, so the class works only after the application has been created. The read defaults to 0,
 * and the write is applied asynchronously.
 */
package com.galrarex.forum.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galrarex.forum.MyApplication;

public class SharedPreferencesUtil {
    private static final String NAME = "forum_settings";
    private static final String KEY_WEBVIEW_SCROLL_Y = "webview_activity_scroll_y";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getWebViewActvityScrollY() {
        return getPreferences().getInt(KEY_WEBVIEW_SCROLL_Y, 0);
    }

    public void setWebViewActivityScrollY(int scrollY) {
        getPreferences().edit().putInt(KEY_WEBVIEW_SCROLL_Y, scrollY).apply();
    }
}
