/*
 * Shows a paged list of discounted car models with a filter bar for brand, price, level and sort,
 * and acts as the view for a DiscountRankPresenter. initViews builds the toolbar, list and
 * presenter, applies a model filter when the launching intent carries one, and hooks up paging and
 * item clicks. The view methods showDiscountRank, appendDiscountRank, showError and
 * setPickListener replace the list, extend it, mark a failed page or relabel the filter bar. Brand
 * and city choices come back through onActivityResult under request codes 121 and 123 and are
 * handed to the presenter. Everything that touches presenter or adapter relies on initViews having
 * run first.
 */
package com.syratix.chechengwang.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.ParamCar;
import com.syratix.chechengwang.bean.response.DiscountRankResp;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.DiscountRankContract;
import com.syratix.chechengwang.presenter.DiscountRankPresenter;
import com.syratix.chechengwang.view.adapter.CarConditionAdapter;
import com.syratix.chechengwang.view.adapter.DiscountRankAdapter;
import com.syratix.chechengwang.view.fragment.CarConditionDialog;
import com.syratix.chechengwang.view.fragment.PriceRangeDialog;
import com.syratix.chechengwang.widget.BasePopup;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.ArrayList;

public class DiscountRankActivity extends BaseActivity implements
        DiscountRankContract.DiscountView {

    @Bind(R.id.layout_toolbar)
    CommonToolbar layoutToolbar;
    @Bind(R.id.tv_brand)
    TextView tvBrand;
    @Bind(R.id.fl_brand)
    RelativeLayout flBrand;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.iv_price_arrow)
    ImageView ivPriceArrow;
    @Bind(R.id.fl_price)
    RelativeLayout flPrice;
    @Bind(R.id.tv_level)
    TextView tvLevel;
    @Bind(R.id.fl_level)
    RelativeLayout flLevel;
    @Bind(R.id.tv_sort)
    TextView tvSort;
    @Bind(R.id.fl_sort)
    FrameLayout flSort;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    /**
     * presenter and adapter are assigned in initViews and are null before it runs.
     */
    DiscountRankContract.DiscountPresenter presenter;
    DiscountRankAdapter adapter;
    /**
     * Kept as a field so showLocation can reach the same toolbar menu entry that setupToolbar
     * added.
     */
    CommonToolbar.d cityMenuItem;

    /**
     * Builds a one-entry right menu whose constructor arguments depend on whether CityManager has
     * a current city: without one the entry gets 1 and a fixed label, and with one it gets 2 and
     * the city name. Any tap on the menu opens ChooseCityActivity for a result with request code
     * 123, which onActivityResult handles by passing the returned city to the presenter.
     */
    private void setupToolbar() {
        Location city = CityManager.getCurrentCity();
        if (city == null) {
            cityMenuItem = new CommonToolbar.d(1, "定位");
        } else {
            cityMenuItem = new CommonToolbar.d(2, city.getName());
        }
        ArrayList<CommonToolbar.Menu> menus = new ArrayList<>();
        menus.add(cityMenuItem);

        layoutToolbar.setRightMenu(menus);
        layoutToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int i, View view) {
                Intent intent1 = new Intent(DiscountRankActivity.this, ChooseCityActivity.class);
                intent1.putExtra("FROM", 603);
                startActivityForResult(intent1, 123);
            }
        });
    }

    @Override
    public void showLocation(Location location) {
        // Relies on setupToolbar having created cityMenuItem. The location must not be null,
        // because its name is read directly.
        cityMenuItem.a(location.getName());
    }

    @Override
    public void showError(String msg) {
        // The list data is left untouched; only the adapter's load-more state is marked as failed.
        adapter.loadMoreFail();
    }

    @Override
    public void showDiscountRank(ArrayList<DiscountRankResp.DiscountRankItemInfo> results, int totalResults) {
        // The check compares the size of adapter.getData() after this page is added with totalResults.
        // For example, 40 of 40 takes the first branch and 20 of 45 the second. An empty result
        // with a total of 0 also takes the first branch, and then the empty view is shown.
        adapter.setNewData(results);
        if (adapter.getData().size() >= totalResults) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
        }

        // Checked after setNewData so the empty view reflects the list that was just set; a
        // non-empty page switches the progress layout back to its content.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            mProgressLayout.showEmpty(R.drawable.ic_empty_common, "没有发现优惠车型");
        } else {
            mProgressLayout.showContent();
        }
    }

    @Override
    public void appendDiscountRank(ArrayList<DiscountRankResp.DiscountRankItemInfo> results, int totalResults) {
        // Adds the page after the items already shown, then repeats the end check on the combined
        // size. With 20 shown, 20 more added and a total of 45, 40 is below 45, so loading stays
        // enabled; a next page of 5 brings the size to 45, which ends paging. Unlike
        // showDiscountRank, this method does not touch the empty or content state.
        adapter.addData(results);
        if (adapter.getData().size() >= totalResults) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setPickListener(DiscountRankPresenter.FilterLabels filterLabels) {
        // Copies the presenter's four filter labels into the filter bar's text views.
        tvPrice.setText(filterLabels.priceLabel);
        tvLevel.setText(filterLabels.levelLabel);
        tvSort.setText(filterLabels.sortLabel);
        tvBrand.setText(filterLabels.brandLabel);
    }

    @Override
    public void initViews() {
        setupToolbar();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(DividerUtil.createDivider(this));

        // Starts with no data; the first page arrives through showDiscountRank's setNewData.
        adapter = new DiscountRankAdapter(null);
        rv.setAdapter(adapter);

        // These two extras let another screen open this one already filtered to a single model.
        String modelName = getIntent().getStringExtra("car_model_name");
        String uuid = getIntent().getStringExtra("car_model_id");

        presenter = new DiscountRankPresenter(this);

        // 根据车型id进行筛选
        if (!TextUtils.isEmpty(modelName) && !TextUtils.isEmpty(uuid)) {
            // Brand and series are passed empty, so only the model id and its name are set.
            presenter.applyFilter("", "", uuid, modelName);
        }

        // resetFilter is called on every start, after any model filter from the intent has been
        // applied.
        presenter.resetFilter();

        // The adapter calls this when the user reaches the end of the list while load-more is
        // enabled. showDiscountRank and appendDiscountRank switch load-more on only while fewer
        // than totalResults items are shown.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMore();
            }
        });

        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                super.onItemChildClick(baseAdapter, view, position);

                // item is final because the call dialog's listener reads its phone number later.
                final DiscountRankResp.DiscountRankItemInfo item = (DiscountRankResp.DiscountRankItemInfo) baseQuickAdapter.getData().get(position);

                // Each tappable child of a row leads somewhere different. The call button asks for
                // confirmation in a dialog before dialling, the low-price button opens
                // LowestPriceByAgencyActivity with the dealer id and a ParamCar built from the
                // model id and name, and the calculator icon opens LoanCalcActivity with the model
                // id.
                switch (view.getId()) {
                    case R.id.call:
                        DialogUtil.showCallDialog(DiscountRankActivity.this, item.getPhone(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtil.call(DiscountRankActivity.this, item.getPhone());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        break;
                    case R.id.ask_low_price:
                        Intent intent = new Intent();
                        intent.putExtra("PARAM_AGENCY_ID", item.getDealer_id());
                        intent.putExtra("PARAM_CAR", new ParamCar(item.getCar_brand_son_type_id(), item.getCAR_BRAND_SON_TYPE_NAME()));
                        CommonUtil.jump(intent,
                                DiscountRankActivity.this, LowestPriceByAgencyActivity.class);
                        break;
                    case R.id.iv_calc:
                        Intent intent1 = new Intent();
                        intent1.putExtra("PARAM_CAR_MODEL_ID", item.getCar_brand_son_type_id());
                        CommonUtil.jump(intent1, DiscountRankActivity.this, LoanCalcActivity.class);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                DiscountRankResp.DiscountRankItemInfo item = (DiscountRankResp.DiscountRankItemInfo) baseAdapter.getData().get(position);
                Intent in = new Intent();
                in.putExtra("car_model_id", item.getCar_brand_son_type_id());
                in.putExtra("car_agency_id", item.getDealer_id());
                in.putExtra("car_series_id", item.getCar_brand_type_id());
                CommonUtil.jump(in, DiscountRankActivity.this, AgencyModelActivity.class);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; the views, presenter and adapter are set up in initViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_rank);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as the user backing out of a picker, leave the
        // filters unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 121) {
                // These four keys match the extras that DiscountRankBrandActivity puts in its
                // result. An empty id means that level was not narrowed; for example, choosing all
                // brands returns every id empty.
                String brandID = data.getStringExtra("brandID");
                String seriesID = data.getStringExtra("seriesID");
                String modelID = data.getStringExtra("modelID");
                String showName = data.getStringExtra("showName");
                presenter.applyFilter(brandID, seriesID, modelID, showName);
            }

            if (requestCode == 123) {
                // city_out is read from the result of the ChooseCityActivity that the toolbar menu
                // launches.
                Location location = data.getParcelableExtra("city_out");
                presenter.setLocation(location);
            }
        }
    }

    @OnClick({R.id.fl_brand, R.id.fl_price, R.id.fl_level, R.id.fl_sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_brand:
                Intent intent = new Intent(this, DiscountRankBrandActivity.class);
                startActivityForResult(intent, 121);
                break;
            case R.id.fl_price:
                // The dialog opens on the presenter's current price range, and a confirmed range
                // is passed to loadDiscountRank as its minimum and maximum.
                CarConditionPrice priceStatic = presenter.getPriceRange();

                PriceRangeDialog priceRangeDialog = PriceRangeDialog.newInstance(priceStatic.getMinPrice()
                        , priceStatic.getMaxPrice(), false);
                priceRangeDialog.setListener(new PriceRangeDialog.OnPriceSelectedListener() {
                    @Override
                    public void onDismissed() {
                        // Turns the price arrow back when the dialog closes, undoing the
                        // 180-degree turn made as it opened.
                        ivPriceArrow.animate().rotation(0).setDuration(500).start();
                    }

                    @Override
                    public void onRangeSelected(int minPrice, int maxPrice) {
                        presenter.loadDiscountRank(minPrice, maxPrice);
                    }
                });
                priceRangeDialog.showWithAnchor(getSupportFragmentManager(), "price", view);

                ivPriceArrow.animate().rotation(180).setDuration(500).start();
                break;
            case R.id.fl_level:
                // The level dialog gets the full condition list and the current selection, and the
                // picked condition goes to selectCondition.
                CarConditionDialog carConditionDialog = CarConditionDialog.newInstance(presenter.getConditionList(),
                        presenter.getSelectedCondition(), "选车级别");

                carConditionDialog.show(getSupportFragmentManager(), "level");
                carConditionDialog.setListener(new CarConditionDialog.OnConditionSelectedListener() {
                    @Override
                    public void onConditionSelected(CarCondition condition) {
                        presenter.selectCondition(condition);
                    }
                });
                break;
            case R.id.fl_sort:

                // The sort popup is built anew on each click. Inside bindContent, the local rv and
                // adapter shadow the activity's fields of the same names, so they refer to the
                // popup's own list.
                BasePopup popup = new BasePopup(this) {
                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_recycler_view;
                    }

                    @Override
                    public void bindContent(ViewGroup contentView) {
                        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.rv);
                        rv.setLayoutManager(new LinearLayoutManager(DiscountRankActivity.this));
                        rv.addItemDecoration(DividerUtil.createDivider(DiscountRankActivity.this, R.drawable.shape_divider_normal_left_padding
                                , false, false));
                        CarConditionAdapter adapter = new CarConditionAdapter(
                                presenter.getSecondLevelList());
                        // Marks the presenter's current condition as selected so the popup shows
                        // which option is active.
                        adapter.setSelectedCondition(presenter.getCurrentCondition());
                        rv.setAdapter(adapter);

                        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                                // The popup is dismissed first, and then the tapped condition is
                                // handed to removeCondition.
                                dismissWithAnim();
                                presenter.removeCondition((CarCondition) baseAdapter.getData().get(position));
                            }
                        });
                    }
                };

                // Shown as a drop-down anchored under the sort container of the filter bar.
                popup.showAsDropDown(flSort);
                popup.setOutsideTouchable(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter the screen is going away; this needs presenter to have been created
        // in initViews.
        presenter.unsubscribe();
    }
}
