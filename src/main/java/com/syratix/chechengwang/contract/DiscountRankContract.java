/*
 * Defines the presenter and view pair for a discount ranking list with paging, a location and
 * condition filters. The presenter loads pages, selects or removes conditions, applies or resets a
 * filter, and exposes condition lists and a price range. The view shows or appends ranking pages
 * with a page count. The contract imports DiscountRankPresenter for its FilterLabels type, so it
 * depends on that class.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.response.DiscountRankResp;
import com.syratix.chechengwang.presenter.DiscountRankPresenter;

import java.util.ArrayList;

public interface DiscountRankContract {
    interface DiscountPresenter extends BasePresenter {
        /**
         * Takes explicit paging values, while loadMore takes none, so the next page for loadMore
         * comes from state the presenter holds.
         */
        void loadDiscountRank(int pageNo, int pageSize);

        void selectCondition(CarCondition condition);

        void loadMore();

        void setLocation(Location location);

        CarCondition getSelectedCondition();

        /**
         * Brand, model ids, condition ids and sort all pass as single Strings, even the plural
         * ids.
         */
        void applyFilter(String brandId, String modelIds, String conditionIds, String sort);

        void resetFilter();

        void removeCondition(CarCondition condition);

        ArrayList<CarCondition> getSecondLevelList();
        ArrayList<CarCondition> getConditionList();
        CarCondition getCurrentCondition();
        CarConditionPrice getPriceRange();
    }

    interface DiscountView extends BaseView {
        void showDiscountRank(ArrayList<DiscountRankResp.DiscountRankItemInfo> discountRankItemInfoList, int pageCount);

        void showLocation(Location location);

        void setPickListener(DiscountRankPresenter.FilterLabels labels);

        /**
         * Carries pageCount like showDiscountRank, so the view can tell whether further pages
         * exist.
         */
        void appendDiscountRank(ArrayList<DiscountRankResp.DiscountRankItemInfo> list, int pageCount);
    }
}
