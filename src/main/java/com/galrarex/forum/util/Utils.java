/*
 * Small static helpers for screen metrics, package checks and values kept in string resources.
 */
package com.galrarex.forum.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galrarex.forum.MyApplication;

public class Utils {

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10dp gives 15
        // + 0.5 = 15.5, truncated to 15, and 3dp gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean checkInstallApplication(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that is
            // turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //读取配置在字符串资源中的值
    public static String getStringFromConfig(int resId) {
        return MyApplication.getInstance().getString(resId);
    }

    public static boolean getBooleanFromConfig(int resId) {
        // Only a resource that reads true, ignoring case and surrounding spaces, gives true; any
        // other text gives false.
        return Boolean.parseBoolean(getStringFromConfig(resId).trim());
    }
}
