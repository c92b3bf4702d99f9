/*
 * Lists the cars of one model year, taken from the "PARAM_CAR_OF_YEAR" argument, and reports a
 * tapped car to the hosting ChooseCarTypeActivity. The RecyclerView gets a plain divider and a
 * CarModelDivider set up with a header height, a background colour and a text style, and that
 * divider is given the same cars list as the adapter.
 */
package com.syratix.chechengwang.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.Car;
import com.syratix.chechengwang.bean.RealCarOfYear;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.view.activity.ChooseCarTypeActivity;
import com.syratix.chechengwang.view.adapter.ChooseCarTypeAdapter;
import com.syratix.chechengwang.widget.CarModelDivider;

import java.util.List;

public class CarsOfYearFragment extends BaseFragment {


    @Bind(R.id.car_of_year_show)
    RecyclerView mCarOfYearShow;
    private CarModelDivider itemDecoration;

    @Override
    protected void initViews() {
        RealCarOfYear carOfYear = getArguments().getParcelable("PARAM_CAR_OF_YEAR");

        mCarOfYearShow.setLayoutManager(new LinearLayoutManager(getContext()));
        // This list instance goes to both the adapter and the decoration, so both work from one
        // order of cars.
        List<Car> cars = carOfYear.getCars();

        final ChooseCarTypeAdapter adapter = new ChooseCarTypeAdapter(cars);
        mCarOfYearShow.setAdapter(adapter);

        mCarOfYearShow.addItemDecoration(DividerUtil.defaultDivider(getContext()));

        // 29dp and 14sp are turned into pixels for the current display; at density 2.0 with
        // default font scale that gives 58 px and 28 px. Each setter returns the divider, so the
        // calls can be chained.
        itemDecoration = new CarModelDivider(getContext(), null).setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources().getDisplayMetrics())).setHeaderBackgroundColor(Color.parseColor("#eeedf5")).setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())).setTextColor(getResources().getColor(R.color.text_black));
        mCarOfYearShow.addItemDecoration(itemDecoration);
        itemDecoration.setCars(cars);

        mCarOfYearShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter2, View view, int position) {
                // Reads from the adapter's data. The cast requires the host activity to be
                // ChooseCarTypeActivity, or the tap throws ClassCastException.
                Car car = adapter.getData().get(position);
                ((ChooseCarTypeActivity) getActivity()).onCarSelected(car);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cars_of_year, container, false);
    }
}
