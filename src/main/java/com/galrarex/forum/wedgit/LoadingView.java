/*
 * Builds its content in code: one centered ProgressBar, hidden at first. showLoading shows it over
 * a white or transparent background, and dismissLoadingView hides it again.
 */
package com.galrarex.forum.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 页面加载中的提示，盖在内容上面，加载完成后隐藏
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts GONE so it takes no space until showLoading is called.
        setVisibility(GONE);
    }

    public void setPaddingTop(int paddingTop) {
        // Only the top padding changes; the other three sides keep their current values.
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }

    /**
     * @param withBackground true时用白色背景遮住内容，false时背景透明
     */
    public void showLoading(boolean withBackground) {
        setBackgroundColor(withBackground ? Color.WHITE : Color.TRANSPARENT);
        setVisibility(VISIBLE);
    }

    public void dismissLoadingView() {
        setVisibility(GONE);
    }
}
