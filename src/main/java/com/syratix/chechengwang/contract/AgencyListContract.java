/*
 * Paged agency list for one car series. The presenter loads the first or the next page from the
 * series id, city name, scope status and map position. The view either replaces the list or
 * appends a page, receiving the total agency count each time, and shows messages.
 */
package com.syratix.chechengwang.contract;

import com.baidu.mapapi.model.LatLng;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.AgencyNew;

import java.util.List;

/**
 * Paged agency list contract. Each page comes with the total count of agencies.
 */
public interface AgencyListContract {
    interface AgencyListPresenterContract {
        void loadFirstPage(String carSeriesId, String userCityName, int scopestatus, LatLng location);

        void loadNextPage(String carSeriesId, String userCityName, int scopestatus, LatLng location);
    }

    interface AgencyListView extends BaseView {
        void showAgencies(List<AgencyNew> agencies, int total);

        void appendAgencies(List<AgencyNew> agencies, int total);

        void showMessage(String message);
    }
}
