/*
 * Fetches the cars on sale at one dealer, whose id comes from the launching Intent, and shows them
 * as scrollable tabs with one page per CarsOnSaleInfo entry. loadCarsOnSale reshapes the response
 * before passing it on: each series' grouped car lists are flattened into one list, where the
 * first car of each group carries that group's title. Request errors show as a toast.
 */
package com.syratix.chechengwang.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarsOnSaleInfo;
import com.syratix.chechengwang.favour.CarsOnSaleModel;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CarsOnSalePagerAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CarsOnSaleActivity extends BaseActivity {

    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.pager_show)
    ViewPager mPagerShow;

    /**
     * Static, so it holds the value set by the most recent initData of any instance and can be
     * read from other classes.
     */
    public static String agencyId;

    private CarsOnSaleModel salesModel = new CarsOnSaleModel();

    private void loadCarsOnSale(String agencyId) {
        salesModel.getCarsOnSale(agencyId)
                .map(new rx.functions.Func1<BaseModel<List<CarsOnSaleInfo>>, BaseModel<List<CarsOnSaleInfo>>>() {
                    @Override
                    public BaseModel<List<CarsOnSaleInfo>> call(BaseModel<List<CarsOnSaleInfo>> listBaseModel) {
                        // Runs on the whole response before handleResult unwraps it; a null data
                        // list is passed on unchanged.
                        List<CarsOnSaleInfo> saleInfos = listBaseModel.data;
                        if (saleInfos == null) {
                            return listBaseModel;
                        }
                        for (CarsOnSaleInfo s : saleInfos) {
                            List<CarsOnSaleInfo.CarSeriesInfo> seriesInfoList = s.getCarSeriesInfo();
                            if (!CheckUtil.isCollectionEmpty(seriesInfoList)) {
                                for (CarsOnSaleInfo.CarSeriesInfo carSeriesInfo : seriesInfoList) {
                                    List list = new ArrayList<>();
                                    // A series with an empty car list keeps whatever carOnSales it
                                    // already had.
                                    if (!CheckUtil.isCollectionEmpty(carSeriesInfo.getCarlist())) {
                                        for (CarsOnSaleInfo.CarSeriesInfo.CarsOnSaleList carsOnSaleList : carSeriesInfo.getCarlist()) {
                                            List<CarsOnSaleInfo.CarSeriesInfo.CarsOnSaleList.CarOnSale> carOnSales = carsOnSaleList.getCarlist();
                                            // The first car of each group gets the group's title
                                            // with showTitle set. For example, group A with 2 cars
                                            // and group B with 3 give one list of 5, where items 0
                                            // and 2 show a title.
                                            carOnSales.get(0).setTitle(carsOnSaleList.getTitle());
                                            carOnSales.get(0).setShowTitle(true);
                                            list.addAll(carOnSales);
                                        }
                                        carSeriesInfo.setCarOnSales(list);
                                    }
                                }
                            }

                        }

                        return listBaseModel;
                    }
                })
                .compose(RxHelper.<List<CarsOnSaleInfo>>handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe<List<CarsOnSaleInfo>>() {
                    @Override
                    protected void _onError(String message) {
                        showError(message);
                    }

                    @Override
                    protected void _onNext(List<CarsOnSaleInfo> list) {
                        showCarsOnSale(list);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    private void showCarsOnSale(List<CarsOnSaleInfo> carsOnSaleInfos) {
        // The tabs are set up after the adapter is set, so they take their titles from it.
        // Scrollable mode lets many tabs fit in one row.
        CarsOnSalePagerAdapter pagerAdapter = new CarsOnSalePagerAdapter(getSupportFragmentManager(), (ArrayList<CarsOnSaleInfo>) carsOnSaleInfos);
        mPagerShow.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mPagerShow);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void showError(String msg) {
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_on_sale);
    }

    @Override
    public void initData() {
        agencyId = getIntent().getStringExtra("PARAM_AGENCY_ID");
        setToolbarTitle((CharSequence) "在售车型");
        loadCarsOnSale(agencyId);
    }
}
