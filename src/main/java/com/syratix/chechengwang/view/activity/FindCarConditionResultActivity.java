/*
 * Shows paged brand results for the condition map received in the "condition" intent extra.
 * initViews builds the list and calls loadCurrentPage, which replaces the list data. The adapter's
 * load-more then calls loadBrandPage, which appends. Both loads build the request from the
 * intent's map plus the page field and advance page after a result, so page names the next page to
 * fetch. Child taps on a row open car-type selection, which receives the condition map, or the car
 * series screen, which receives the brand id.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.FindCarByGroup;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.BrandGroupAdapter;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindCarConditionResultActivity extends BaseActivity {

    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.tv_title) TextView tvTitle;
    BrandGroupAdapter resultAdapter;
    /**
     * Re-read from the intent on every load and passed on to the car-type screen as
     * select_condition.
     */
    HashMap<String, ArrayList<String>> conditionMap;
    /**
     * Starts at 1: the first load requests page 1 and leaves 2 for the first load-more.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_car_condition_result);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        tvTitle.setText("条件选车");

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Appends one page. A null response, null brands or an empty list ends load-more. An error
     * shows a toast and marks load-more failed so it can be retried.
     */
    private void loadBrandPage(int page) {
        conditionMap = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("condition");
        HashMap<String, Object> request = new HashMap<>();
        // The map is copied into a new Object-valued map, so "page" does not end up in
        // conditionMap, which is later handed to the next screen.
        request.putAll(conditionMap);
        request.put("page", String.valueOf(page));
        new CarRepository().fetchFindCarResult(request)
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(FindCarConditionResultActivity.this, message);
                        resultAdapter.loadMoreFail();
                    }

                    @Override
                    protected void _onNext(Object object) {
                        handleBrandPage((FindCarByGroup) object);
                    }

                    protected void handleBrandPage(FindCarByGroup group) {
                        if (group == null || group.getBrands() == null || group.getBrands().size() == 0) {
                            resultAdapter.loadMoreEnd();
                        } else {
                            List<Brand> result = group.getBrands();
                            resultAdapter.addData(result);
                            resultAdapter.loadMoreComplete();
                            // page advances only after a non-empty page has been added.
                            FindCarConditionResultActivity.this.page++;
                        }
                    }
                });
    }

    /**
     * Loads the page named by the page field and replaces the list instead of appending. page
     * advances whenever a result arrives, and an error only shows a toast without touching
     * load-more state.
     */
    private void loadCurrentPage() {
        conditionMap = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("condition");
        HashMap<String, Object> request = new HashMap<>();
        request.putAll(conditionMap);
        request.put("page", String.valueOf(page));
        new CarRepository().fetchFindCarResult(request)
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(FindCarConditionResultActivity.this, message);
                    }

                    @Override
                    protected void _onNext(Object object) {
                        handleFirstPage((FindCarByGroup) object);
                    }

                    protected void handleFirstPage(FindCarByGroup result) {
                        List<Brand> brands = result.getBrands();
                        resultAdapter.setNewData(brands);
                        FindCarConditionResultActivity.this.page++;
                    }
                });
    }

    @Override public void initViews() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(resultAdapter = new BrandGroupAdapter(null));
        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Brand brand = (Brand) resultAdapter.getData().get(position);

                Intent intent = new Intent();
                // Only the count and car_series child views lead anywhere; other child clicks do
                // nothing.
                switch (view.getId()) {
                    case R.id.count:
                        intent.putExtra("PARAM_TYPE_ID", brand.getId());
                        intent.putExtra("select_condition", conditionMap);
                        CommonUtil.jump(intent, FindCarConditionResultActivity.this, ChooseCarTypeFromConditionActivity.class);
                        break;
                    case R.id.car_series:
                        intent.putExtra("id", brand.getId());
                        CommonUtil.jump(intent, FindCarConditionResultActivity.this, CarSeriesActivity.class);
                        break;
                }
            }

            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the page field, which the last successful load has already advanced.
                loadBrandPage(page);
            }
        });

        // Called last so the adapter and its listeners exist before the first result arrives.
        loadCurrentPage();
    }
}
