/*
 * Pairs a find page view, which shows page data, an error or an empty page, with a presenter that
 * loads that page.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.FindPageData;

public interface FindContract {
    interface FindView extends BaseView {
        void showFindPage(FindPageData data);
        void showError(String s);
        void showEmptyPage();
    }

    interface FindPresenter extends BasePresenter {
        void loadFindPage();
    }
}
