/*
 * Data holder for one saved city, matching the columns of the city_info table. save writes the
 * city through DBService, which replaces any existing row with the same city_id instead of adding
 * a duplicate.
 */
package com.galrarex.forum.entity.weather;

import com.galrarex.forum.service.DBService;

public class CityInfoEntity {
    private String city_id;
    private String city_name;
    private String province;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void save() {
        DBService.saveCityInfo(this);
    }
}
