/*
 * Lets the user narrow a car choice step by step, from brand to series to model, by stacking list
 * fragments in one container. The choice goes back to the caller as brandID, seriesID, modelID and
 * showName extras. Each step's click handler records ids and a name in the fields, then either
 * pushes the next list or calls returnResult. Series and model lists go on the back stack so that
 * back steps up a level, and refreshTitle shows the title of whichever fragment is now on top.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.view.fragment.BrandListFragment;
import com.syratix.chechengwang.view.fragment.CarModelListFragment;
import com.syratix.chechengwang.view.fragment.CarSeriesListFragment;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

public class DiscountRankBrandActivity extends BaseActivity implements BaseView {
    private CommonToolbar toolbar;
    /**
     * Filled in as the user moves down the levels. brandName starts as the brand name and is
     * replaced by the series name once a series is picked.
     */
    private String brandId;
    private String seriesId;
    private String modelId;
    private String brandName;

    private void showSeriesList(Brand brand) {
        // 确定车系列表
        CarSeriesListFragment carSeriesListFragment = CarSeriesListFragment.newInstance(brand);
        carSeriesListFragment
                .setItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int pos) {
                        Brand brand = (Brand) baseAdapter.getData().get(pos);

                        // A series entry with an empty id returns the brand alone, with the
                        // brand's name to show.
                        if (brand.getId().equals("")) {
                            returnResult(brandId, "", "", brandName);
                        } else {
                            seriesId = brand.getId();
                            // From here on, brandName holds the series name, which is the fallback
                            // label if the model step returns an empty model id.
                            brandName = brand.getName();
                            showModelList(brand.getId());
                        }
                    }
                });
        // executePendingTransactions runs the add at once, so refreshTitle below finds the new
        // fragment on top of the container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, carSeriesListFragment).addToBackStack("carSeries").commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

        refreshTitle();
    }

    /**
     * 回调结果
     *
     * @param brandID  品牌ID
     * @param seriesId 车系ID
     * @param modelID  车型ID
     * @param showName 显示名称
     */
    private void returnResult(String brandID, String seriesId, String modelID, String showName) {
        Intent intent = new Intent();
        intent.putExtra("brandID", brandID);
        intent.putExtra("seriesID", seriesId);
        intent.putExtra("modelID", modelID);
        intent.putExtra("showName", showName);
        // The result is set before finish so that the caller's onActivityResult receives it with
        // RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showModelList(String seriesId) {
        // 确定车型列表
        CarModelListFragment carModelListFragment = CarModelListFragment.newInstance(seriesId);
        carModelListFragment.setItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                CarType carType = (CarType) baseQuickAdapter.getData().get(position);
                DiscountRankBrandActivity.this.modelId = carType.getId();

                // An empty model id keeps the series as the narrowest choice and shows brandName,
                // which by now is the series name; otherwise the model's own name is shown.
                if (modelId.equals("")) {
                    returnResult(brandId, DiscountRankBrandActivity.this.seriesId, modelId, brandName);
                } else {
                    returnResult(brandId, DiscountRankBrandActivity.this.seriesId, modelId, carType.getName());
                }
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, carModelListFragment).addToBackStack("carModel").commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

        refreshTitle();
    }


    @Override
    public void showError(String msg) {
        // Empty messages produce no toast.
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initViews() {
        toolbar = (CommonToolbar) findViewById(R.id.toolbar);
        // 默认显示品牌列表
        BrandListFragment brandListFragment = BrandListFragment.newInstance(getIntent().getStringExtra(BrandActivity.discountRankFrom));
        brandListFragment
                .setItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int pos) {
                        // Position -1 returns an unfiltered choice, with every id empty and the
                        // all-brands label.
                        if (pos == -1) {
                            returnResult("", "", "", "全部品牌");
                        } else {
                            Brand brand = (Brand) baseAdapter.getData().get(pos);
                            brandId = brand.getId();
                            brandName = brand.getName();
                            showSeriesList(brand);
                        }
                    }
                });
        // The brand list is not put on the back stack, so the stack counts only the series and
        // model steps.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, brandListFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result from an activity started here is passed straight back to this
        // activity's caller, and this screen then closes.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Two entries mean both the series and model lists are stacked, so back pops the model
        // list and refreshes the title; with fewer entries, the default back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
            refreshTitle();
        } else {
            super.onBackPressed();
        }
    }


    public void refreshTitle() {
        // The title comes from the top fragment in the container, which must be a BaseFragment.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);

        toolbar.setTitle(fragment.getTitle());
    }

    public android.support.v4.app.Fragment getVisibleFragment() {
        List<android.support.v4.app.Fragment> fragments = getSupportFragmentManager().getFragments();

        // Returns the first non-null fragment that is visible, or null when there is none.
        // getFragments can hold null slots, hence the null check.
        for (android.support.v4.app.Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }
}
