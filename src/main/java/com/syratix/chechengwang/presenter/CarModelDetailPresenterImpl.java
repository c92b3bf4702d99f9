/*
 * Drives a car-model detail screen. loadData fetches the model detail with the saved city and the
 * cached coordinates, then fills the view with model info, dealer lists, share data and loan
 * figures; at the same time it starts one location fix and reads the compare list. The response is
 * kept in carModelDetail, and its dealers are split by scope into four lists: 4S or mixed, each in
 * default order or by distance. selectAgencyType and selectSortType page these lists and mark them
 * on the map, sharing agencyType and sortType as the current selection. setLocation refetches for
 * a new city but redraws only the map, the city name and the dealers.
 */
package com.syratix.chechengwang.presenter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.UserModelFavour;
import com.syratix.chechengwang.bean.response.CarModelDetailResp;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.LocationCache;
import com.syratix.chechengwang.contract.AgencyContract;
import com.syratix.chechengwang.contract.FavourContract;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.favour.CompareCarModelRepository;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.favour.LoanCalculator;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.view.dialog.ShareAlertView;
import com.syratix.commonlib.location.BdLocationModel;
import com.syratix.commonlib.location.ICallBack;
import com.syratix.commonlib.location.LocationResult;
import com.syratix.commonlib.utils.AppUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 车型详情
 */
public class CarModelDetailPresenterImpl extends BasePresenter implements AgencyContract.AgencyPresenter {

    CarRepository carModelApi;
    FavourContract.FavourPresenter favourApi;
    AgencyContract.AgencyView view;
    /**
     * Last detail response from loadData or setLocation, and null until one arrives. getModelName,
     * getSeriesId, getSeriesName, getAgencies and addToCompare check for null. showAllAgencies and
     * getSortOptions read it directly, so they need a response first.
     */
    CarModelDetailResp carModelDetail;
    private BdLocationModel locationModel;
    /**
     * Latest fix from the location callback. selectAgencyType and selectSortType use it to redraw
     * the user's position after clearing the map.
     */
    LocationResult lastLocation;
    /**
     * Dealers split by scope from the last response: the 4S and mixed lists in default order, and
     * the nearby pair built from getAgenciesByDis. They are null until showAgencies first runs,
     * and selectAgencyType and selectSortType read them directly.
     */
    private ArrayList<Agency> agencies4S;
    private ArrayList<Agency> agenciesComprehensive;
    private ArrayList<Agency> nearby4SAgencies;
    private ArrayList<Agency> nearbyComprehensiveAgencies;
    /**
     * Number of dealers shown before the view gets the more-flag. With 12 dealers, the first 5 are
     * shown with the flag true and the count "12".
     */
    private final int pageSize = 5;
    /**
     * Written both by the location callback and by setLocation's response, but only setLocation
     * passes it to the view.
     */
    private String city;
    CompareCarModelRepository compareRepository;
    /**
     * Snapshot of the stored compare models, replaced on each loadCompareList result. addToCompare
     * checks its size against 8.
     */
    ArrayList<CompareCarModelEntity> compareList;
    private String carModelId;
    private Context context;
    /**
     * agencyType and sortType are the current selection. selectAgencyType and selectSortType each
     * update one of them and read the other to pick one of the four dealer lists.
     */
    private String agencyType = "4S店";
    private String sortType = "综合排序";
    /**
     * Built in loadData's response handler. showShareDialog does nothing while it is null.
     */
    ShareInfo shareInfo;
    ShareAlertView shareAlertView;

    /**
     * Builds the repositories and a location client whose callback handles a single fix. Location
     * is not started here; loadData calls startLocation.
     */
    public CarModelDetailPresenterImpl(Context context, AgencyContract.AgencyView view, String modelId) {
        carModelId = modelId;
        this.view = view;
        carModelApi = new CarRepository();
        favourApi = new FavourRepository();
        locationModel = new BdLocationModel(context, new ICallBack() {
            @Override
            public void onReturnData(Object data) {
                onLocation((LocationResult) data);
            }

            @Override
            public void onErrorResponse(Error error) {
                // On a location error the client is stopped, and only the next loadData starts it
                // again.
                locationModel.stopLocation();
            }

            // Each fix is cached and shown on the map, then stops further updates, so there is one
            // fix per startLocation. The city taken from the fix is overwritten by setLocation's
            // chosen name once its response arrives.
            public void onLocation(LocationResult result) {
                LocationCache.saveLocation(result);
                view.showMyLocation(result.getLatLng());
                locationModel.stopLocation();
                city = result.getCity();
                lastLocation = result;
            }
        }, false);
        compareRepository = new CompareCarModelRepository();
        this.context = context;
    }

