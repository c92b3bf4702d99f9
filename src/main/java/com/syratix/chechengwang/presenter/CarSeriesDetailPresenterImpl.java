/*
 * Drives a car-series detail screen. loadEvaluates or setLocation fetch the series detail for a
 * city, and the response fills the header, tabs, tags and recommended series. Its on-sale,
 * off-sale and coming-soon groups are flattened into three model lists that selectEvaluateTab
 * switches between. Each response also records history, builds share data and reloads the compare
 * list, whose size caps checkModelSupported at 8 models. refreshData separately reads the series'
 * favourite state, and the location client only ever stops itself, since this class never calls
 * startLocation.
 */
package com.syratix.chechengwang.presenter;

import android.content.Context;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.CarModelWrap;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.UserSeriesFavour;
import com.syratix.chechengwang.bean.response.CarSeriesDetailResp;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.contract.CarModelEvaluateContract;
import com.syratix.chechengwang.contract.FavourContract;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.favour.CompareCarModelRepository;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.view.dialog.ShareAlertView;
import com.syratix.commonlib.location.BdLocationModel;
import com.syratix.commonlib.location.ICallBack;
import com.syratix.commonlib.location.LocationResult;
import com.syratix.commonlib.utils.AppUtil;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarSeriesDetailPresenterImpl extends BasePresenter implements CarModelEvaluateContract.EvaluatePresenter {

    CarModelEvaluateContract.EvaluateView view;
    CarSeriesDetailResp carSeriesDetail;
    private String seriesId;
    CarRepository carApi;
    FavourContract.FavourPresenter favourApi;
    CompareCarModelRepository compareRepository;
    Context context;
    /**
     * Snapshot of the stored compare models from the last submitEvaluate result.
     * checkModelSupported checks its size against 8.
     */
    ArrayList<CompareCarModelEntity> compareList;
    /**
     * Set only by refreshData's result.
     */
    private boolean favoured;
    private BdLocationModel locationModel;
    /**
     * Flattened models per sale state, replaced on each response. They are null before one
     * arrives, and selectEvaluateTab then passes null to the view.
     */
    private ArrayList<CarModel> onSaleCars;
    private ArrayList<CarModel> offSaleCars;
    private ArrayList<CarModel> comingSoonCars;
    ShareInfo shareInfo;
    ShareAlertView shareAlertView;

    public CarSeriesDetailPresenterImpl(Context context, CarModelEvaluateContract.EvaluateView view, String seriesId) {
        this.seriesId = seriesId;
        this.view = view;
        carApi = new CarRepository();
        this.context = context;
        favourApi = new FavourRepository();
        compareRepository = new CompareCarModelRepository();
        locationModel = new BdLocationModel(context, new ICallBack() {
            @Override
            public void onReturnData(Object data) {
                onLocation((LocationResult) data);
            }

            @Override
            public void onErrorResponse(Error error) {
                locationModel.stopLocation();
            }

            public void onLocation(LocationResult result) {
                locationModel.stopLocation();
            }
        }, false);
    }

    @Override
    public void selectEvaluateTab(int index) {
        // Index 1 picks on-sale and 2 off-sale; any other value, such as 0 or 3, picks
        // coming-soon.
        ArrayList<CarModel> cars = index == 1 ? onSaleCars : (index == 2 ? offSaleCars : comingSoonCars);
        view.showModelList(cars, index);
    }

    /**
     * Saves the city, shows its name and refetches the series for its id. Unlike loadEvaluates, it
     * does not show the loading view first.
     */
    @Override
    public void setLocation(Location location) {
        CityManager.saveCity(location);
        view.showSubmitResult(location.getName());
        loadSeriesDetail(seriesId, location.getId());
    }

    // 展开分组，每个车型带上所属分组的标题
    private ArrayList<CarModel> flattenCarModels(ArrayList<CarModelWrap> carModels) {
        // Each model is also marked as top, and the response's own objects are modified rather
        // than copied. A null or empty group list yields an empty list.
        ArrayList<CarModel> carModelArray = new ArrayList<>();
        if(!CheckUtil.isCollectionEmpty(carModels)) {
            for (CarModelWrap carModelWrap : carModels) {
                String title = carModelWrap.getTitle();
                for (CarModel carModel : carModelWrap.getCarModels()) {
                    carModel.setTitle(title);
                    carModel.setTop(true);
                    carModelArray.add(carModel);
                }
            }
        }
        return carModelArray;
    }

    @Override
    public String getSelectedTagId() {
        return seriesId;
    }

    /**
     * When the last queried compare list already holds 8 or more models, a toast is shown and
     * false returned. Otherwise the item is stored under the loaded series' name, and
     * submitEvaluate reloads the compare list.
     */
    @Override
    public boolean checkModelSupported(CarModel item) {
        if (compareList != null && compareList.size() >= 8) {
            ToastUtil.showCustomer(context, R.layout.toast_default, R.id.tv_msg, "最多添加8个车型");
            return false;
        } else {
            ToastUtil.showCustomer(context, R.layout.toast_default, R.id.tv_msg, "车型添加成功");
            if (carSeriesDetail != null) {
                compareRepository.addCompareModel(Long.parseLong(item.getId()), item.getName(), carSeriesDetail.getCarSeriesName());
                submitEvaluate();
            }
            return true;
        }
    }

    /**
     * With no saved city, an empty city id is sent.
     */
    @Override
    public void loadEvaluates() {
        Location city = CityManager.getCity();
        String cityId = city == null ? "" : city.getId();
        view.showLoading();
        loadSeriesDetail(seriesId, cityId);
    }

    /**
     * Shared fetch for both entry points. On error only setSubmitEnabled(true) is called, while a
     * successful response ends with setSubmitEnabled(false).
     */
    private void loadSeriesDetail(String seriesId, String cityId) {
        addSubscription(carApi.fetchCarSeriesDetail(seriesId, cityId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String msg) {
                        view.setSubmitEnabled(true);
                    }

                    @Override
                    protected void _onNext(Object data) {
                        handleDetail((CarSeriesDetailResp) data);
                    }

                    protected void handleDetail(CarSeriesDetailResp resp) {
                        view.showEvaluateInfo(resp.getPicture().getBigpic(), resp.getCarSeriesName(), resp.getRecommendPrice(), resp.getPicCount(), resp.getCarModelName(), resp.getEngine(), resp.getCarLevelHot());
                        view.setFilterEnabled(resp.getHasKoubei() == 1, resp.getHasPic() == 1, resp.getHasArt() == 1, resp.getHasParam() == 1, resp.getHasDealer() == 1);
                        view.showEvaluateTags(resp.getEvaluateTags());
                        view.showBrandList(resp.getRecommendSeries());
                        // Flattening runs before setButtonsEnabled so that each button reflects
                        // whether its list is non-empty.
                        onSaleCars = flattenCarModels(resp.getCarOnSale());
                        offSaleCars = flattenCarModels(resp.getCarOffSale());
                        comingSoonCars = flattenCarModels(resp.getCarComeSoon());
                        view.setButtonsEnabled(!CheckUtil.isCollectionEmpty(onSaleCars), !CheckUtil.isCollectionEmpty(offSaleCars), !CheckUtil.isCollectionEmpty(comingSoonCars));
                        carSeriesDetail = resp;
                        UserHistoryManager userHistoryManager = new UserHistoryManager();
                        // The series id must parse as a long for the history entry.
                        userHistoryManager.saveSeriesHistory(new Date(),Long.parseLong(resp.getCarSeriesId()),resp.getCarSeriesName(),resp.getPicture().getBigpic(),resp.getRecommendPrice());
                        shareInfo = new ShareInfo();
                        shareInfo.setTitle(resp.getCarSeriesName() + "  " + AppUtil.formatMoney(resp.getRecommendPrice(), ""));
                        shareInfo.setImageUrl(resp.getPicture().getBigpic());
                        shareInfo.setUrl(resp.getShareLink());
                        StringBuilder builder = new StringBuilder();
                        builder.append("【").append(resp.getCarSeriesName()).append("】").append("最新报价，参数，图片，口碑，评测");
                        shareInfo.setContent(builder.toString());
                        // Reloads the compare list after each response so the view's compare state
                        // matches storage.
                        submitEvaluate();
                        view.setSubmitEnabled(false);
                    }

                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                    }
                }));
    }


    /**
     * Dismisses a visible share dialog and returns false; otherwise returns true.
     */
    @Override
    public boolean hasEvaluateData() {
        if(shareAlertView != null &&shareAlertView.isVisible()) {
          shareAlertView.dismiss();
          return false;
        }
        return true;
    }

    /**
     * @return 获取有售卖的车型
     */
    @Override
    public CarModel getCarModel() {
        if (onSaleCars != null && onSaleCars.size() > 0) {
            return onSaleCars.get(0);
        } else if (offSaleCars != null && offSaleCars.size() > 0) {
            for (CarModel carModel : offSaleCars) {
                if (carModel.getHas_dealer() == 1) {
                    return carModel;
                }
            }
        }
        return null;
    }

    /**
     * Queries the compare models on the io scheduler and handles them on the main thread. Errors
     * are ignored, so compareList keeps its old value.
     */
    @Override
    public void submitEvaluate() {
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
                        compareList = new ArrayList<>(res);
                        view.showCompareModels(compareList);
                    }
                }));
    }


    /**
     * Stores whether a favourite record exists in favoured and passes it to setRefreshing.
     * seriesId must parse as a long.
     */
    @Override
    public void refreshData() {
        addSubscription(favourApi.querySeriesFavour(Long.parseLong(seriesId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object favouritedResult) {
                        handleFavour((UserSeriesFavour) favouritedResult);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    protected void handleFavour(UserSeriesFavour res) {
                        if (res != null) favoured = true;
                        else favoured = false;
                        view.setRefreshing(favoured);
                    }
                }));
    }

}
