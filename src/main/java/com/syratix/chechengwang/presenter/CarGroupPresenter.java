/*
 * Loads a series' car groups page by page and passes them to the brand view. loadBrands starts
 * again from the first page and replaces the shown list. loadMoreBrands requests the page held in
 * the shared page field and appends the results. Both send the request through CarRepository,
 * unwrap the reply with RxHelper.handleResult and register it with addSubscription. A failure
 * becomes a hint on the view.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.BrandListContract;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.FindCarByGroup;
import com.syratix.chechengwang.bean.request.FindCarByGroupReq;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

public class CarGroupPresenter extends BasePresenter implements BrandListContract.BrandPresenter {

    private BrandListContract.BrandView view;
    private CarRepository brandModel;
    /**
     * The next page to request. It starts at 1 and moves forward only after a response that
     * contains brands.
     */
    private int page = 1;

    public CarGroupPresenter(BrandListContract.BrandView view) {
        this.view = view;
        this.brandModel = new CarRepository();
    }

    public void loadBrands(int seriesId) {
        // Requests page 1. If that page returns brands, page becomes 2, so the next loadMoreBrands
        // asks for page 2.
        page = 1; //reset page to default index
        FindCarByGroupReq model = new FindCarByGroupReq(seriesId, page);
        addSubscription(brandModel.fetchCarTypeByGroup(model)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        view.showBrandHint(message);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onBrandsLoaded((FindCarByGroup) o);
                    }

                    protected void onBrandsLoaded(FindCarByGroup response) {
                        List<Brand> brands = response.getBrands();
                        view.showBrands(response.getBrands());
                        // An empty page leaves page as it is, so a later load-more asks for the
                        // same page again.
                        if (!CheckUtil.isCollectionEmpty(brands)) ++page;
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    public void loadMoreBrands(int seriesId) {

        // Uses page as the last successful response left it. If loadBrands has not run yet, this
        // requests page 1.
        FindCarByGroupReq model = new FindCarByGroupReq(seriesId, page);

        addSubscription(brandModel.fetchCarTypeByGroup(model)
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        view.showBrandHint(message);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onBrandsLoaded((FindCarByGroup) o);
                    }

                    protected void onBrandsLoaded(FindCarByGroup response) {
                        List<Brand> brands = response.getBrands();
                        // Appends instead of replacing. For example, with page at 3, the brands
                        // from page 3 are added below the current ones, and page becomes 4 only if
                        // some came back.
                        view.appendBrands(brands);
                        if (!CheckUtil.isCollectionEmpty(brands)) ++page;
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }
}
