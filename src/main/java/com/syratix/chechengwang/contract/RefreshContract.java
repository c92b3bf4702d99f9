/*
 * Provides the shared refresh pair, setRefreshing on views and refreshData on presenters, which
 * other contracts extend.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;

public interface RefreshContract {
    interface RefreshView {
        void setRefreshing(boolean refresh);
    }

    interface RefreshPresenter extends BasePresenter {
        void refreshData();
    }
}
