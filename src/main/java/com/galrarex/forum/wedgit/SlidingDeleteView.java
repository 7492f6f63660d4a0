/*
 * A horizontally scrolling row that snaps either fully open, which shows the part of its single
 * child past the view's width, or fully closed when a drag ends. On down and move events it
 * reports itself to the listener. On up or cancel it lets the scroll view handle the release
 * first, then snaps using the scroll offset against half the menu width, and reports only an
 * opened menu. closeMenu scrolls back to zero.
 */
package com.galrarex.forum.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 可侧滑的一行：向左滑过删除按钮的一半时展开显示删除按钮，否则收起
 */
public class SlidingDeleteView extends HorizontalScrollView {
    private IonSlidingButtonListener mListener;

    public SlidingDeleteView(Context context) {
        this(context, null);
    }

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingDeleteView slidingButtonView);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    //删除按钮的宽度，即可以滑动的距离
    private int getMenuWidth() {
        // The menu width is how far the child sticks out past the view. For example, a child 400
        // wide in a view 300 wide gives 100. No child, or a child no wider than the view, gives 0,
        // so the row can never open.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) {
                    mListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The base scroll view still receives the release before the snap below replaces
                // where it would stop.
                super.onTouchEvent(ev);
                int menuWidth = getMenuWidth();
                // With a menu of 100, a scrollX of 50 opens the row and 49 closes it.
                if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
                    smoothScrollTo(menuWidth, 0);
                    if (mListener != null) {
                        mListener.onMenuIsOpen(this);
                    }
                } else {
                    smoothScrollTo(0, 0);
                }
                // The event is consumed here, so super is not called a second time.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }
}
