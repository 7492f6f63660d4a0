/*
 * Lists the searched cities below a header row that shows the current city; tapping the header
 * opens the weather detail screen. Adapter position 0 is the header, and each later position maps
 * to list index position minus one. Each city row is a sliding view that reveals a delete button,
 * and sdView tracks the single row whose menu is open. onMenuIsOpen records that row, and
 * onDownOrMove closes it when another row is touched. Row taps and delete taps go to the host
 * context, which must implement IonSlidingViewClickListener.
 */
package com.galrarex.forum.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.activity.weather.WeatherDetailActivity;
import com.galrarex.forum.entity.weather.CityInfoEntity;
import com.galrarex.forum.util.Utils;
import com.galrarex.forum.wedgit.SlidingDeleteView;

import java.util.ArrayList;
import java.util.List;

public class AlreadySearchCityAdapter extends RecyclerView.Adapter implements SlidingDeleteView.IonSlidingButtonListener {

	private Context mContext;
	/**
	 * Null while no row's delete menu is open; only one open row is tracked at a time.
	 */
	private SlidingDeleteView sdView = null; //是否有侧滑菜单存在
	private IonSlidingViewClickListener mIDeleteBtnClickListener;
	private List<CityInfoEntity> mList;

	public AlreadySearchCityAdapter(Context context) {
		this.mContext = context;
		mList = new ArrayList<>();
		// The cast fails unless the context implements IonSlidingViewClickListener.
		mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View type 0 is the header at position 0; every other position gets a city row.
		return viewType == 0 ? new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_current_city, parent, false)) : new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int safePosition) {
		if (holder instanceof ViewHolder) {
			final int position = safePosition - 1;// 去掉header后的position

			// For example, adapter position 3 reads list index 2.
			final CityInfoEntity entity = mList.get(position);
			final ViewHolder viewHolder = (ViewHolder) holder;
			// Makes the content text span the full screen width inside the sliding row.
			viewHolder.tv_content.getLayoutParams().width = Utils.screenWidth(mContext);
			viewHolder.tv_content.setText(entity.getCity_name());
			viewHolder.tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A tap while any menu is open only closes that menu and is not reported
						// as a row click.
						if (isOpenDelete()) {
							closeDeleteButton();
						} else {
							// Reads the live adapter position at click time rather than the bound
							// one, minus one for the header.
							mIDeleteBtnClickListener.onItemClick(v, viewHolder.getAdapterPosition() - 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIDeleteBtnClickListener.onDeleteBtnCilck(v, viewHolder.getAdapterPosition() - 1);
				}
			});
		}else if(holder instanceof HeaderViewHolder){
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			// The header text comes from the current city held by the application instance.
			headerViewHolder.tv_content.setText(MyApplication.getInstance().getCurrentCityName());
			headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WeatherDetailActivity.class);
					intent.putExtra("city_name","");
					mContext.startActivity(intent);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mList.size()+1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0){
			return 0;
		}else {
			return 1;
		}
	}

	public interface IonSlidingViewClickListener {
		void onItemClick(View view, int position);

		void onDeleteBtnCilck(View view, int position);
	}

	@Override
	public void onMenuIsOpen(View view) {
		sdView = (SlidingDeleteView) view;
	}

	@Override
	public void onDownOrMove(SlidingDeleteView slidingButtonView) {
		// Touching a different row while a menu is open closes the open one first, so at most one
		// menu stays open.
		if (isOpenDelete() && sdView != slidingButtonView) {
			closeDeleteButton();
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_content, tv_delete;
		private SlidingDeleteView sdv_layout;
		private LinearLayout ll_item;

		public ViewHolder(View itemView) {
			super(itemView);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
			sdv_layout = (SlidingDeleteView) itemView.findViewById(R.id.sdv_layout);
			// Every city row reports menu opening and touches back to this adapter.
			sdv_layout.setSlidingButtonListener(AlreadySearchCityAdapter.this);
			ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_content;
		public HeaderViewHolder(View itemView) {
			super(itemView);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
		}
	}

	public void addAllData(List<CityInfoEntity> list) {
		// Replaces the whole list rather than appending to it.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		mList.remove(position);
		// Offset by one for the header. Rows are not rebound; their callbacks read the current
		// adapter position.
		notifyItemRemoved(position+1);
	}

	//关闭Menu
	public void closeDeleteButton() {
		// Requires an open menu, since sdView is dereferenced; callers check isOpenDelete first.
		sdView.closeMenu();
		sdView = null;
	}

	public boolean isOpenDelete() {
		return sdView != null;
	}
}
