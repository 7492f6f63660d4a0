/*
 * Process-wide singleton for shared app state: the event bus, the list of allowed web hosts, the
 * two web tokens, the logged-in user and a LocationService. onCreate stores the instance first, so
 * the static accessors work only once the framework has created the application. Callers write the
 * tokens, and CookieUtil later reads them when it syncs cookies into a web view.
 */
package com.galrarex.forum;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galrarex.forum.entity.UserDataEntity;
import com.galrarex.forum.service.LocationService;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MyApplication extends Application {
    private static MyApplication instance;
    private String third_app_token;
    private String wap_token;
    /**
     * A private EventBus instance rather than the library default, so only subscribers registered
     * on getBus() receive events posted here.
     */
    private EventBus bus = new EventBus();
    //页面可使用app的cookie和js接口的域名
    private List<String> mHosts = new ArrayList<>();
    //登录服务不在此工程中，未登录时为null
    private UserDataEntity userDataEntity;
    private LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code run during startup can already reach the instance
        // through the static getters.
        instance = this;
        locationService = new LocationService(this);
        Fresco.initialize(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static EventBus getBus() {
        return instance.bus;
    }

    public static List<String> getmHosts() {
        return instance.mHosts;
    }

    public static String getThird_app_token() {
        return instance.third_app_token;
    }

    public static void setThird_app_token(String token) {
        instance.third_app_token = token;
    }

    public static String getWap_token() {
        return instance.wap_token;
    }

    public static void setWap_token(String token) {
        instance.wap_token = token;
    }

    public String getCurrentCityName() {
        return locationService.getCurrentCityName();
    }

    /**
     * Login state depends only on whether a user entity has been set, so setting null counts as
     * logged out.
     */
    public boolean isLogin() {
        return userDataEntity != null;
    }

    public UserDataEntity getUserDataEntity() {
        return userDataEntity;
    }

    public void setUserDataEntity(UserDataEntity userDataEntity) {
        this.userDataEntity = userDataEntity;
    }
}
