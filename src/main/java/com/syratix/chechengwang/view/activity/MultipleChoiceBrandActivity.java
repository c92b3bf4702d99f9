/*
 * Lets the user pick several brands from a full list, shows the picks in a horizontal strip, and
 * returns them to the caller. Brands chosen earlier arrive under the extra
 * "PARAM_SELECTED_BRANDS". The full list is fetched from CarRepository, and rows whose ids match a
 * chosen brand are checked. Taps on either list edit the shared selectedBrands by id and then call
 * refreshSelectedView, which updates the strip's visibility and the confirm label. An IndexBar
 * scrolls the full list to a letter's first brand, and confirm sends selectedBrands back under the
 * same extra key with RESULT_OK.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.BrandAdapter;
import com.syratix.chechengwang.view.adapter.BrandAdapter2;
import com.syratix.chechengwang.view.adapter.decoration.ConditionItemDecoration;
import com.syratix.chechengwang.widget.CarModelDivider;
import com.syratix.chechengwang.widget.IndexBar;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：多选品牌页
 */
public class MultipleChoiceBrandActivity extends BaseActivity implements BaseView, IndexBar.OnIndexChangedListener {

    @Bind(R.id.brand_show)
    RecyclerView mBrandShow;
    @Bind(R.id.selected_brand_show)
    RecyclerView mSelectedBrandShow;
    @Bind(R.id.confirm)
    Button mConfirm;
    @Bind(R.id.index_bar)
    IndexBar mIndexBar;
    @Bind(R.id.indicator)
    TextView mIndicator;

    /**
     * Built in initSelectedList on the selectedBrands list itself, and handed that same list again
     * through setNewData after each change in the full list.
     */
    private BrandAdapter selectedAdapter;
    /**
     * Draws the section title rows over the full list; updateBrands gives it the same list as
     * brandAdapter so that titles line up with rows.
     */
    private CarModelDivider brandDecoration;
    /**
     * Chosen brands, matched everywhere by getId rather than by object, because brands passed in
     * by the caller are not the objects loaded from the repository.
     */
    private ArrayList<Brand> selectedBrands = new ArrayList<>();

