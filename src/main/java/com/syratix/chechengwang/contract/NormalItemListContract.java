/*
 * Pairs a list view that replaces or appends items or shows an empty-state text with a presenter
 * that loads or refreshes the items.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.NormalItem;

import java.util.List;

public interface NormalItemListContract {
    interface ItemListView extends BaseView {
        void showItems(List<NormalItem> categoryList);

        void appendItems(List<NormalItem> categoryList);

        void showEmptyText(String noData);
    }

    interface ItemListPresenter extends BasePresenter {
        /**
         * Has the same signature as refreshItems: an id, a seriesId and an isSeries flag.
         */
        void loadItems(String id, String seriesId, boolean isSeries);

        void refreshItems(String id, String seriesId, boolean isSeries);
    }
}
