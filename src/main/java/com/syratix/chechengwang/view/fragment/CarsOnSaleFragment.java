/*
 * Lists every car of every series passed in the arguments in one vertical list, and opens a dealer
 * offer screen for the tapped car. initViews flattens the series into one list and binds it
 * through the nested CarAdapter. It then attaches a click listener that reads the car back from
 * the adapter by position. The dealer id comes from the static agencyId field of
 * CarsOnSaleActivity, so that field has to be set before a car here is tapped.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.CarsOnSaleInfo;
import com.syratix.chechengwang.view.activity.AgencyModelActivity;
import com.syratix.chechengwang.view.activity.CarsOnSaleActivity;
import com.syratix.commonlib.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a dealer's cars on sale: the cars of the series in "PARAM_CARS_ON_SALE", each group's
 * first car under its group title. A car opens the dealer's offer for it.
 */
public class CarsOnSaleFragment extends BaseFragment {

    @Bind(R.id.rv)
    RecyclerView mCarShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cars_on_sale, container, false);
    }

    @Override
    protected void initViews() {
        // Missing arguments, or no list under the key, leave an empty list instead of failing.
        List<CarsOnSaleInfo.CarSeriesInfo> seriesList = getArguments() == null ? null
                : getArguments().<CarsOnSaleInfo.CarSeriesInfo>getParcelableArrayList("PARAM_CARS_ON_SALE");
        List<CarsOnSaleInfo.CarSeriesInfo.CarsOnSaleList.CarOnSale> cars = new ArrayList<>();
        if (seriesList != null) {
            for (CarsOnSaleInfo.CarSeriesInfo seriesInfo : seriesList) {
                // Series with no cars are skipped; the rest keep their order, series by series.
                if (seriesInfo.getCarOnSales() != null) {
                    cars.addAll(seriesInfo.getCarOnSales());
                }
            }
        }
        final CarAdapter adapter = new CarAdapter(cars);
        mCarShow.setLayoutManager(new LinearLayoutManager(getContext()));
        mCarShow.setAdapter(adapter);
        mCarShow.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                CarsOnSaleInfo.CarSeriesInfo.CarsOnSaleList.CarOnSale car = adapter.getItem(position);
                Intent intent = new Intent(getContext(), AgencyModelActivity.class);
                intent.putExtra("car_model_id", car.getCarid());
                // Read from a static field of CarsOnSaleActivity at click time, not from this
                // fragment's arguments.
                intent.putExtra("car_agency_id", CarsOnSaleActivity.agencyId);
                intent.putExtra("car_series_id", car.getTypeid());
                startActivity(intent);
            }
        });
    }

    /**
     * Static, so the adapter holds no reference to the fragment.
     */
    private static class CarAdapter extends BaseQuickAdapter<CarsOnSaleInfo.CarSeriesInfo.CarsOnSaleList.CarOnSale, BaseViewHolder> {

        CarAdapter(List<CarsOnSaleInfo.CarSeriesInfo.CarsOnSaleList.CarOnSale> data) {
            super(R.layout.item_car_on_sale, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CarsOnSaleInfo.CarSeriesInfo.CarsOnSaleList.CarOnSale item) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_car_name, item.getCarname())
                    .setText(R.id.tv_price, AppUtil.formatMoney(item.getShowprice()));
            // GONE removes the title's space, so rows whose isShowTitle is false take no room for
            // a title.
            helper.getView(R.id.tv_title).setVisibility(item.isShowTitle() ? View.VISIBLE : View.GONE);
        }
    }
}
