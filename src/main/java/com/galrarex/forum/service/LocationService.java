/*
 * Finds the city of the device's last known position. It asks each enabled location provider for
 * its cached fix and reverse-geocodes the first fix that yields an address. It never requests a
 * new fix, so the answer can be stale or missing.
 */
package com.galrarex.forum.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.galrarex.forum.util.LogUtils;

import java.util.List;

/**
 * 当前城市：设备最后一次已知位置所在的城市
 */
public class LocationService {
    private LocationManager locationManager;
    private Geocoder geocoder;

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    /**
     * 没有已知位置、没有定位权限或无法解析时返回null
     */
    public String getCurrentCityName() {
        try {
            // getProviders(true) lists only enabled providers. A provider with no cached fix, or
            // whose fix geocodes to no address, is skipped and the next one is tried.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Geocoder.getFromLocation is synchronous and may use the network, so it can
                    // block the calling thread. The locality of the returned address can itself be
                    // null.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        return addresses.get(0).getLocality();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("LocationService", "" + e);
        }
        return null;
    }
}
