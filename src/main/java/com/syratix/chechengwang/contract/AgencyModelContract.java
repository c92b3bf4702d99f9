package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.bean.response.AgencyModelResp;

/**
 * Contract for one car model's offer at one dealer. The hosting activity is the presenter.
 */
public interface AgencyModelContract {
    interface AgencyModelPresenter {
        AgencyModelResp getAgencyModel();

        void onModelNameClick();
    }

    /**
     * Extends no base view: it has no showError, and failures go through showMessage.
     */
    interface AgencyModelView {
        void setPresenter(AgencyModelPresenter presenter);

        void showLoading();

        void hideLoading();

        void showMessage(String message);

        void showModelInfo(AgencyModelResp models);

        void showDealerInfo(AgencyModelResp models);

        void showConditionInfo(AgencyModelResp models);
    }
}
