/*
 * Pairs a home feed presenter that loads, refreshes and loads more, with a view that replaces or
 * appends feed items, shows recommended items and hides the refresh indicator.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.HomeItem;

import java.util.ArrayList;

public interface HomeContract {
    interface HomePresenter extends BasePresenter {
        void loadHomeItems();
        void refreshHome();
        void loadMoreHome();
    }

    interface HomeView extends BaseView {
        void hideRefresh();
        void showHomeItems(ArrayList<HomeItem> items);
        void appendHomeItems(ArrayList<HomeItem> items);

        void showRecommendItems(ArrayList<HomeItem> items);
    }
}
