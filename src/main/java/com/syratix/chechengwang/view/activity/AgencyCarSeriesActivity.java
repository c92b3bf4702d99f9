/*
 * Loads the dealer's car series in initData and flattens the car list of each series into one list
 * of rows. A tap returns the tapped car with RESULT_OK and closes the screen. The adapter created
 * in initViews is shared by the click listener and showCars, so initData must not run before
 * initViews. A load error swaps the frame for an error view whose retry runs the whole request
 * again.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.AgencyCarSeries;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.favour.AgencyCarService;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the models a dealer sells ("PARAM_AGENCY_ID", api/dealer/carlistsimple); the
 * picked model goes back to the caller as "PARAM_AGENCY_CAR".
 */
public class AgencyCarSeriesActivity extends BaseActivity {

    @Bind(R.id.parent)
    ProgressFrameLayout mParent;
    @Bind(R.id.rv)
    RecyclerView mCarShow;

    /**
     * Created in initViews with no data; showCars replaces its list, and the click listener reads
     * items back from it.
     */
    private CarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initViews() {
        setTitleText("选择车型");
        mCarShow.setLayoutManager(new LinearLayoutManager(this));
        mCarShow.addItemDecoration(DividerUtil.createDivider(this));
        mCarShow.setAdapter(adapter = new CarAdapter(null));
        mCarShow.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent data = new Intent();
                // The car is read from the adapter at the tapped position, so it is the same
                // object shown in that row.
                data.putExtra("PARAM_AGENCY_CAR", adapter.getItem(position));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Passed on as read; a missing extra gives null, and the request is sent regardless.
        final String agencyId = getIntent().getStringExtra("PARAM_AGENCY_ID");
        mParent.showLoading();
        new AgencyCarService().getAgencyCarSeries(agencyId)
                .compose(RxHelper.<List<AgencyCarSeries>>handleResult())
                .compose(this.<List<AgencyCarSeries>>bindToLifecycle())
                .subscribe(new RxSubscribe<List<AgencyCarSeries>>() {
                    @Override
                    protected void _onNext(List<AgencyCarSeries> series) {
                        showCars(series);
                    }

                    @Override
                    protected void _onError(String message) {
                        mParent.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry restarts from initData, which shows the loading view again
                                // before the new request.
                                initData();
                            }
                        });
                    }
                });
    }

    /**
     * Series are merged in the order received, and a null list or a series with a null car list
     * adds nothing. For example, series with 3, 0 and 2 cars give 5 rows, with no header per
     * series.
     */
    private void showCars(List<AgencyCarSeries> series) {
        List<AgencyCarSeries.AgencyCar> cars = new ArrayList<>();
        if (series != null) {
            for (AgencyCarSeries carSeries : series) {
                if (carSeries.getCarlist() != null) {
                    cars.addAll(carSeries.getCarlist());
                }
            }
        }
        if (cars.isEmpty()) {
            mParent.showEmpty(R.drawable.ic_empty_common, "暂无在售车型");
        } else {
            mParent.showContent();
        }
        // Runs even when cars is empty, so rows from an earlier load are cleared behind the empty
        // view.
        adapter.setNewData(cars);
    }

    private static class CarAdapter extends BaseQuickAdapter<AgencyCarSeries.AgencyCar, BaseViewHolder> {

        CarAdapter(List<AgencyCarSeries.AgencyCar> data) {
            super(R.layout.item_simple_string, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AgencyCarSeries.AgencyCar item) {
            helper.setText(R.id.tv, item.getCarname());
        }
    }
}
