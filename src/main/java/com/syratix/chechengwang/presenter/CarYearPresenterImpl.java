/*
 * Fetches the cars for a selected year and brand through CarRepository and hands the result list,
 * or the error message, to the view.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.bean.RealCarOfYear;
import com.syratix.chechengwang.contract.CarTypeContract;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;

import java.util.List;

public class CarYearPresenterImpl extends BasePresenter implements CarTypeContract.CarTypePresenter {

    private CarTypeContract.CarTypeView view;
    private CarRepository carApi;

    public CarYearPresenterImpl(CarTypeContract.CarTypeView view) {
        this.view = view;
        carApi = new CarRepository();
    }


    @Override
    public void loadRealCars(int selectedYearId, String currentBrandId) {
        String selected;
        // A year id of 0 is sent as an empty string rather than "0"; any other id is sent as its
        // decimal text, so 2018 becomes "2018".
        if (selectedYearId == 0) {
            selected = "";
        } else {
            selected = String.valueOf(selectedYearId);
        }
        // No loading state is toggled here, and onCompleted does nothing.
        addSubscription(carApi.fetchCarListByType(selected, currentBrandId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    protected void _onNext(Object data) {
                        handleCars((List<RealCarOfYear>) data);
                    }

                    protected void handleCars(List<RealCarOfYear> res) {
                        view.showCarTypes(res);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

}
