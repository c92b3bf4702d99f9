/*
 * Brand search screen driven by three filter parts: a price range, a map of further conditions,
 * and chosen brands. Matching brands appear in a paged list, and the active filters appear as
 * removable chips in a horizontal list. initViews creates a FindCarByConditionPresenter after both
 * adapters, seeded from the PARAM_PRICE and PARAM_MORE extras. The presenter calls back
 * showBrands, appendBrands, showSelectedConditions and showError. The price, brand and more panels
 * edit filters: price through an anchored dialog, brands and other conditions through activities
 * whose results come back under request codes 12 and 13. buildConditionMap is a static helper that
 * flattens the three filter parts into a map of string lists.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.contract.FindCarByCondition;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.CarConditionSelected;
import com.syratix.chechengwang.bean.CarConditionSelectedInterface;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.presenter.BasePresenter;
import com.syratix.chechengwang.presenter.FindCarByConditionPresenter;
import com.syratix.chechengwang.view.adapter.BrandResultAdapter;
import com.syratix.chechengwang.view.adapter.SelectedBrandAdapter;
import com.syratix.chechengwang.view.adapter.decoration.ConditionItemDecoration;
import com.syratix.chechengwang.view.fragment.PriceRangeDialog;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FindCarByConditionActivityV2 extends BaseActivity implements FindCarByCondition.FindCarByConditionView {

    @Bind(R.id.rv)
    RecyclerView rv;
    /**
     * Paged brand results. Its load-more requests call the presenter's loadCurrentPage.
     */
    BrandResultAdapter brandAdapter;
    SelectedBrandAdapter selectedAdapter;
    @Bind(R.id.rv_selected_condition)
    RecyclerView rvSelected;
    @Bind(R.id.layout_toolbar)
    CommonToolbar mToolbar;
    @Bind(R.id.tv_price) TextView tvPrice;
    @Bind(R.id.iv_price_arrow) ImageView ivPriceArrow;
    FindCarByCondition.FindCarByConditionContract conditionPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_car_by_condition_v2);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_car_condition, menu);
        return true;
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        if (conditionPresenter != null && conditionPresenter instanceof BasePresenter) {
            ((BasePresenter) conditionPresenter).unsubscribe();
        }
    }

    /**
     * A failed load is shown as a load-more failure on the brand list.
     */
    @Override public void showError(String errorMessage) {
        brandAdapter.loadMoreFail();
    }

    /**
     * A null or empty result hides the chip row. The copy into a new list is needed because, under
     * Java generics, an ArrayList<CarConditionSelected> is not an
     * ArrayList<CarConditionSelectedInterface>.
     */
    @Override public void showSelectedConditions(ArrayList<CarConditionSelected> result) {
        if (result == null || result.size() == 0) {
            rvSelected.setVisibility(View.GONE);
        } else {
            rvSelected.setVisibility(View.VISIBLE);

            ArrayList<CarConditionSelectedInterface> selected = new ArrayList<CarConditionSelectedInterface>();
            for (CarConditionSelected t : result) {
                selected.add(t);
            }
            selectedAdapter.setNewData(selected);
        }
    }

    @Override public void showEmpty() {

    }

    @Override public void hideEmpty() {

    }

    /**
     * Each condition group key maps to its conditions' indexes as strings, "price" maps to [min,
     * max], and "pinpai" maps to brand ids. A null or empty group map and a null price are
     * skipped, but an empty brand list still adds "pinpai" with an empty list. Example: group "x"
     * with indexes 2 and 5, price 10 to 20, and brands with ids a and b give {"x":["2","5"],
     * "price":["10","20"], "pinpai":["a","b"]}. A group key equal to "price" or "pinpai" is
     * overwritten by the later puts.
     */
    public static HashMap<String, ArrayList<String>> buildConditionMap(
            HashMap<String, ArrayList<CarCondition>> conditionArrayListHashMap,
            CarConditionPrice carConditionPrice, ArrayList<Brand> brandArrayList) {

        HashMap<String, ArrayList<String>> conditionMap = new HashMap<>();

        if (conditionArrayListHashMap != null && conditionArrayListHashMap.size() > 0) {
            Set<Map.Entry<String, ArrayList<CarCondition>>> entries = conditionArrayListHashMap.entrySet();
            for (Map.Entry<String, ArrayList<CarCondition>> entry : entries) {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<CarCondition> values = entry.getValue();
                for (CarCondition t : values) {
                    list.add(String.valueOf(t.getIndex()));
                }
                conditionMap.put(entry.getKey(), list);
            }
        }
        if (carConditionPrice != null) {
            ArrayList<String> priceRangeList = new ArrayList<>();
            priceRangeList.add(String.valueOf(carConditionPrice.getMinPrice()));
            priceRangeList.add(String.valueOf(carConditionPrice.getMaxPrice()));
            conditionMap.put("price", priceRangeList);
        }

        if (brandArrayList != null) {
            ArrayList<String> brandList = new ArrayList<>();
            Iterator<Brand> it = brandArrayList.iterator();
            while (it.hasNext()) {
                brandList.add(it.next().getId());
            }
            conditionMap.put("pinpai", brandList);
        }
        return conditionMap;
    }

    /**
     * An empty or null result still replaces the list, which clears it so the empty view can show,
     * and ends load-more. Otherwise load-more is marked complete so the next page can be
     * requested.
     */
    @Override public void showBrands(List<Brand> result) {
        if (result == null || result.size() == 0) {
            brandAdapter.setNewData(result);
            brandAdapter.loadMoreEnd();
        } else {
            brandAdapter.setNewData(result);
            brandAdapter.loadMoreComplete();
        }
    }

    /**
     * An empty or null page ends load-more; otherwise the brands are appended to the existing
     * data.
     */
    @Override public void appendBrands(List<Brand> brand) {
        if (brand == null || brand.size() == 0) {
            brandAdapter.loadMoreEnd();
        } else {
            brandAdapter.addData(brand);
            brandAdapter.loadMoreComplete();
        }
    }

    @Override public void initViews() {
        ArrayList<CommonToolbar.Menu> rightMenu = new ArrayList<>();
        // A single right-hand menu item. The click handler ignores the position, so any menu click
        // resets the filters through the presenter.
        rightMenu.add(new CommonToolbar.d(1, "重置"));
        mToolbar.setRightMenu(rightMenu);
        mToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override public void onMenuClick(int position, View view) {
                conditionPresenter.reset();
            }
        });

        rvSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSelected.addItemDecoration(new ConditionItemDecoration(this));
        selectedAdapter = new SelectedBrandAdapter(null);
        rvSelected.setAdapter(selectedAdapter);
        // Tapping a chip removes that condition. The cast expects every chip item to be a
        // CarConditionSelected.
        rvSelected.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarConditionSelected selected = (CarConditionSelected) adapter.getData().get(position);
                conditionPresenter.removeCondition(selected);
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_normal_left_padding, false, false));
        rv.setAdapter(brandAdapter = new BrandResultAdapter(null));
        brandAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                conditionPresenter.loadCurrentPage();
            }
        });
        // Only child-view clicks act; they open the series screen for the tapped brand's id. Plain
        // row clicks are ignored.
        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Brand brand = (Brand) brandAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", brand.getId());
                CommonUtil.jump(intent, FindCarByConditionActivityV2.this, CarSeriesActivity.class);
            }

            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });


        // Both extras may be missing; in that case null is passed to applyFilters for that part.
        CarConditionPrice price = null;
        HashMap somes = null;
        Intent intent = getIntent();
        if(intent != null) {
            price = (CarConditionPrice) intent.getSerializableExtra("PARAM_PRICE");
            somes = (HashMap) intent.getSerializableExtra("PARAM_MORE");
        }

        // The presenter is created only after both adapters exist, so callbacks triggered by
        // applyFilters have them to update.
        conditionPresenter = new FindCarByConditionPresenter(this);
        conditionPresenter.applyFilters(price, somes);

        // Inflated with rv as the parent for layout parameters but not attached to it, because the
        // adapter places the empty view itself.
        View emptyNoAgency = LayoutInflater.from(this).inflate(R.layout.empty_no_agency, rv, false);
        TextView emptyTextView = (TextView) emptyNoAgency.findViewById(R.id.tv_empty);
        emptyTextView.setText("没有匹配到指定车系");
        brandAdapter.setEmptyView(emptyNoAgency);
    }

    @OnClick({R.id.fl_more, R.id.fl_brand, R.id.fl_price}) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_more:
                Intent intent2 = new Intent(FindCarByConditionActivityV2.this, FindCarMoreConditionActivity.class);
                // Hands the current conditions, brands and price to the more-conditions screen.
                // Its result returns under request code 13.
                intent2.putExtra("condition", conditionPresenter.getConditions());
                intent2.putExtra("condition_brand", conditionPresenter.getBrands());
                intent2.putExtra("condition_price", conditionPresenter.getPrice());
                startActivityForResult(intent2, 13);
                // overridePendingTransition 需要在调用startActivity或者finish方法之后执行
                overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_nothing);
                break;
            case R.id.fl_brand:
                Intent intent = new Intent(FindCarByConditionActivityV2.this, MultipleChoiceBrandActivity.class);
                intent.putParcelableArrayListExtra("PARAM_SELECTED_BRANDS", conditionPresenter.getBrands());
                startActivityForResult(intent, 12);
                // overridePendingTransition 需要在调用startActivity或者finish方法之后执行
                overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_nothing);
                break;
            case R.id.fl_price:
                CarConditionPrice range = conditionPresenter.getPrice();
                // The dialog opens at the presenter's current range. The arrow turns to 180
                // degrees while the dialog is open and back to 0 when it is dismissed.
                PriceRangeDialog priceRangeDialog = PriceRangeDialog.newInstance(range.getMinPrice(), range.getMaxPrice(), true);
                priceRangeDialog.setListener(new PriceRangeDialog.OnPriceSelectedListener() {
                    @Override public void onDismissed() {
                        ivPriceArrow.animate()
                                .rotation(0f)
                                .setDuration(500)
                                .start();
                    }

                    @Override public void onRangeSelected(int min, int max) {
                        conditionPresenter.setPriceRange(min, max);
                    }
                });
                priceRangeDialog.showWithAnchor(getSupportFragmentManager(), "price", view);
                ivPriceArrow.animate()
                        .rotation(180f)
                        .setDuration(500)
                        .start();
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled screen leaves the filters unchanged and data is
        // not read.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            ArrayList<Brand> brands = data.getParcelableArrayListExtra("PARAM_SELECTED_BRANDS");
            conditionPresenter.setBrands(brands);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 13) {
            // The more-conditions screen returns its map in the "condition" extra, and the map
            // replaces the presenter's conditions.
            HashMap conditions = (HashMap) data.getSerializableExtra("condition");
            conditionPresenter.setConditions(conditions);
        }
    }

    public FindCarByCondition.FindCarByConditionContract getPresenter() {
        return conditionPresenter;
    }
}
