/*
 * Pairs a brand list view, which can replace its brands, append more brands or show a hint, with a
 * presenter that adds nothing to BasePresenter.
 */
package com.syratix.chechengwang.contract;

import com.syratix.chechengwang.base.BasePresenter;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;

import java.util.List;

public interface BrandListContract {
    interface BrandView extends BaseView{
        void showBrands(List<Brand> brands);
        void appendBrands(List<Brand> brands);
        void showBrandHint(String hint);
    }

    interface BrandPresenter extends BasePresenter {

    }
}
