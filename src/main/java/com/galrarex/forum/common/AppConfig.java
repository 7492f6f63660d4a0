/*
 * Holds a single constant used when configuring web views.
 */
package com.galrarex.forum.common;

public class AppConfig {
    //webview中使用的app的user-agent
    public static final String USERAGENT = "galrarexforum_android";
}
