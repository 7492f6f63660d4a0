/*
 * Checks one web host with a GET on webview/domain, sending the host URL-encoded as a query
 * parameter. A null host is sent as the text null because of the string concatenation.
 */
package com.galrarex.forum.api;

import android.net.Uri;

import com.galrarex.forum.common.QfResultCallback;
import com.galrarex.forum.entity.webview.DomainEntity;

public class WebviewApi<T> extends BaseApi {

    //检查域名是否可以使用app的cookie和js接口
    public void getDomain(String host, QfResultCallback<DomainEntity> callback) {
        get("webview/domain?host=" + Uri.encode("" + host), DomainEntity.class, callback);
    }
}
