/*
 * Shows the name of a city. It uses the city_name extra, or, when that extra is missing or empty,
 * the current city from LocationService, which may be null and then leaves the label empty.
 */
package com.galrarex.forum.activity.weather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;

public class WeatherDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_detail);
        String cityName = getIntent().getStringExtra("city_name");
        //城市名为空时显示当前城市
        if (TextUtils.isEmpty(cityName)) {
            cityName = MyApplication.getInstance().getCurrentCityName();
        }
        ((TextView) findViewById(R.id.tv_city)).setText(cityName);
    }
}