    /**
     * Saves the chosen city, then refetches the detail for that city id with the cached
     * coordinates; both are null when no fix is cached. Unlike loadData, errors go to showError
     * rather than the error page.
     */
    @Override
    public void setLocation(Location location) {
        CityManager.saveCity(location);
        LocationResult locationResult = LocationCache.getLocation();
        String lat = null,lon = null;
        if(locationResult!= null) {
              lat = String.valueOf(locationResult.getLatLng().latitude);
              lon = String.valueOf(locationResult.getLatLng().longitude);
        }
        addSubscription(carModelApi.fetchCarModelDetail(carModelId,location.getId(),lat,lon)
                            .compose(RxHelper.handleResult())
                            .subscribe(new RxSubscribe() {
                @Override
                protected void _onError(String msg) {
                    view.showError(msg);
                }

                @Override
                protected void _onNext(Object data) {
                    handleDetail((CarModelDetailResp) data);
                }

                // The map is cleared first so the previous city's markers don't remain. The user's
                // own marker is not redrawn here.
                protected void handleDetail(CarModelDetailResp resp) {
                    view.clearMap();
                    city = location.getName();
                    view.showCity(city);
                    showAgencies(resp);
                    carModelDetail = resp;
                }
                @Override
                public void onCompleted() {
                }
            }));
    }

    /**
     * Splits the response's dealers by scope into the four fields. It shows the first page of 4S
     * dealers with their total count, or the mixed dealers when there are no 4S ones, and marks
     * every dealer of the chosen list on the map, not just the page. For example, 0 4S and 3 mixed
     * dealers give type "综合店", all 3 shown, flag false and count "3". Dealers whose scope is
     * neither "1" nor "2" land in no list, so if all of them are like that, no list is shown.
     */
    private void showAgencies(CarModelDetailResp resp) {
        ArrayList<Agency> agenciesSource = (ArrayList<Agency>) resp.getDealers().getAgencies();
        // A null or empty dealer list is passed through as is with count "0". In that case the
        // four filtered fields are reset to empty lists.
        if (agenciesSource != null && agenciesSource.size() != 0) {
            // getAgencies feeds the default-order lists and getAgenciesByDis the nearby ones. The
            // emptiness check above covers only getAgencies.
            ArrayList<Agency> agencies4SArray = filterAgenciesByType("4S店", resp.getDealers().getAgencies());
            ArrayList<Agency> agenciesComprehensiveArray = filterAgenciesByType("综合店", resp.getDealers().getAgencies());
            ArrayList<Agency> nearby4SAgencies = filterAgenciesByType("4S店", resp.getDealers().getAgenciesByDis());
            ArrayList<Agency> nearbyComprehensiveAgencies = filterAgenciesByType("综合店", resp.getDealers().getAgenciesByDis());
            this.agencies4S = agencies4SArray;
            this.agenciesComprehensive = agenciesComprehensiveArray;
            this.nearby4SAgencies = nearby4SAgencies;
            this.nearbyComprehensiveAgencies = nearbyComprehensiveAgencies;
            if (agencies4SArray != null && agencies4SArray.size() > 0) {
                view.showAgencyType("4S店");
                // Above pageSize, a copied sublist of the first 5 goes to the view with the
                // more-flag true and the full count as text.
                if (agencies4SArray.size() > pageSize) {
                    view.showAgencies(new ArrayList(agencies4SArray.subList(0, pageSize)), true, String.valueOf(agencies4SArray.size()));
                } else {
                    view.showAgencies(agencies4SArray, false, String.valueOf(agencies4SArray.size()));
                }
                showAgencyMarkers(agencies4SArray);
            } else {
                if (agenciesComprehensiveArray != null && agenciesComprehensiveArray.size() > 0) {
                    view.showAgencyType("综合店");
                    if (agenciesComprehensiveArray.size() > pageSize) {
                        view.showAgencies(new ArrayList(agenciesComprehensiveArray.subList(0, pageSize)), true, String.valueOf(agenciesComprehensiveArray.size()));
                    } else {
                        view.showAgencies(agenciesComprehensiveArray, false, String.valueOf(agenciesComprehensiveArray.size()));
                    }
                    showAgencyMarkers(agenciesComprehensiveArray);
                }
            }
        } else {
            this.agencies4S = new ArrayList<>();
            this.agenciesComprehensive = new ArrayList<>();
            this.nearby4SAgencies = new ArrayList<>();
            this.nearbyComprehensiveAgencies = new ArrayList<>();
            view.showAgencies(agenciesSource, false, "0");
        }
    }


