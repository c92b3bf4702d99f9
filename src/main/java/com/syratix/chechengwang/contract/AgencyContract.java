/*
 * Defines the presenter and view pair for a screen that lists car agencies, filters them by agency
 * type, sorts them, and places them as markers on a Baidu map. The presenter gets the user's
 * position through setLocation and answers the view's state queries: selected type and sort
 * option, model and series ids and names, and the loaded agencies. It sends results back through
 * the view's show methods, with map positions passed as Baidu LatLng values. Refresh handling
 * comes from RefreshContract on both sides.
 */
package com.syratix.chechengwang.contract;

import com.baidu.mapapi.model.LatLng;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface AgencyContract {
    /**
     * Extending RefreshPresenter adds refreshData to the methods below.
     */
    interface AgencyPresenter extends RefreshContract.RefreshPresenter {

        void showShareDialog(android.support.v7.app.AppCompatActivity view);

        void setLocation(Location loc);

        void selectAgencyType(String selectedType);

        void selectSortType(String selectedType);

        /**
         * Options come back as Strings, the same type selectAgencyType takes, so a chosen entry
         * can be passed back as it is.
         */
        ArrayList<String> getAgencyTypes();

        ArrayList<String> getSortOptions();

        String getModelId();

        String getModelName();

        String getSeriesId();

        String getSeriesName();

        void showAllAgencies();

        void loadCompareList();

        CarModel getSelectedModel();

        void loadData();

        List<Agency> getAgencies();

        String getSelectedAgencyType();

        String getSelectedSortType();

        /**
         * Unlike the void selection calls, this returns a boolean to the caller.
         */
        boolean addToCompare();
    }

    /**
     * Also extends RefreshView and BaseView, so an implementation supplies setRefreshing alongside
     * these calls.
     */
    interface AgencyView extends RefreshContract.RefreshView, BaseView {
        /**
         * Besides the list, the view receives a boolean needDisplayCount and a ready-made count
         * String.
         */
        void showAgencies(ArrayList<Agency> list, boolean needDisplayCount, String count);

        void showAgencyType(String type);

        void showCity(String city);

        void showRecommendedSeries(ArrayList<Brand> list);

        void showSortType(String type);

        void showLoanAndCashPrices(String priceLoan, String priceCash);

        void clearMap();

        void showModelInfo(String imgUrl, String modelName, String price);

        void showCompareList(ArrayList<CompareCarModelEntity> list);

        void setTabsEnabled(boolean evaluateEnabled, boolean picEnabled, boolean infoEnabled, boolean configEnabled);

        void setErrorPageShown(boolean shown);

        void showMyLocation(LatLng latLng);

        /**
         * Each marker call carries the agency, its map position and an isBest flag, so one agency
         * can be drawn differently from the rest.
         */
        void showAgencyMarker(Agency agency, LatLng latLng, boolean isBest);
    }
}