    private BrandAdapter2 brandAdapter;
    private CarRepository brandService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_choice_brand);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {
        // Empty or missing messages are dropped, so a failed load with no text shows nothing.
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onIndexChanged(String indexText, boolean changed) {
        // Linear scan for the first brand whose getFirstNum equals the tapped letter, placed at
        // the top of the list with offset 0; e.g. "B" over [A1, A2, B1, B2] stops at i = 2. With
        // no match or no data the list stays put, but the indicator still updates.
        List<Brand> items = brandAdapter.getData();
        if (!CheckUtil.isCollectionEmpty(items)) {
            int size = items.size();

            for (int i = 0; i < size; i++) {
                if (indexText.equals(items.get(i).getFirstNum())){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mBrandShow.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        }

        mIndicator.setText(indexText);
        // The floating indicator letter stays visible only while changed is true.
        mIndicator.setVisibility(changed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // The same key is used in onClick, so a caller can pass the returned list straight back in
        // next time.
        ArrayList<Brand> brands = intent.getParcelableArrayListExtra("PARAM_SELECTED_BRANDS");

        if (brands != null) {
            selectedBrands = brands;
        } else {
            selectedBrands = new ArrayList<>();
        }

        brandService = new CarRepository();

        initTitle("品牌").setLeftIcon(R.drawable.ic_close_x_black);

        mIndexBar.setOnIndexChangedListener(this);

        // Order matters: brandDecoration and brandAdapter must exist before loadBrands, whose
        // result handler writes to both.
        initBrandList();
        initSelectedList();
        loadBrands();
    }

    private void initBrandList() {
        LinearLayoutManager brandLayoutManager = new LinearLayoutManager(this);

        // Title height 20dp and font 14sp are converted to pixels for the current display, e.g.
        // 20dp becomes 60px at density 3.
        brandDecoration = new CarModelDivider(this, null);
        brandDecoration.setTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()))
                .setTitleBgColor(0xFFEFEFEF)
                .setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()))
                .setTitleFontColor(getResources().getColor(R.color.text_black));

        mBrandShow.addItemDecoration(brandDecoration);
        mBrandShow.setLayoutManager(brandLayoutManager);

        brandAdapter = new BrandAdapter2(null);
        mBrandShow.setAdapter(brandAdapter);
        mBrandShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap flips the row's checked state in place and redraws only that row;
                // setPosition stores the row index on the brand.
                Brand brand = brandAdapter.getData().get(position);
                brand.setPosition(position);
                brand.setChecked(!brand.isChecked());
                brandAdapter.notifyItemChanged(position);

                // After the flip, checked means the row was just selected, so it is added unless a
                // brand with the same id is already chosen.
                if (brand.isChecked()) {
                    // Already in the selection: nothing to add
                    for (Brand brand1 : selectedBrands) {
                        if (brand.getId().equals(brand1.getId())) {
                            return;
                        }
                    }

                    selectedBrands.add(brand);
                    selectedAdapter.setNewData(selectedBrands);
                    refreshSelectedView();
                } else {
                    // Removal goes by id, so an unchecked row also drops a chosen copy that came
                    // in through the intent.
                    removeBrand(brand);
                    selectedAdapter.setNewData(selectedBrands);
                    refreshSelectedView();
                }
            }
        });

        // Added after the title decoration, so this divider is the second decoration on the full
        // list.
        mBrandShow.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_brand_left_padding, false, false));
    }

    private void initSelectedList() {
        // Safe to run before selectedAdapter exists, since refreshSelectedView reads only
        // selectedBrands, the strip and the confirm button.
        refreshSelectedView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectedBrandShow.addItemDecoration(new ConditionItemDecoration(this));
        mSelectedBrandShow.setLayoutManager(layoutManager);

        selectedAdapter = new BrandAdapter(selectedBrands);
        mSelectedBrandShow.setAdapter(selectedAdapter);
        mSelectedBrandShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedAdapter.notifyItemRemoved(position);

                // The tapped chip's brand is read from the strip's data; removeBrand then drops
                // every entry with that id from selectedBrands.
                Brand brand =  selectedAdapter.getData().get(position);
                removeBrand(brand);
                brand.setChecked(false);
                // The full-list row is found by id, since a preselected brand is a different object.
                List<Brand> items = brandAdapter.getData();
                for (int i = 0; i < items.size(); i++) {
                    if (brand.getId().equals(items.get(i).getId())) {
                        items.get(i).setChecked(false);
                        brandAdapter.notifyItemChanged(i);
                    }
                }
                refreshSelectedView();
            }
        });
    }

    private void refreshSelectedView() {
        // The strip is hidden while nothing is chosen.
        mSelectedBrandShow.setVisibility(CheckUtil.isCollectionEmpty(selectedBrands) ? View.GONE : View.VISIBLE);
        updateConfirmText();
    }

    private void removeBrand(Brand brand) {
        // Iterator.remove lets entries be deleted during the walk without the
        // ConcurrentModificationException a for-each removal would raise; every entry with the id
        // is removed, not just the first.
        if (!CheckUtil.isCollectionEmpty(selectedBrands)) {
            Iterator<Brand> iterator = selectedBrands.iterator();

            while(iterator.hasNext()) {
                Brand brand1 = iterator.next();

                if (brand1.getId().equals(brand.getId())) {
                    iterator.remove();
                }
            }
        }
    }

    private void loadBrands() {
        // Errors go to showError as text, and the brand list goes to updateBrands; bindToLifecycle
        // from the base class ties the subscription to this activity.
        brandService.fetchBrands()
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe<List<Brand>>() {
                    @Override
                    protected void _onError(String message) {
                        showError(message);
                    }

                    @Override
                    protected void _onNext(List<Brand> brands) {
                        updateBrands(brands);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void updateBrands(List<Brand> brands) {
        brandDecoration.setData(brands);

        // Marks each loaded brand whose id matches any chosen brand; e.g. chosen ids {3} against
        // loaded [1, 3, 5] checks only id 3. This runs before setNewData, so the first draw
        // already shows the checks.
        for (Brand brand : selectedBrands) {
            for (Brand brand1 : brands) {
                if (brand.getId().equals(brand1.getId())) {
                    brand1.setChecked(true);
                }
            }
        }

        brandAdapter.setNewData(brands);
    }

    private void updateConfirmText() {
        // The label gains the count when brands are chosen, e.g. two brands give "确认选择 (2)".
        if (CheckUtil.isCollectionEmpty(selectedBrands)) {
            mConfirm.setText("确认选择");
        } else {
            mConfirm.setText(String.format("确认选择 (%s)", selectedBrands.size()));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_nothing,
                R.anim.activity_bottom_out);
    }

    @OnClick(R.id.confirm)
    public void onClick() {
        Intent intent = new Intent();
        // Returns the current selection with RESULT_OK even when it is empty.
        intent.putParcelableArrayListExtra("PARAM_SELECTED_BRANDS", selectedBrands);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.activity_nothing,
                R.anim.activity_bottom_out);
    }
}
