/*
 * Immutable event carrying one city name, which is set once in the constructor.
 */
package com.galrarex.forum.event;

public class SelectCityEvent {
    private String cityName;

    public SelectCityEvent(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }
}