    /**
     * Marks each dealer whose lat and lon strings are both non-empty, parsing them with
     * Double.valueOf. isFirst follows the list index, so if the first dealer lacks coordinates, no
     * drawn marker gets the flag.
     */
    private void showAgencyMarkers(ArrayList<Agency> agencies) {
        for (int i = 0; i < agencies.size(); i++) {
            Agency agency = agencies.get(i);
            boolean isFirst = (i == 0);
            if(!TextUtils.isEmpty(agency.getLat())  && !TextUtils.isEmpty(agency.getLon())) {
                view.showAgencyMarker(agency, new LatLng(Double.valueOf(agency.getLat()), Double.valueOf(agency.getLon())), isFirst);
            }
        }
    }

    /**
     * Maps "4S店" to scope "1" and any other type to "2", keeping the input order. A null list
     * gives an empty result, and each agency's scope must be non-null because equals is called on
     * it.
     */
    public ArrayList<Agency> filterAgenciesByType(String type, List<Agency> agencies) {
        ArrayList<Agency> result = new ArrayList<>();
        if (agencies != null) {
            String scope = type.equals("4S店") ? "1" : "2";
            for (Agency agency : agencies) {
                if (agency.getScope().equals(scope)) {
                    result.add(agency);
                }
            }
        }
        return result;
    }

    /**
     * Shows the whole default-order dealer list from the last response with the server's count
     * string and the more-flag off, ignoring the selected type and sort.
     */
    @Override
    public void showAllAgencies() {
        view.showAgencies((ArrayList<Agency>) carModelDetail.getDealers().getAgencies(), false, (carModelDetail.getDealers().getCount()));
    }

    /**
     * Picks one of the four lists from the new type and the stored sort. "综合排序" selects the
     * default-order lists and any other sort the nearby ones; for example, sort "离我最近" with type
     * "综合店" gives nearbyComprehensiveAgencies.
     */
    @Override
    public void selectAgencyType(String selectedType) {
        agencyType = selectedType;
        ArrayList<Agency> agencies = sortType.equals("综合排序") ?
                selectedType.equals("4S店") ? agencies4S : agenciesComprehensive
                : selectedType.equals("4S店") ? nearby4SAgencies : nearbyComprehensiveAgencies;
        // A list of 6 or more shows its first pageSize (5) entries with the more-flag; 5 or fewer
        // are shown whole.
        if (agencies.size() > 5) {
            ArrayList<Agency> agencies4SFirst = new ArrayList(agencies.subList(0, pageSize));
            view.showAgencies(agencies4SFirst, true, String.valueOf(agencies.size()));
        } else {
            view.showAgencies(agencies, false, String.valueOf(agencies.size()));
        }
        // The map is cleared after the page is shown and before the markers are redrawn for
        // the selected list.
        view.clearMap();
        if (this.lastLocation != null) {
            view.showMyLocation(this.lastLocation.getLatLng());
        }
        showAgencyMarkers(agencies);
        view.showAgencyType(selectedType);

    }

    /**
     * Offers only the types that have dealers in the last split, so an empty 4S list leaves just
     * "综合店". Before any response both lists are null and the result is empty.
     */
    @Override
    public ArrayList<String> getAgencyTypes() {
        ArrayList<String> brands = new ArrayList<>();
        if(agencies4S != null && agencies4S.size()>0)brands.add("4S店");
        if(agenciesComprehensive != null && agenciesComprehensive.size()>0)brands.add("综合店");
        return brands;
    }

    /**
     * Distance sort is offered only when the response holds a non-empty getAgenciesByDis list.
     */
    @Override
    public ArrayList<String> getSortOptions() {
        ArrayList<String> modelNames = new ArrayList<>();
        modelNames.add("综合排序");
        if(carModelDetail.getDealers().getAgenciesByDis() != null && carModelDetail.getDealers().getAgenciesByDis().size()>0) {
            modelNames.add("离我最近");
        }
        return modelNames;
    }

    /**
     * Falls back to "4S店" when the stored type is null or empty, and stores that default.
     */
    @Override
    public String getSelectedAgencyType() {
        if (TextUtils.isEmpty(agencyType)) {
            agencyType = "4S店";
        }
        return agencyType;
    }

    @Override
    public String getSelectedSortType() {
        if (TextUtils.isEmpty(agencyType)) {
            sortType = "综合排序";
        }
        return sortType;
    }

