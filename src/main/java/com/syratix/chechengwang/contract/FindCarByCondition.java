package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.CarConditionSelected;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contract for the paged brand results of a filter search. Conditions are grouped under String
 * keys, as in CarConditionContract.
 */
public interface FindCarByCondition {
    interface FindCarByConditionContract {
        void loadCurrentPage();

        void setPriceRange(int min, int max);

        void applyFilters(CarConditionPrice price, HashMap<String, ArrayList<CarCondition>> conditions);

        void removeCondition(CarConditionSelected selected);

        void setBrands(ArrayList<Brand> brands);

        void setConditions(HashMap<String, ArrayList<CarCondition>> conditions);

        void reset();

        ArrayList<Brand> getBrands();

        CarConditionPrice getPrice();

        HashMap<String, ArrayList<CarCondition>> getConditions();
    }

    /**
     * Extends no base view: it has showEmpty and hideEmpty instead of the loading calls.
     */
    interface FindCarByConditionView {
        void showError(String errorMessage);

        void showSelectedConditions(ArrayList<CarConditionSelected> result);

        void showEmpty();

        void hideEmpty();

        void showBrands(List<Brand> result);

        void appendBrands(List<Brand> brand);
    }
}
