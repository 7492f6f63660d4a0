/*
 * Writes the app's two tokens as cookies for a page URL into the web SDK's cookie store. It does
 * this only when the caller reports that the domain passed the check.
 */
package com.galrarex.forum.js;

import android.content.Context;

import com.galrarex.forum.MyApplication;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

public class CookieUtil {

    /**
     * 把third_app_token和wap_token写入该url的cookie；域名未通过检查时不写入
     */
    public static void syncBBSCookie(Context context, String url, WebView webView, boolean domainOk) {
        if (!domainOk) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each cookie uses path=/ so it is sent for every page of that host, and a null token is
        // written as the text null. flush then persists both cookies right away.
        cookieManager.setCookie(url, "third_app_token=" + MyApplication.getThird_app_token() + "; path=/");
        cookieManager.setCookie(url, "wap_token=" + MyApplication.getWap_token() + "; path=/");
        cookieManager.flush();
    }
}