    /**
     * The saved city and the cached fix may each be missing, in which case the city id or the
     * coordinates are sent as null.
     */
    @Override
    public void loadData() {
        Location city = CityManager.getCity();
        String city_id = null;
        String lat = null;
        String lon = null;
        LocationResult result = LocationCache.getLocation();
        if(city != null) {
            city_id = city.getId();
        }
        if (result != null) {
            lat = String.valueOf(result.getLatLng().latitude);
            lon = String.valueOf(result.getLatLng().longitude);
        }
        // The spinner is hidden in onCompleted; on error the error page with its retry replaces it.
        // The location request and the compare-list query start alongside the detail request, not
        // after it.
        view.showLoading();
        addSubscription(carModelApi.fetchCarModelDetail(carModelId,city_id,lat,lon)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String msg) {
                        view.setErrorPageShown(true);
                    }

                    @Override
                    protected void _onNext(Object data) {
                        handleDetail((CarModelDetailResp) data);
                    }

                    protected void handleDetail(CarModelDetailResp resp) {
                        // Stored before the view is filled so that the accessors and the city
                        // fallback below see the new response.
                        carModelDetail = resp;
                        view.showModelInfo(resp.getPicture().getPicUrl(), resp.getName(), resp.getFactoryPrice());
                        // Each tab is enabled only when its matching response field equals 1.
                        view.setTabsEnabled(resp.getHasKoubei() == 1, resp.getHasPic() == 1, resp.getHasArt() == 1, resp.getHasParam() == 1);
                        view.showRecommendedSeries(resp.getRecommendSeries());
                        showAgencies(resp);
                        // Records a browse-history entry with the current time. The response id
                        // must parse as a long.
                        UserHistoryManager userHistoryManager = new UserHistoryManager();
                        userHistoryManager.saveModelHistory(new Date(),Long.parseLong(resp.getId()),resp.getName(),resp.getSeries(),resp.getPicture().getPicUrl(),resp.getFactoryPrice());
                        shareInfo = new ShareInfo();
                        shareInfo.setTitle(resp.getName() + "  " + AppUtil.formatMoney(resp.getFactoryPrice(), ""));
                        shareInfo.setImageUrl(resp.getPicture().getPicUrl());
                        shareInfo.setUrl(resp.getShareLink());
                        shareInfo.setContent(resp.getName());
                        // The share text wraps the name in 【】 and appends a fixed phrase, for
                        // example 【X】最新报价，参数，图片，口碑，评测.
                        StringBuilder builder = new StringBuilder();
                        builder.append("【").append(resp.getName()).append("】").append("最新报价，参数，图片，口碑，评测");
                        shareInfo.setContent(builder.toString());
                        // When no city is saved yet, the city named in the response is saved as
                        // the current one, so later requests send its id.
                        Location city = CityManager.getCity();
                        if(city == null) {
                            city = new Location(carModelDetail.getCityId(),carModelDetail.getCityName(),false);
                            CityManager.saveCity(city);
                            view.showCity(city.getName());
                        }else {
                            view.showCity(city.getName());
                        }
                        view.setErrorPageShown(false);
                        // The factory price string is scaled by 10000 and truncated to an int, so
                        // "12.5" becomes 125000.
                        int originalValue = (int) (Float.parseFloat(carModelDetail.getFactoryPrice()) * 10000);
                        // The two calculators differ only in the boolean flag. The first supplies
                        // the one-payment cost and the second the total loan cost.
                        LoanCalculator loanCalculator = new LoanCalculator(originalValue, true, 1, 2);

                        LoanCalculator loanCalculation = new LoanCalculator(originalValue, false, 1, 2);

                        BigDecimal loanAmount = BigDecimal.valueOf(loanCalculation.calcLoan().getTotalCost());//贷款总额
                        // The total is divided by 10000 and rounded down to 2 decimals, so
                        // 123456.0 gives "12.34".
                        String loan = loanAmount.divide(BigDecimal.valueOf(10000), 2, BigDecimal.ROUND_FLOOR).toString();
                        // 首付
                        view.showLoanAndCashPrices(AppUtil.formatDecimalMoney(Math.round(loanCalculator.calcLoan().getOnePaymentCost())),String.valueOf(loan));
                    }
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }
                }));
        locationModel.startLocation();
        loadCompareList();
    }

    @Override
    public void selectSortType(String selectedType) {
        sortType = selectedType;
        // This uses the same selection as selectAgencyType with the roles swapped. The argument becomes the
        // sort type, and the stored agency type picks 4S or mixed.
        ArrayList<Agency> agencies = agencyType.equals("4S店") ?
                sortType.equals("离我最近") ? nearby4SAgencies : agencies4S :
                sortType.equals("离我最近") ? nearbyComprehensiveAgencies : agenciesComprehensive;
        if (agencies.size() > 5) {
            ArrayList<Agency> agencies4SFirst = new ArrayList(agencies.subList(0, pageSize));
            view.showAgencies(agencies4SFirst, true, String.valueOf(agencies.size()));
        } else {
            view.showAgencies(agencies, false, String.valueOf(agencies.size()));
        }
        view.clearMap();
        if (this.lastLocation != null) {
            view.showMyLocation(this.lastLocation.getLatLng());
        }
        showAgencyMarkers(agencies);
        view.showSortType(selectedType);
    }

    @Override
    public String getModelId() {
        return carModelId;
    }

    /**
     * Creates a new dialog on each call and shows it under the tag "share". Before loadData's
     * response arrives, nothing happens.
     */
    @Override
    public void showShareDialog(AppCompatActivity activity) {
        if (shareInfo != null) {
            shareAlertView = new ShareAlertView();
            shareAlertView.setShareInfo(shareInfo);
            shareAlertView.show(activity.getSupportFragmentManager(), "share");
            shareAlertView.setCancelable(true);
        }
    }

    /**
     * Besides the base cleanup, stops the location client that loadData starts.
     */
    @Override
    public void unsubscribe() {
        super.unsubscribe();
        locationModel.stopLocation();
    }

    @Override
    public String getModelName() {
        return carModelDetail != null ? carModelDetail.getName() : null;
    }

    @Override
    public String getSeriesId() {
        return carModelDetail != null ? carModelDetail.getSeriesId() : null;
    }

    @Override
    public String getSeriesName() {
        return carModelDetail != null ? carModelDetail.getSeries() : null;
    }


    /**
     * Queries the stored compare models on the io scheduler and handles them on the main thread.
     * Errors are ignored, so compareList keeps its old value.
     */
    @Override
    public void loadCompareList() {
        addSubscription(compareRepository.queryCompareModels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object event) {
                        handleCompareList((List<CompareCarModelEntity>) event);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    protected void handleCompareList(List<CompareCarModelEntity> res) {
                        // A copy of the result is kept for addToCompare's size check and passed to
                        // the view.
                        compareList = new ArrayList<>(res);
                        view.showCompareList(compareList);
                    }
                }));
    }

    /**
     * Returns null until a response with a dealer block has arrived.
     */
    @Override
    public List<Agency> getAgencies() {
        return carModelDetail != null && carModelDetail.getDealers() != null ? carModelDetail.getDealers().getAgencies() : null;
    }

    @Override
    public boolean addToCompare() {
        // At most 8 models can be compared, counted from the last queried list. Before the first
        // query the list is null and counts as under the cap. True is returned only when the count
        // is under the cap and a detail response exists, in which case the model is added and the
        // list reloaded.
        if (compareList != null && compareList.size() >= 8) {
            ToastUtil.showCustomer(context, R.layout.toast_default, R.id.tv_msg, "最多添加8个车型");
            return false;
        } else {
            if (carModelDetail != null) {
                ToastUtil.showCustomer(context, R.layout.toast_default, R.id.tv_msg, "车型添加成功");
                compareRepository.addCompareModel(Long.parseLong(carModelDetail.getId()), carModelDetail.getName(), carModelDetail.getSeries());
                loadCompareList();
            }
            return carModelDetail != null;
        }
    }

    @Override
    public CarModel getSelectedModel() {
        CarModel selectCar = new CarModel();
        selectCar.setName(getModelName());
        if (carModelDetail != null) selectCar.setFactoryPrice(carModelDetail.getFactoryPrice());
        // getModelId returns the model id, so the model id becomes this object's id.
        selectCar.setId(getModelId());
        // Seat number "1" and engine capacity 2 are fixed values. Before a response arrives, the
        // name is null and the price is left unset.
        selectCar.setSeatnum("1");
        selectCar.setEngine_capacity(2);
        return selectCar;
    }

    /**
     * Looks up whether this model is stored as a favourite and passes the answer to setRefreshing:
     * true for a found record, false for null. carModelId must parse as a long.
     */
    @Override
    public void refreshData() {
        addSubscription(favourApi.queryModelFavour(Long.parseLong(carModelId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object favouritedResult) {
                        handleFavour((UserModelFavour) favouritedResult);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    protected void handleFavour(UserModelFavour res) {
                        if (res != null) view.setRefreshing(true);
                        else {
                            view.setRefreshing(false);
                        }
                    }
                }));
    }
}
