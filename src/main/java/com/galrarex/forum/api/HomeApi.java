/*
 * Requests the home base settings from the home/base-setting path, parses them into a
 * BaseSettingEntity and passes the result to the given callback.
 */
package com.galrarex.forum.api;

import com.galrarex.forum.common.QfResultCallback;
import com.galrarex.forum.entity.home.BaseSettingEntity;

public class HomeApi<T> extends BaseApi {

    //基础设置，包含third_app_token和wap_token
    public void getHomeBaseSetting(QfResultCallback<BaseSettingEntity> callback) {
        get("home/base-setting", BaseSettingEntity.class, callback);
    }
}
