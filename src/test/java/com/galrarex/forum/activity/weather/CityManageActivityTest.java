/*
 * Drives CityManageActivity through Robolectric. Cities are saved before the activity starts, and
 * a location fix and a geocoder answer are planted so that the app names a current city. Row 0 is
 * the current-city header, and the saved cities follow it in save order. Tapping a row starts
 * WeatherDetailActivity, and the delete button of a swiped-open row removes that city from both
 * the adapter and DBService. The helpers depend on order: locateIn must run before open, and open
 * must run before any row helper, because open sets the list field they read.
 */
package com.galrarex.forum.activity.weather;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galrarex.forum.MyApplication;
import com.galrarex.forum.R;
import com.galrarex.forum.TestSupport;
import com.galrarex.forum.activity.adapter.AlreadySearchCityAdapter;
import com.galrarex.forum.entity.weather.CityInfoEntity;
import com.galrarex.forum.service.DBService;
import com.galrarex.forum.wedgit.SlidingDeleteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityManageActivityTest {
    private CityManageActivity activity;
    private RecyclerView list;

    /**
     * Grants the coarse-location permission, makes the location manager report a network fix, and
     * makes the geocoder answer with an address whose locality is the given city. The coordinates
     * do not shape the answer, because setFromLocation fixes the list the geocoder returns.
     */
    private void locateIn(String city) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        // locationService and its geocoder are reached by reflection, so that the shadow of that
        // very Geocoder instance is the one configured.
        Object locationService = ReflectionHelpers.getField(MyApplication.getInstance(), "locationService");
        shadowOf(ReflectionHelpers.<Geocoder>getField(locationService, "geocoder")).setFromLocation(Arrays.asList(address));
    }

    /**
     * Saves each name with its index as the id ("0", "1", ...) before the activity is built, so
     * that the stored cities are there when the list first fills. The item animator is removed so
     * that row changes are not held back by animations when children are read.
     */
    private void open(String... names) {
        for (int i = 0; i < names.length; i++) {
            CityInfoEntity city = new CityInfoEntity();
            city.setCity_id("" + i);
            city.setCity_name(names[i]);
            city.save();
        }
        activity = Robolectric.buildActivity(CityManageActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.rv_city);
        list.setItemAnimator(null);
        TestSupport.relayout(list);
    }

    /**
     * Rows here are not bare TextViews, so the label is found by its id, tv_content.
     */
    private String text(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Clicks a row's label and returns the next started intent. The result is null when the click
     * starts nothing, for example when it only closes an open delete button.
     */
    private Intent tap(int row) {
        list.getChildAt(row).findViewById(R.id.tv_content).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sends one synthetic event at (10, 10) straight to the row's SlidingDeleteView, bypassing the
     * RecyclerView's touch dispatch.
     */
    private void touch(int row, int action) {
        ((SlidingDeleteView) list.getChildAt(row)).onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /**
     * Scrolls the row's content to x = 1000 and then sends ACTION_UP, after which the adapter is
     * expected to report an open delete button.
     */
    private void swipeOpen(int row) {
        list.getChildAt(row).scrollTo(1000, 0);
        touch(row, MotionEvent.ACTION_UP);
    }

    @Test
    public void listsSavedCitiesUnderCurrentCityAndOpensWeather() {
        locateIn("杭州");
        open("北京", "上海");
        // The current-city header plus two saved cities gives three rows.
        assertEquals(3, list.getChildCount());
        assertEquals("杭州", text(0));
        assertEquals("北京", text(1));
        assertEquals("上海", text(2));

        // The header starts WeatherDetailActivity with an empty city_name. Building that activity
        // from the intent shows the located city 杭州, so an empty name means the current location.
        list.getChildAt(0).performClick();
        Intent current = shadowOf(activity).getNextStartedActivity();
        assertEquals("", current.getStringExtra("city_name"));
        WeatherDetailActivity weather = Robolectric.buildActivity(WeatherDetailActivity.class, current).setup().get();
        assertEquals("杭州", ((TextView) weather.findViewById(R.id.tv_city)).getText().toString());

        // Saved cities pass their own name.
        assertEquals("上海", tap(2).getStringExtra("city_name"));
    }

    @Test
    public void swipeOpensDeleteWhichTapOrTouchClosesAndDeleteRemovesCity() {
        open("北京", "上海");
        AlreadySearchCityAdapter adapter = (AlreadySearchCityAdapter) list.getAdapter();
        swipeOpen(1);
        assertTrue(adapter.isOpenDelete());
        // While a delete button is open, a tap on another row only closes it and starts no
        // activity.
        assertNull(tap(2));
        assertFalse(adapter.isOpenDelete());

        swipeOpen(1);
        // A touch-down on another row also closes the open row.
        touch(2, MotionEvent.ACTION_DOWN);
        assertFalse(adapter.isOpenDelete());

        swipeOpen(1);
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        // Deleting row 1 (北京, id "0") leaves the header and 上海, so there are 2 adapter items and 1
        // stored city.
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, DBService.getAllCityInfo().size());
        assertEquals("上海", DBService.getAllCityInfo().get(0).getCity_name());
        // the row that moved up opens and deletes its own city
        TestSupport.relayout(list);
        assertEquals("上海", tap(1).getStringExtra("city_name"));
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        assertTrue(DBService.getAllCityInfo().isEmpty());
    }

    @Test
    public void weatherShowsNamedCity() {
        // Needs no location or saved cities: a given city_name is shown as it is.
        Intent intent = new Intent().putExtra("city_name", "北京");
        WeatherDetailActivity weather = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
        assertEquals("北京", ((TextView) weather.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void noKnownLocationGivesEmptyHeader() {
        open("北京");
        // With no location planted, the header's label stays empty.
        assertEquals("", text(0));
    }
}
