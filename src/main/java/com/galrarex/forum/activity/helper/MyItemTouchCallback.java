/*
 * Maps ItemTouchHelper gestures onto the small ItemTouchAdapter interface. The helper asks
 * getMovementFlags which gestures are allowed, then reports drags through onMove and finished
 * swipes through onSwiped, and each is forwarded with adapter positions. The adapter owns the data
 * and must reorder or remove the items itself.
 */
package com.galrarex.forum.activity.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖动排序和滑动删除：拖动和滑动交给ItemTouchAdapter处理；网格只能拖动，列表还可以左右滑动
 */
public class MyItemTouchCallback extends ItemTouchHelper.Callback {
    private ItemTouchAdapter itemTouchAdapter;

    public MyItemTouchCallback(ItemTouchAdapter itemTouchAdapter) {
        this.itemTouchAdapter = itemTouchAdapter;
    }

    public interface ItemTouchAdapter {
        void onMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition);

        void onSwiped(int position);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions and no swiping, because a swipe flag of 0
        // turns swiping off.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        // Lists drag vertically and swipe sideways. START and END follow the layout direction, so
        // swiping also works in right-to-left layouts.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        itemTouchAdapter.onMove(viewHolder, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper the move was accepted, so the drag carries on from the
        // new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        itemTouchAdapter.onSwiped(viewHolder.getAdapterPosition());
    }
}
