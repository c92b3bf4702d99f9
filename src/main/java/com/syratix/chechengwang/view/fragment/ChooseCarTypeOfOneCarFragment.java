/*
 * Shows the car types passed as the "CAR_TYPE" parcelable list argument and sends the tapped one
 * back through the hosting ChooseCarTypeOfOneCarActivity.
 */
package com.syratix.chechengwang.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.view.activity.ChooseCarTypeOfOneCarActivity;
import com.syratix.chechengwang.view.adapter.CarTypeAdapter;

import java.util.List;

public class ChooseCarTypeOfOneCarFragment extends BaseFragment {


    @Bind(R.id.car_type_show)
    RecyclerView mCarTypeShow;

    @Override
    protected void initViews() {
        // Kept final so the click listener can index the same list the adapter was built from.
        final List<CarType> carTypes = getArguments().getParcelableArrayList("CAR_TYPE");
        final CarTypeAdapter adapter = new CarTypeAdapter(carTypes);

        mCarTypeShow.setLayoutManager(new LinearLayoutManager(getContext()));
        mCarTypeShow.addItemDecoration(DividerUtil.defaultDivider(getContext()));
        mCarTypeShow.setAdapter(adapter);

        mCarTypeShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter2, View view, int position) {
                // The position indexes carTypes directly, which lines up with the rows because no
                // header is added to this adapter. The host must be ChooseCarTypeOfOneCarActivity
                // for the cast to succeed.
                CarType carType = carTypes.get(position);
                ((ChooseCarTypeOfOneCarActivity) getActivity()).returnSelectedCarType(carType);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_car_type_of_one_car, container, false);
    }


}
