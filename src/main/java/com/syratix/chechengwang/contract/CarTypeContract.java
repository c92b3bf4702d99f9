package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.bean.RealCarOfYear;

import java.util.List;

/**
 * Contract for the car models of one series, grouped by year. The view does not extend BaseView:
 * it reports loading through onLoadStart and onLoadEnd.
 */
public interface CarTypeContract {
    interface CarTypePresenter extends BasePresenter {
        void loadRealCars(int selectedYearId, String currentBrandId);
    }

    interface CarTypeView {
        void showCarTypes(List<RealCarOfYear> list);

        void showError(String error);

        void onLoadStart();

        void onLoadEnd();

        void showToast(String msg);
    }
}
