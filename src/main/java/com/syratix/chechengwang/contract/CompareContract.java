/*
 * Declares the parameter-comparison screen: a presenter that loads cars by id, removes one by
 * position and toggles the hiding of equal rows, and the view it fills with a menu title, group
 * headers and columns of CompareActivity items.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.view.activity.CompareActivity;

import java.util.ArrayList;

/**
 * Parameter comparison contract. The view does not extend BaseView: it has no showError and gets
 * showEmpty and showMessage instead.
 */
public interface CompareContract {
    interface Presenter extends BasePresenter {
        void loadInitial();

        void loadCarIds(ArrayList<String> carIds);

        void removeCar(int position);

        void toggleHideSame();

        boolean isCompact();

        boolean hasTitle();

        ArrayList<String> getCarIds();
    }

    interface CompareView {
        void showLoading();

        void hideLoading();

        void showEmpty();

        void showMessage(String message);

        void setMenuTitle(String title);

        void setGroupHeaders(ArrayList<CompareActivity.CompareHeader> headers);

        /**
         * Takes a list of columns, each itself a list of items, together with the compact flag.
         */
        void showComparison(ArrayList<ArrayList<CompareActivity.CompareItem>> columns, boolean compact);
    }
}
