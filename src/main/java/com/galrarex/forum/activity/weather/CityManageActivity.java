/*
 * Lists the saved cities from the local database, opens the weather detail for a tapped city, and
 * deletes a city when its slide-out delete button is pressed. cityList mirrors the adapter rows by
 * position, so each removal has to be applied to the database, the list and the adapter together
 * to keep the positions aligned.
 */
package com.galrarex.forum.activity.weather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrarex.forum.R;
import com.galrarex.forum.activity.adapter.AlreadySearchCityAdapter;
import com.galrarex.forum.entity.weather.CityInfoEntity;
import com.galrarex.forum.service.DBService;

import java.util.List;

/**
 * 城市管理：当前城市和已保存的城市，侧滑删除
 */
public class CityManageActivity extends AppCompatActivity implements AlreadySearchCityAdapter.IonSlidingViewClickListener {
    private AlreadySearchCityAdapter adapter;
    private List<CityInfoEntity> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manage);
        RecyclerView rv_city = (RecyclerView) findViewById(R.id.rv_city);
        rv_city.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlreadySearchCityAdapter(this);
        rv_city.setAdapter(adapter);
        // Rows come back in rowid order from DBService, so the screen shows cities in the order
        // they were stored.
        cityList = DBService.getAllCityInfo();
        adapter.addAllData(cityList);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, WeatherDetailActivity.class);
        intent.putExtra("city_name", cityList.get(position).getCity_name());
        startActivity(intent);
    }

    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // The database row is deleted by the entry's own city_id, which is why this runs before
        // the entry is removed from cityList.
        DBService.deleteCityInfoById(cityList.get(position).getCity_id());
        cityList.remove(position);
        // Any open delete button is closed first; the row is then removed from the adapter at the
        // same position it had in cityList.
        if (adapter.isOpenDelete()) {
            adapter.closeDeleteButton();
        }
        adapter.removeItem(position);
    }
}
