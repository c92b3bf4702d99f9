/*
 * Loads the home page data. It shows the cached copy at once when there is one, and always fetches
 * fresh data from CarRepository. Before the result is unwrapped, each response is passed through a
 * map step that flags the first brand of each letter group and writes the data to CacheHelper. The
 * fresh response is shown only when there was no cache, so a cached screen shows the new data on
 * the next visit.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.FindContract;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.FindPageData;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

public class HomePresenter extends BasePresenter implements FindContract.FindPresenter {

    private FindContract.FindView view;
    private CarRepository model;

    public HomePresenter(FindContract.FindView view) {
        this.view = view;
        this.model = new CarRepository();
    }

    /**
     * Shows cached data first when available, then fetches and caches fresh data.
     */
    @Override
    public void loadFindPage() {

        // A null cache means there is nothing to show yet, so the network result has to populate
        // the screen.
        FindPageData cache = CacheHelper.getFindCarData();
        // Must stay effectively final because the anonymous subscriber in the else branch reads
        // it.
        boolean refresh = cache == null;

        if (!refresh) {

            // Shows the cached page before the network call so the screen is not blank while the
            // request runs.
            view.showFindPage(cache);

            addSubscription(model.fetchFindPageData()
                    .map(new rx.functions.Func1() {
                        public BaseModel<FindPageData> markTopBrands(BaseModel<FindPageData> response) {

                            if (response != null && response.data != null) {
                                List<Brand> brands = response.data.getBrands();

                                if (!CheckUtil.isCollectionEmpty(brands)) {
                                    // A sentinel that differs from the brand letters checked here,
                                    // so the first brand in the list is always flagged.
                                    String character = "*";
                                    for (Brand brand : brands) {
                                        // Flags the first brand of each run of equal getFirstNum
                                        // values. For example, letters A, A, B, B, C mark the 1st,
                                        // 3rd and 5th brands. This assumes the list arrives
                                        // grouped by letter.
                                        if (!character.equals(brand.getFirstNum())) {
                                            brand.setTop(true);
                                            character = brand.getFirstNum();
                                        }
                                    }
                                }
                            }

                            // The cache is written inside the map step, before
                            // RxHelper.handleResult sees the response.
                            if (response != null && response.data != null)
                                CacheHelper.saveFindCarData(response.data);

                            return response;
                        }

                        @Override
                        public Object call(Object o) {
                            return markTopBrands((BaseModel) o);
                        }
                    })
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onError(String message) {
                            view.showError(message);
                        }

                        @Override
                        protected void _onNext(Object o) {
                            onFindPageLoaded((FindPageData) o);
                        }

                        // Left empty: in this branch the cached page is already shown, and the
                        // fresh data only refreshes the cache.
                        protected void onFindPageLoaded(FindPageData response) {

                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        } else {
            addSubscription(model.fetchFindPageData()
                    .map(new rx.functions.Func1() {
                        public BaseModel<FindPageData> markTopBrands(BaseModel<FindPageData> response) {
                            if (response != null && response.data != null) {
                                List<Brand> brands = response.data.getBrands();

                                if (!CheckUtil.isCollectionEmpty(brands)) {
                                    String character = "*";
                                    for (Brand brand : brands) {
                                        if (!character.equals(brand.getFirstNum())) {
                                            brand.setTop(true);
                                            character = brand.getFirstNum();
                                        }
                                    }
                                }
                            }

                            if (response != null && response.data != null)
                                CacheHelper.saveFindCarData(response.data);

                            return response;
                        }

                        @Override
                        public Object call(Object o) {
                            return markTopBrands((BaseModel) o);
                        }
                    })
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onError(String message) {
                            view.showError(message);
                        }

                        @Override
                        protected void _onNext(Object o) {
                            onFindPageLoaded((FindPageData) o);
                        }

                        // With no network and no cache, there is nothing to show, so the empty
                        // page appears instead.
                        @Override
                        protected void _onNoNetWork() {
                            view.showEmptyPage();
                        }

                        protected void onFindPageLoaded(FindPageData response) {
                            // Always true in this branch, because the else branch runs only when
                            // there was no cache.
                            if (refresh)
                                view.showFindPage(response);
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
        }
    }

}
