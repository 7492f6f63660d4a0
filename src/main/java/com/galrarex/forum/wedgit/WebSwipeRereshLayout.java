/*
 * A pull-to-refresh layout whose "can the child still scroll up" check can be replaced by a
 * callback. Without a callback it keeps the default check.
 */
package com.galrarex.forum.wedgit;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 内容是webview的下拉刷新：webview能否上滑由回调判断
 */
public class WebSwipeRereshLayout extends SwipeRefreshLayout {
    private CanChildScrollUpCallback mCanChildScrollUpCallback;

    public WebSwipeRereshLayout(Context context) {
        super(context);
    }

    public WebSwipeRereshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }

    public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback) {
        mCanChildScrollUpCallback = callback;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mCanChildScrollUpCallback != null) {
            // A true result means the child can still scroll up, so the pull does not start a
            // refresh.
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
