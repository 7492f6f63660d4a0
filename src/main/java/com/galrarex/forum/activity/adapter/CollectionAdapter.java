/*
 * Holds collection entries plus one trailing footer slot for the load-more state. getItemViewType
 * marks only the last position as footer, but onCreateViewHolder inflates the footer layout for
 * every view type, and onBindViewHolder binds nothing. The mutators change the list in place,
 * which is the caller's list, and send matching change notifications. setFooterState stores a
 * state value and refreshes the footer row.
 */
package com.galrarex.forum.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrarex.forum.R;
import com.galrarex.forum.entity.collection.CollectionEntity;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private int state = 1;  //上拉列表状态变量
    private Context mContext;
    private List<CollectionEntity.DataEntity> mInfos;
    private LayoutInflater mInflater;
    private Handler mHandler;

    public CollectionAdapter(Context context, List<CollectionEntity.DataEntity> infos, Handler handler) {
        mContext = context;
        this.mInfos = infos;
        this.mHandler = handler;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries the count is 6, so position 5 is the footer and positions 0 to 4 are
        // items.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type, including items, gets the footer layout and holder.
        View view = mInflater.inflate(R.layout.item_footer, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer after the entries.
        return mInfos.size() + 1;
    }

    public void addItem(CollectionEntity.DataEntity info, int position) {
        // List index and adapter position match because the footer comes last, so valid positions
        // run from 0 to the entry count.
        mInfos.add(position, info);
        notifyItemInserted(position);
    }

    public void addItem(List<CollectionEntity.DataEntity> infos, int position) {
        // Notifies a range that starts at position and is as long as the inserted list.
        mInfos.addAll(position, infos);
        notifyItemRangeInserted(position, infos.size());
    }

    public void removeItem(int position) {
        this.mInfos.remove(position);
        this.notifyItemRemoved(position);
    }

    public void addData(List<CollectionEntity.DataEntity> infos) {
        // Appends before the footer, then refreshes every row.
        mInfos.addAll(infos);
        notifyDataSetChanged();

    }

    public void clear() {
        mInfos.clear();
        notifyDataSetChanged();
    }

    public void setFooterState(int type) {
        this.state = type;
        // The footer is at the last position, getItemCount() - 1.
        notifyItemChanged(getItemCount() - 1);
    }

    //加载更多footer item
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Footer views for the no-more text, the retry text and the loading spinner.
         */
        TextView tv_footer_nomore, tv_footer_again;
        ProgressBar pro_footer;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_footer_nomore = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
            tv_footer_again = (TextView) itemView.findViewById(R.id.tv_footer_again);
            pro_footer = (ProgressBar) itemView.findViewById(R.id.pro_footer);
        }
    }
}
