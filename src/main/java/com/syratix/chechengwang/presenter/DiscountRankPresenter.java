/*
 * Keeps the discount ranking's filter state and reloads the ranking whenever part of it changes.
 * That state covers a price range, vehicle level, sort order, brand, series and model ids, the
 * city and the last known coordinates. Each setter updates its field and the matching text in
 * FilterLabels, then reloadWithFilters requests page 1 through resetFilter and hands the labels to
 * the view. loadMore reuses the same state to fetch the next page and append it.
 */
package com.syratix.chechengwang.presenter;

import android.text.TextUtils;

import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.response.DiscountRankResp;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.LocationCache;
import com.syratix.chechengwang.contract.DiscountRankContract;
import com.syratix.chechengwang.favour.DiscountRankRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.commonlib.location.LocationResult;

import java.util.ArrayList;

import rx.Subscriber;

public class DiscountRankPresenter extends BasePresenter implements DiscountRankContract.DiscountPresenter {
    /**
     * Shared bounds: the constructor starts the range at minPrice..maxPrice, and loadDiscountRank
     * uses maxPrice as the upper bound for any choice above 100.
     */
    public static int maxPrice = 99999;
    public static int minPrice = 0;

    private DiscountRankContract.DiscountView view;
    /**
     * resetFilter sets this to 1, and loadMore increments it from the last page sent.
     */
    private int page = 0;
    private CarConditionPrice priceRange;
    private CarCondition carType;
    private CarCondition sortCondition;
    private String brandId = "";
    private String seriesId = "";
    private String modelId = "";
    DiscountRankRepository model = new DiscountRankRepository();

    private Location location;
    private LocationResult locationResult;
    private FilterLabels filterLabels;

    public DiscountRankPresenter(DiscountRankContract.DiscountView view) {
        this.view = view;
        priceRange = new CarConditionPrice(minPrice, maxPrice);
        carType = new CarCondition(0, "0", "全部");
        sortCondition = new CarCondition(1, "1", "按价格排序");
        // Without a saved city a placeholder location with an empty id is used, so requests go out
        // with an empty city id.
        if (CityManager.getCurrentCity() == null)
            location = new Location("", "定位", false);
        else
            location = CityManager.getCurrentCity();
        // With no cached location, locationResult stays null and requests send empty latitude and
        // longitude.
        if (LocationCache.getLastLocation() != null) {
            locationResult = LocationCache.getLastLocation();
        }
        filterLabels = new FilterLabels();
    }

    private void reloadWithFilters() {
        // Runs the page 1 request, then gives the view the current labels for its pickers.
        resetFilter();
        view.setPickListener(filterLabels);
    }

    @Override
    public void loadDiscountRank(int minPrice, int maxPrice) {
        // The parameters shadow the static fields, hence the qualified name. Any maximum above 100
        // becomes the static maxPrice: loadDiscountRank(10, 150) stores 10..99999, while (10, 30)
        // stores 10..30.
        if (maxPrice > 100)
            maxPrice = DiscountRankPresenter.maxPrice;
        priceRange.setMinPrice(minPrice);
        priceRange.setMaxPrice(maxPrice);
        filterLabels.priceLabel = priceRange.toString();
        reloadWithFilters();
    }

    @Override
    public void selectCondition(CarCondition cType) {
        carType = cType;
        filterLabels.levelLabel = cType.getValue();
        reloadWithFilters();
    }

    @Override
    public void setLocation(Location loc) {
        CityManager.saveCurrentCity(loc);
        location = loc;
        view.showLocation(loc);
        reloadWithFilters();
    }

    @Override
    public void applyFilter(String ids, String sids, String mids, String label) {
        brandId = ids;
        seriesId = sids;
        modelId = mids;
        // An empty label keeps the previous brand label, while the ids are still replaced.
        if (!TextUtils.isEmpty(label)) {
            filterLabels.brandLabel = label;
        }
        reloadWithFilters();
    }

