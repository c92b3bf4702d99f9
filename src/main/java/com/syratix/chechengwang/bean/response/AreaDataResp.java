package com.syratix.chechengwang.bean.response;

import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.favour.AreaApi.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district data: the provinces, each with its cities, each with its districts.
 */
public class AreaDataResp {
    private List<Province> provinces;

    /**
     * The three linked lists of the region picker, in the order the server gives.
     */
    public AreaInfo toAreaInfo() {
        AreaInfo info = new AreaInfo();
        info.provinces = new ArrayList<>();
        info.cities = new ArrayList<>();
        info.areas = new ArrayList<>();
        if (provinces != null) {
            for (Province province : provinces) {
                List<Area> cities = new ArrayList<>();
                List<List<Area>> areas = new ArrayList<>();
                for (City city : province.cities) {
                    cities.add(city);
                    areas.add(city.areas);
                }
                info.provinces.add(province);
                info.cities.add(cities);
                info.areas.add(areas);
            }
        }
        return info;
    }

    public static class Province extends Area {
        private List<City> cities = new ArrayList<>();
    }

    public static class City extends Area {
        private List<Area> areas = new ArrayList<>();
    }
}
