/*
 * Lets the user pick a car color and returns its id as an activity result, with a header row that
 * stands for the default choice, id "0". initData reads the preselected color id plus a series id
 * or car id, builds the list, then asks ColorPresenter to load colors. The presenter answers
 * through showColors or showError. Tapping a row returns that color's id and tapping the header
 * returns "0"; each path sets RESULT_OK and finishes.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.ColorInfo;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.ColorContract;
import com.syratix.chechengwang.presenter.ColorPresenter;
import com.syratix.chechengwang.view.adapter.ColorAdapter;
import com.syratix.chechengwang.widget.CarModelDivider;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

public class ColorActivity extends BaseActivity implements ColorContract.ColorView {

    @Bind(R.id.color_show)
    RecyclerView mColorShow;

    /**
     * Created with this view so its results come back through showColors and showError.
     */
    private ColorContract.Presenter colorPresenter = new ColorPresenter(this);
    private ColorAdapter colorAdapter;
    private CarModelDivider dividerDecoration;

    /**
     * "0" selects the default header row; it is kept when the intent carries no color id.
     */
    private String selectedColorId = "0";

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showColors(List<ColorInfo> colors) {
        hideLoading();
        // 默认被选中
        if (!CheckUtil.isCollectionEmpty(colors)) {
            // Only the first color whose id matches is marked, because of the break. An empty list
            // marks nothing but still replaces the adapter data.
            for (ColorInfo color : colors) {
                if (color.getColorId().equals(selectedColorId)) {
                    color.setChecked(true);
                    break;
                }
            }
        }
        // The section-title decoration gets the same list as the adapter so titles stay aligned
        // with rows.
        dividerDecoration.setData(colors);
        colorAdapter.setNewData(colors);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initData() {
        setToolbarTitle("选择颜色").apply();

        Intent intent = getIntent();
        String colorIdExtra = intent.getStringExtra("PARAM_COLOR_ID");
        if (colorIdExtra != null) {
            selectedColorId = colorIdExtra;
        }
        String seriesId = intent.getStringExtra("PARAM_CARSERIES_ID");
        String carId = intent.getStringExtra("PARAM_CAR_ID");

        // The list must be set up before loading, so the adapter and decoration exist when
        // showColors runs.
        setupColorList();

        showLoading();

        // A series id takes precedence over a car id, and the boolean tells the presenter which
        // kind was passed. With neither, nothing loads and only the header shows.
        if (!CheckUtil.isTextEmpty(seriesId)) {
            colorPresenter.loadColors(seriesId, true);
        } else if (!CheckUtil.isTextEmpty(carId)) {
            colorPresenter.loadColors(carId, false);
        }
    }

    private void setupColorList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mColorShow.setLayoutManager(layoutManager);
        colorAdapter = new ColorAdapter(null);
        mColorShow.setAdapter(colorAdapter);

        dividerDecoration = new CarModelDivider(this, null)
                .setTitleHeight(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        getResources().getDisplayMetrics())))
                .setTitleBgColor(0xffefefef)
                .setTitleTextSize(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        getResources().getDisplayMetrics())))
                .setTitleTextColor(getResources().getColor(R.color.text_black))
                .setTitleMode(1);

        // Section titles are added first, then the shared row divider.
        mColorShow.addItemDecoration(dividerDecoration);
        mColorShow.addItemDecoration(DividerUtil.createDivider(this));
        mColorShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only the tapped color's id is passed back, not the ColorInfo itself.
                ColorInfo info = (ColorInfo) colorAdapter.getData().get(i);
                Intent intent = new Intent();
                intent.putExtra(CarImageActivity.EXTRA_CAR_COLOR_ID,
                        info.getColorId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        View headerView = createDefaultHeader();
        colorAdapter.setHeaderView(headerView);
    }

    private View createDefaultHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.head_color, mColorShow, false);
        final CheckBox isChecked = ((CheckBox) header.findViewById(R.id.is_checked));
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(CarImageActivity.EXTRA_CAR_COLOR_ID, "0");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // The header's check is set once here, from the id read in initData before the list was
        // built.
        if ("0".equals(selectedColorId)) {
            isChecked.setChecked(true);
        }
        return header;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
    }
}
