/*
 * WebChromeClient that keeps a name and a class, passed in at construction, in two fields.
 */
package com.galrarex.forum.js;

import com.tencent.smtt.sdk.WebChromeClient;

public class InjectedChromeClient extends WebChromeClient {
    private String mInjectedName;
    private Class mInjectedCls;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        mInjectedName = injectedName;
        mInjectedCls = injectedCls;
    }
}