    @Override
    public void resetFilter() {
        // Every filter change restarts at page 1, and the view replaces its list with the result.
        page = 1;
        String lat = "";
        String lng = "";
        // Coordinates are sent as strings from the cached location; both are empty when none is
        // cached.
        if (locationResult != null) {
            lat = String.valueOf(locationResult.getLatLng().latitude);
            lng = String.valueOf(locationResult.getLatLng().longitude);
        }
        addSubscription(model.getDiscountRank(page, location.getId(),
                brandId, seriesId, modelId,
                String.valueOf(priceRange.getMinPrice()), String.valueOf(priceRange.getMaxPrice()),
                lat, lng, carType.getKey(), sortCondition.getKey())
                .compose(RxHelper.<DiscountRankResp>handleResult())
                .subscribe(new Subscriber<DiscountRankResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DiscountRankResp detailResp) {
                        view.showDiscountRank(detailResp.getList(),
                                detailResp.getCount());
                    }
                }));
    }

    @Override
    public void removeCondition(CarCondition sType) {
        // Stores the chosen entry as the sort order and its value as the sort label.
        sortCondition = sType;
        filterLabels.sortLabel = sType.getValue();
        reloadWithFilters();
    }

    @Override
    public void loadMore() {
        // The page is advanced before the request, and stepped back when it fails, so a retry asks
        // for it again. The result is appended with the same filters used by resetFilter.
        page++;
        String lat = "";
        String lng = "";
        if (locationResult != null) {
            lat = String.valueOf(locationResult.getLatLng().latitude);
            lng = String.valueOf(locationResult.getLatLng().longitude);
        }
        addSubscription(model.getDiscountRank(page, location.getId(),
                brandId, seriesId, modelId,
                String.valueOf(priceRange.getMinPrice()), String.valueOf(priceRange.getMaxPrice()),
                lat, lng, carType.getKey(), sortCondition.getKey())
                .compose(RxHelper.<DiscountRankResp>handleResult())
                .subscribe(new Subscriber<DiscountRankResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        page--;
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(DiscountRankResp detailResp) {
                        view.appendDiscountRank(detailResp.getList(),
                                detailResp.getCount());
                    }
                }));
    }

    @Override
    public CarConditionPrice getPriceRange() {
        return priceRange;
    }

    @Override
    public CarCondition getSelectedCondition() {
        return carType;
    }

    @Override
    public ArrayList<CarCondition> getConditionList() {
        // List order here is display order; each entry's key string matches its numeric id, and
        // the key is what resetFilter sends as the level.
        ArrayList<CarCondition> conditionList = new ArrayList<>();
        conditionList.add(new CarCondition(0, "0", "全部"));
        conditionList.add(new CarCondition(1, "1", "微型车"));
        conditionList.add(new CarCondition(2, "2", "小型车"));
        conditionList.add(new CarCondition(3, "3", "紧凑型车"));
        conditionList.add(new CarCondition(4, "4", "中型车"));
        conditionList.add(new CarCondition(5, "5", "中大型车"));
        conditionList.add(new CarCondition(6, "6", "大型车"));

        conditionList.add(new CarCondition(16, "16", "小型SUV"));
        conditionList.add(new CarCondition(17, "17", "紧凑型SUV"));
        conditionList.add(new CarCondition(18, "18", "中型SUV"));
        conditionList.add(new CarCondition(19, "19", "中大型SUV"));
        conditionList.add(new CarCondition(20, "20", "大型SUV"));

        conditionList.add(new CarCondition(7, "7", "跑车"));
        conditionList.add(new CarCondition(8, "8", "MPV"));
        conditionList.add(new CarCondition(11, "11", "微面"));
        conditionList.add(new CarCondition(12, "12", "微卡"));
        conditionList.add(new CarCondition(13, "13", "轻客"));
        conditionList.add(new CarCondition(14, "14", "低端皮卡"));
        conditionList.add(new CarCondition(15, "15", "高端皮卡"));

        return conditionList;
    }

    @Override
    public ArrayList<CarCondition> getSecondLevelList() {
        // Keys 1 to 3 are sent as the sort parameter; entry 1 matches the constructor's default
        // sort.
        ArrayList<CarCondition> conditionList = new ArrayList<>();
        conditionList.add(new CarCondition(1, "1", "按价格排序"));
        conditionList.add(new CarCondition(2, "2", "按降幅排序"));
        conditionList.add(new CarCondition(3, "3", "按距离排序"));
        return conditionList;
    }

    @Override
    public CarCondition getCurrentCondition() {
        return sortCondition;
    }

    /**
     * Default texts shown on the filter bar until a selection replaces them; the same instance is
     * passed to the view on every reload.
     */
    public static class FilterLabels {
        public String brandLabel = "品牌";
        public String priceLabel = "价格";
        public String levelLabel = "级别";
        public String sortLabel = "排序";
    }
}
