/*
 * Shows city search results in a RecyclerView followed by a single footer row that reflects a
 * loading state. Item rows show a city name. Tapping one stores the city through DBService if its
 * id isn't saved yet, opens WeatherDetailActivity with the name, and posts a SelectCityEvent on
 * the application bus. Callers replace, append or clear the results and set the footer state, and
 * each of these changes infos and then notifies the RecyclerView.
 */
package com.galrarex.forum.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.activity.weather.WeatherDetailActivity;
import com.galrarex.forum.entity.weather.CityInfoEntity;
import com.galrarex.forum.event.SelectCityEvent;
import com.galrarex.forum.service.DBService;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索城市适配器
 */
public class SearchCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 底部加载的状态字段
    private int state = 1 ; // 表示当前底部的状态

    private Context mContext;
    /**
     * Starts empty and belongs to the adapter; addData copies from the given list instead of
     * keeping it.
     */
    private List<CityInfoEntity> infos;
    private LayoutInflater mInflater;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private static final int[] ChangeColors = {R.color.color_1, R.color.color_2,
            R.color.color_3, R.color.color_4, R.color.color_5, R.color.color_6
            , R.color.color_7, R.color.color_8};


    public SearchCityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        infos = new ArrayList<CityInfoEntity>();
    }

    /**
     * 判断当前item是否是FooterView
     */
    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position. With 3 cities, positions 0 to 2 are items and 3
        // is the footer; with no cities, the only row is the footer.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the footer, so the count is never 0.
        return infos.size() + 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than TYPE_ITEM gets the footer layout.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.item_search_city, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_city_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;

    }

    /**
     * 数据的绑定显示
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FooterViewHolder ){
            ((FooterViewHolder) holder).ll_footer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            // State 0 hides both footer views, 1 shows the progress bar and 2 shows the no-city
            // text; any other value leaves the views as a recycled holder last had them.
            switch (state) {
                case 0:
                    ((FooterViewHolder) holder).pro_footer.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).tv_footer_nocity.setVisibility(View.GONE);
                    break;
                case 1: // 正在加载中
                    ((FooterViewHolder) holder).pro_footer.setVisibility(View.VISIBLE);
                    ((FooterViewHolder) holder).tv_footer_nocity.setVisibility(View.GONE);
                    break;
                case 2: //没有数据加载
                    ((FooterViewHolder) holder).pro_footer.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).tv_footer_nocity.setVisibility(View.VISIBLE);
                    break;
            }
            return;
        }else if(holder instanceof ItemViewHolder){
            try{
                // Item positions index infos directly because the footer comes after all of them.
                final CityInfoEntity info = infos.get(position);
                ((ItemViewHolder) holder).tv_content.setText(""+info.getCity_name());
                ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // A copy with id, name and province is saved only when no stored row
                            // has this city id, so repeated taps add no duplicates.
                            List<CityInfoEntity> citys = DBService.getCityInfoById(info.getCity_id());
                            if(citys == null || citys.size() == 0){
                                CityInfoEntity cityInfoEntity = new CityInfoEntity();
                                cityInfoEntity.setCity_id(info.getCity_id());
                                cityInfoEntity.setCity_name(info.getCity_name());
                                cityInfoEntity.setProvince(info.getProvince());
                                cityInfoEntity.save();
                            }
                            // The activity starts before the event is posted; an exception in the
                            // lookup or the save skips both.
                            Intent mIntent = new Intent(mContext, WeatherDetailActivity.class);
                            mIntent.putExtra("city_name", info.getCity_name());
                            mContext.startActivity(mIntent);
                            MyApplication.getBus().post(new SelectCityEvent(info.getCity_name()));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * 新添数据
     */
    public void addItem(CityInfoEntity dataEntity, int pos) {
        // Positions here index infos, and they match adapter positions because the footer is last.
        infos.add(pos, dataEntity);
        notifyItemInserted(pos);
    }

    /**
     * 删除数据
     */
    public void removeItem(int pos) {
        infos.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * 加载新数据
     */
    public void addData(List<CityInfoEntity> dataEntitys) {
        // Replaces the contents by copying and refreshes every row, including the footer; the
        // footer state is left as it was.
        infos.clear();
        infos.addAll(dataEntitys);
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void addItem(List<CityInfoEntity> dataEntitys, int pos) {
        // Inserts at pos - 1. With 5 cities and pos 6 (the item count), the new cities go in at
        // index 5, just ahead of the footer. pos must be at least 1.
        infos.addAll(pos - 1, dataEntitys);
        notifyItemRangeInserted(pos - 1, dataEntitys.size());
    }

    /**
     * 清空
     */
    public void clear() {
        infos.clear(); //清空数据
        // State 0 leaves the footer blank once the list is cleared.
        state = 0 ;
        notifyDataSetChanged();
    }


    /**
     * 设置上拉加载的状态
     */
    public void setFooterState(int state) {
        this.state = state;
        // Only the footer row, which is the last position, is rebound.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setFooterState1(int state) {
        this.state = state;
        // Unlike setFooterState, this also empties the results and refreshes the whole list.
        infos.clear();
        notifyDataSetChanged();
    }

    public int getFooterState() {
        return state;
    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_footer_nocity;
        ProgressBar pro_footer;
        LinearLayout ll_footer;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tv_footer_nocity = (TextView) itemView.findViewById(R.id.tv_footer_nocity);
            pro_footer = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            ll_footer = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }

}
