/*
 * Lets the user pick one car type from a list passed in the intent, and returns it. initView marks
 * each entry whose id equals "PARAM_SELECTED_CAR_ID" as checked, then setupList shows the list. A
 * tap updates the check marks and then returns the tapped type under "PARAM_CAR_TYPE" with
 * RESULT_OK and finishes.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.baidu.mapapi.BMapManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.view.adapter.CarTypeAdapter;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

public class ChooseCarTypeForLowPriceActivity extends BaseActivity {

    @Bind(R.id.car_type_show)
    RecyclerView mCarTypeShow;
    private String selectedCarId;
    /**
     * -1 means nothing has been tapped yet; the entry pre-checked from the intent does not set
     * this index.
     */
    private int selectedIndex = -1;
    private CarType selectedCarType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_type_for_low_price);
    }

    @Override
    public void initView() {
        initToolbar("选择车型").apply();
        selectedCarId = getIntent().getStringExtra("PARAM_SELECTED_CAR_ID");
        List<CarType> carTypes = getIntent().getParcelableArrayListExtra("PARAM_SELLABLE_CAR_TYPES");
        if (!CheckUtil.isCollectionEmpty(carTypes)) {
            for (CarType type : carTypes) {
                // Every entry with a matching id is checked, so duplicate ids would all show as
                // selected.
                if(type.getId().equals(selectedCarId)) {
                    type.setChecked(true);
                }
            }
        }
        // When the extra is missing, the null list is still passed to the adapter.
        setupList(carTypes);
    }

    private void setupList(final List<CarType> carTypes) {
        final CarTypeAdapter adapter = new CarTypeAdapter(carTypes);
        mCarTypeShow.setLayoutManager(new LinearLayoutManager(this));
        mCarTypeShow.setAdapter(adapter);
        mCarTypeShow.addItemDecoration(DividerUtil.createDivider(BMapManager.getContext(), R.drawable.shape_divider_normal_left_padding, false, false));
        mCarTypeShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The position indexes the same list that was handed to the adapter.
                CarType type = (CarType) carTypes.get(position);

                // Tapping the row already selected toggles its flag; tapping another row first
                // unchecks the previous one (if any), then checks the new one and records its
                // index.
                if(selectedIndex == position) {
                    type.setChecked(!type.isChecked());
                    adapter.notifyItemChanged(position);
                } else {
                    if(selectedIndex != -1) {
                        carTypes.get(selectedIndex).setChecked(false);
                        adapter.notifyItemChanged(selectedIndex);
                    }
                    type.setChecked(!type.isChecked());
                    selectedIndex = position;
                    adapter.notifyItemChanged(selectedIndex);
                }

                // The tapped type is returned whatever its checked flag is after the toggle.
                selectedCarType = type;
                Intent intent = new Intent();
                intent.putExtra("PARAM_CAR_TYPE",selectedCarType);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
