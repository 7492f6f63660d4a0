/*
 * Checks SearchCityAdapter on a bare Robolectric activity that is given two cities in setUp. Rows
 * are rendered with TestSupport.show and read as RecyclerView children after TestSupport.relayout.
 * The tests expect the last row to be a footer whose progress bar and no-city text are switched by
 * setFooterState. List edits are checked through getItemCount, and a tap is checked through the
 * started intent, the app event bus and DBService.
 */
package com.galrarex.forum.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.TestSupport;
import com.galrarex.forum.activity.weather.WeatherDetailActivity;
import com.galrarex.forum.entity.weather.CityInfoEntity;
import com.galrarex.forum.service.DBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchCityAdapterTest {
    private Activity activity;
    private SearchCityAdapter adapter;
    private RecyclerView list;

    /**
     * Builds a CityInfoEntity with only an id, a name and a fixed province set. The ids are
     * strings, so a test can look a city up again with DBService.getCityInfoById.
     */
    static CityInfoEntity city(String id, String name) {
        CityInfoEntity city = new CityInfoEntity();
        city.setCity_id(id);
        city.setCity_name(name);
        city.setProvince("省");
        return city;
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the list.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SearchCityAdapter(activity);
        // The two cities are passed as a resizable ArrayList, and listChangesKeepOneFooter later
        // adds and removes rows on top of them.
        adapter.addData(new ArrayList<>(Arrays.asList(city("1", "北京"), city("2", "上海"))));
        list = TestSupport.show(activity, adapter);
    }

    /**
     * Lays the list out again, takes its last child as the footer, and compares the visibility of
     * its progress bar and its no-city text with the expected View constants.
     */
    private void assertFooter(int progress, int noCity) {
        TestSupport.relayout(list);
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertEquals(progress, footer.findViewById(R.id.pro_footer).getVisibility());
        assertEquals(noCity, footer.findViewById(R.id.tv_footer_nocity).getVisibility());
    }

    @Test
    public void rowsShowCitiesThenFooterInItsState() {
        // Two cities plus the footer give three children.
        assertEquals(3, list.getChildCount());
        // City rows are bare TextViews, so the child itself is cast rather than searched by id.
        assertEquals("北京", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("上海", ((TextView) list.getChildAt(1)).getText().toString());
        // Before any setFooterState call the footer shows its progress bar. State 2 swaps the bar
        // for the no-city text, and state 0 hides both.
        assertFooter(View.VISIBLE, View.GONE);
        adapter.setFooterState(2);
        assertFooter(View.GONE, View.VISIBLE);
        adapter.setFooterState(0);
        assertFooter(View.GONE, View.GONE);
    }

    @Test
    public void listChangesKeepOneFooter() {
        adapter.addItem(city("3", "广州"), 0);
        adapter.addItem(Arrays.asList(city("4", "深圳"), city("5", "杭州")), 1);
        // There are 2 cities from setUp, 1 added at position 0 and 2 added as a list, so there are
        // 5 cities and 6 items with the footer.
        assertEquals(6, adapter.getItemCount());
        TestSupport.relayout(list);
        // Row order can only be read after the relayout; the counts here come from the adapter
        // alone.
        assertEquals("深圳", ((TextView) list.getChildAt(0)).getText().toString());
        adapter.removeItem(0);
        assertEquals(5, adapter.getItemCount());
        // clear drops the cities but keeps the footer, so the count is 1 and the footer shows
        // neither the progress bar nor the no-city text.
        adapter.clear();
        assertEquals(1, adapter.getItemCount());
        assertFooter(View.GONE, View.GONE);
        adapter.addData(Arrays.asList(city("1", "北京")));
        adapter.setFooterState1(2);
        // One city was just added, yet after setFooterState1(2) the count is still 1, and the
        // footer shows the no-city text.
        assertEquals(1, adapter.getItemCount());
        assertFooter(View.GONE, View.VISIBLE);
    }

    @Test
    public void tapSavesCityOnceOpensWeatherAndPostsEvent() {
        // Registered on the app bus, so events.got can be compared with the tapped city's name.
        TestSupport.Events events = new TestSupport.Events();
        MyApplication.getBus().register(events);
        // Tapping 北京 should start WeatherDetailActivity with the name in the extra city_name and
        // post one event.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("北京", intent.getStringExtra("city_name"));
        assertEquals(Arrays.asList("北京"), events.got);
        // A second tap on the same city must not store it twice: the database still holds one row,
        // found under id "1".
        list.getChildAt(0).performClick();
        assertEquals(1, DBService.getAllCityInfo().size());
        assertEquals("北京", DBService.getCityInfoById("1").get(0).getCity_name());
    }
}
