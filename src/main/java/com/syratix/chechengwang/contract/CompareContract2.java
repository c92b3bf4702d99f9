package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.CompareModelV2;
import com.syratix.chechengwang.bean.CompareV2ViewEntity;

import java.util.ArrayList;

/**
 * Two-column comparison contract. Columns are addressed by position in the loaded car list.
 */
public interface CompareContract2 {
    interface ComparePresenter extends BasePresenter {
        void loadCompareData(ArrayList<String> carIds);

        /**
         * Builds the comparison of the cars at the two positions and hands it to showCompare.
         */
        void bindColumns(int col1, int col2);

        int getCount();

        void removeAt(int pos);

        void swapItems(int from, int to);

        CompareModelV2.CarsBean getCar(int pos);

        String getCarId(int index);

        ArrayList<String> getCarIds();

        CompareV2ViewEntity getViewEntity();
    }

    interface CompareV2View extends BaseView {
        void showCars(ArrayList<CompareModelV2.CarsBean> cars, boolean isShowAdd);

        void showCompare(CompareV2ViewEntity entity);
    }
}
