/*
 * Shows the car series made by one factory, under that factory's brand header. initView reads the
 * factory id and name from the launching intent, shows the name, and requests the series list with
 * the id sent as "facId". When the response arrives, showFactory stores its brand, fills in the
 * brand name and logo, and replaces the list rows. Tapping a row opens CarSeriesActivity with that
 * series' type id. The brand introduction click only works once a response has stored a brand;
 * load errors appear only as a toast.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.response.CarSeriesByFactoryResp;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.CarSeriesByFactoryAdapter;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChooseCarSeriesByFactory extends BaseActivity {
    @Bind(R.id.brand_img)
    ImageView mBrandImg;
    @Bind(R.id.brand_name)
    TextView mBrandName;
    @Bind(R.id.factory_name)
    TextView mFactoryName;
    @Bind(R.id.brand_introduction)
    RelativeLayout mBrandIntroduction;
    @Bind(R.id.car_series_show)
    RecyclerView mCarSeriesShow;
    /**
     * Created empty in initView and refilled by showFactory; the row click listener reads series
     * from it by position.
     */
    private CarSeriesByFactoryAdapter seriesAdapter;
    /**
     * Stays null until the first successful response, which is why onViewClicked checks it before
     * opening the introduction.
     */
    private CarSeriesByFactoryResp.Brand brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_sery_by_factory);
    }

    @Override
    public void initView() {
        initTitle("选择车系");
        mCarSeriesShow.setLayoutManager(new LinearLayoutManager(this));
        mCarSeriesShow.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_normal, false, true));
        // The adapter starts with null data, so the list is blank until showFactory calls
        // setNewData.
        mCarSeriesShow.setAdapter(seriesAdapter = new CarSeriesByFactoryAdapter(null));
        mCarSeriesShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The clicked position is used directly as an index into the adapter's current
                // data.
                CarSeriesByFactoryResp.CarSeries carSeries = seriesAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", carSeries.getTypeid());
                CommonUtil.jump(intent, ChooseCarSeriesByFactory.this, CarSeriesActivity.class);
            }
        });

        // If an extra is absent, getStringExtra returns null, and that null goes into the request
        // map and the title unchanged.
        String factoryID = getIntent().getStringExtra(FACTORY_ID_KEY);
        String factoryName = getIntent().getStringExtra(FACTORY_NAME_KEY);
        mFactoryName.setText(factoryName);
        loadSeries(factoryID);
    }
    /**
     * Public keys that a launching screen must use when putting the factory id and name into the
     * intent.
     */
    public static String FACTORY_ID_KEY = "PARAM_FACTORY_ID";
    public static String FACTORY_NAME_KEY = "PARAM_FACTORY_NAME";

    private void loadSeries(String factoryID) {
        Map<String,String> params = new HashMap<>();
        params.put("facId",factoryID);
        // RxHelper unwraps the server result first; bindToLifecycle then ties the subscription to
        // this activity, so callbacks stop once it is torn down.
        ApiManager.getmCommonService().getCarSeriesByFactory(params)
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe<CarSeriesByFactoryResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onError(String msg) {
                        showError(msg);
                    }

                    @Override
                    protected void _onNext(CarSeriesByFactoryResp carSeriesResp) {
                        showFactory(carSeriesResp);
                    }
                });
    }

    /**
     * Reads the brand without a null check and keeps it in the field, which enables the brand
     * introduction click.
     */
    private void showFactory(CarSeriesByFactoryResp carSeriesResp) {
        brand = carSeriesResp.getBrand();
        mBrandName.setText(brand.getBrandname());
        Glide.with(this).load(brand.getPicurl())
                .into(mBrandImg);
        seriesAdapter.setNewData(carSeriesResp.getCarSeries());
    }
    private void showError(String msg) {
        ToastUtil.showToast(this,msg);
    }
    @OnClick(R.id.brand_introduction)
    public void onViewClicked() {
        if(brand!=null) {
            Intent intent = new Intent();
            // Builds a new Brand from the id and name under "PARAM_TYPE_ID", the same key
            // ChooseCarSeryActivity uses for its Brand, so BrandIntroductionActivity gets a Brand
            // from either screen.
            intent.putExtra("PARAM_TYPE_ID",new Brand(brand.getBrandid(),brand.getBrandname()));
            CommonUtil.jump(intent, ChooseCarSeriesByFactory.this, BrandIntroductionActivity.class);
        }
    }
}
