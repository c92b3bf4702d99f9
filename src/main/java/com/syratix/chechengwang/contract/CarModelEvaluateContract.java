/*
 * Defines the presenter and view pair for a car model evaluation screen. The presenter takes a
 * location, switches tabs by int, loads evaluations, submits a request, reports whether data
 * exists and checks whether a given model is supported. The view gets the evaluation fields, tags,
 * model and compare lists, brand lists, and groups of boolean flags that turn controls on or off.
 * Refresh methods come from RefreshContract.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarModel;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.bean.EvaluateTag;
import com.syratix.chechengwang.bean.Location;

import java.util.ArrayList;

public interface CarModelEvaluateContract {
    interface EvaluatePresenter extends RefreshContract.RefreshPresenter {
        void setLocation(Location loc);

        boolean hasEvaluateData();

        void selectEvaluateTab(int tab);

        void submitEvaluate();

        void loadEvaluates();

        CarModel getCarModel();

        String getSelectedTagId();

        /**
         * Takes the model to check as an argument rather than reading getCarModel.
         */
        boolean checkModelSupported(CarModel model);
    }

    interface EvaluateView extends RefreshContract.RefreshView, BaseView {
        /**
         * All seven evaluation fields, including mileage and liters, reach the view as Strings.
         */
        void showEvaluateInfo(String city, String makeName, String modelName, String plateNum, String vinCode, String mileage,
                              String liters);

        void showEvaluateTags(ArrayList<EvaluateTag> evaluateTagList);

        /**
         * The total travels separately from the list, so it need not equal models.size().
         */
        void showModelList(ArrayList<CarModel> models, int total);

        void showCompareModels(ArrayList<CompareCarModelEntity> list);

        void setButtonsEnabled(boolean showRes, boolean showBtn, boolean showText);

        /**
         * The five booleans are positional, so callers must keep their order exactly.
         */
        void setFilterEnabled(boolean showFilter, boolean showSort, boolean visible, boolean showKoubei, boolean show3o);

        void showBrandList(ArrayList<Brand> popularBrandList);

        void setSubmitEnabled(boolean submitEnabled);

        void showSubmitResult(String s);
    }
}
