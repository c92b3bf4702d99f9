/*
 * Lets the user pick one car type from a car series, or the whole series, and hands the choice
 * back as an activity result. initData reads the series id and the currently selected id from the
 * launching intent. loadCarTypes then fetches the series' types, groupByYear splits them into
 * per-year lists, and showCarTypes turns each list into a tab page. The result is set either by
 * the all-types checkbox or by returnSelectedCarType, and both finish with RESULT_OK.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;

import com.baidu.mapapi.BMapManager;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.bean.request.CarReq;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CarTypePagerAdapter;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChooseCarTypeOfOneCarActivity extends BaseActivity {

    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.pager_show)
    ViewPager mPagerShow;
    @Bind(R.id.all_type)
    CheckBox mAllType;

    /**
     * Both ids come from the intent in initData; groupByYear reads the selected id later to mark
     * the preselected type.
     */
    private String carSeriesId;
    private String selectedCarId;
    private CarRepository carApi = new CarRepository();

    @Override
    public void initData() {
        setToolbarTitle("选择车型").apply();
        carSeriesId = getIntent().getStringExtra("PARAM_CARSERIES_ID");
        selectedCarId = getIntent().getStringExtra("PARAM_SELECTED_CAR_ID");

        // The whole-series choice is recorded as a selected id equal to the series id, so the box
        // starts checked only in that case. The series id extra must be present, because equals is
        // called on it.
        mAllType.setChecked(carSeriesId.equals(selectedCarId));
        mAllType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(CarImageActivity.EXTRA_ALL, true);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        loadCarTypes();
    }

    private void loadCarTypes() {
        // The year grouping in map sits before observeOn, so it runs on the io scheduler instead
        // of the main thread. The subscription is dropped when the activity is destroyed, so
        // showCarTypes is not called on a destroyed activity.
        carApi.fetchCarTypes(new CarReq(carSeriesId))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .map(new Func1<BaseModel<List<CarType>>, List<List<CarType>>>() {
                    @Override
                    public List<List<CarType>> call(BaseModel<List<CarType>> listBaseModel) {
                        return groupByYear(listBaseModel);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscribe<List<List<CarType>>>() {
                    @Override
                    protected void _onNext(List<List<CarType>> carTypes) {
                        showCarTypes(carTypes);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(BMapManager.getContext(), message);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void showCarTypes(List<List<CarType>> data) {
        CarTypePagerAdapter adapter = new CarTypePagerAdapter(data, getSupportFragmentManager());
        mPagerShow.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mPagerShow);
    }

    /**
     * Groups only consecutive entries with the same year, so years must arrive together to get one
     * tab per year. For example, 2021, 2021, 2020 give [[a, b], [c]], while 2021, 2020, 2021 give
     * three groups. The "*" start value forces a new group on the first entry. The first list is
     * never added on its own, so an empty response yields an empty list. Any entry whose id equals
     * the selected id is flagged checked along the way.
     */
    private List<List<CarType>> groupByYear(BaseModel<List<CarType>> listBaseModel) {
        List<List<CarType>> result = new ArrayList<>();
        String preYear = "*";
        List<CarType> l = new ArrayList<>();
        for (CarType carType : listBaseModel.data) {
            if (!preYear.equals(carType.getYear())) {
                preYear = carType.getYear();
                l = new ArrayList<>();
                result.add(l);
            }
            if (carType.getId().equals(selectedCarId)) {
                carType.setChecked(true);
            }
            l.add(carType);
        }
        return result;
    }

    /**
     * Returns both the id and the whole CarType under separate keys, then sets RESULT_OK and
     * finishes, like the all-types checkbox.
     */
    public void returnSelectedCarType(CarType carType) {
        Intent carData = new Intent();
        carData.putExtra(CarImageActivity.EXTRA_CAR_TYPE_ID, carType.getId());
        carData.putExtra(CarImageActivity.EXTRA_CAR_TYPE, carType);
        setResult(Activity.RESULT_OK, carData);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_type_of_one_car);
    }
}
