/*
 * Lists the dealers that sell a car series, filtered by the chosen city, shop type and sort order,
 * with pull-to-refresh and load-more paging. The radio groups and the city picker change state
 * held in the fields city, pageIndex and sortType, then call onRefresh, which asks
 * AgencyListPresenter for a first page. Load-more goes through loadAgencies for further pages.
 * Results come back through showAgencies, appendAgencies and showError. Sorting by distance needs
 * the user's position, so while none is known both load paths start a location request instead,
 * and the location callback repeats the refresh.
 */
package com.syratix.chechengwang.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.AgencyNew;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.contract.AgencyListContract;
import com.syratix.chechengwang.presenter.AgencyListPresenter;
import com.syratix.chechengwang.view.adapter.AgencyAdapter;
import com.syratix.chechengwang.widget.TranslationView;
import com.syratix.commonlib.location.BdLocationModel;
import com.syratix.commonlib.location.ICallBack;
import com.syratix.commonlib.location.LocationResult;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售门店
 */
public class CarSeriesAgencyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AgencyListContract.AgencyListView {

    @Bind(R.id.toolbar)
    CommonToolbar toolbar;
    @Bind(R.id.shop)
    TextView mShop;
    @Bind(R.id.shop_type)
    RadioGroup mShopType;
    @Bind(R.id.sort)
    TextView mSortName;
    @Bind(R.id.sort_type)
    RadioGroup mSortType;
    @Bind(R.id.agency_show)
    RecyclerView mAgenciesShow;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.parent)
    FrameLayout mParent;
    @Bind(R.id.translation_view)
    TranslationView mTranslationView;
    @Bind(R.id.translation_sort)
    TranslationView mSort;

    private String seriesId;
    /**
     * Set to 1 by the authorised-shop radio button and to 2 by the other one. It is passed as the
     * page argument of every presenter load.
     */
    private int pageIndex = 1;
    /**
     * Null until the first location result. While it is null, sorting by distance starts a
     * location request instead of loading.
     */
    private LatLng userLatLng;
    CommonToolbar.d cityMenuItem;
    private Location city;
    private AgencyAdapter agencyAdapter;
    /**
     * 0 means the default order and 1 means nearest first. Only 1 sends userLatLng to the
     * presenter; otherwise null is sent.
     */
    private int sortType = 0;
    /**
     * Created with this view at construction time, before initData runs.
     */
    private AgencyListPresenter agencyModel = new AgencyListPresenter(this);

    /**
     * 初始化经销商列表
     */
    private void initAgencyList() {
        mAgenciesShow.setLayoutManager(new LinearLayoutManager(this));
        // One density-independent pixel is converted to pixels for the divider height, for example
        // 3 px on a screen with density 3.
        mAgenciesShow.addItemDecoration(DividerUtil.createDivider((int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), false, false));
        mAgenciesShow.setAdapter(agencyAdapter = new AgencyAdapter(null));
        // Reaching the end of the list asks for more rows through loadAgencies.
        agencyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadAgencies();
            }
        });

        mAgenciesShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final AgencyNew agency = (AgencyNew) agencyAdapter.getData().get(position);
                Intent intent = new Intent();
                // The row opens the dealer detail. The call button asks for confirmation and then
                // dials the service phone. The low-price button calls CacheHelper.pushClueId(50)
                // before opening the dealer-specific price request.
                switch (view.getId()) {
                    case R.id.container:
                        intent.putExtra("PARAM_AGENCY_ID", agency.getId());
                        CommonUtil.jump(intent, CarSeriesAgencyActivity.this, AgencyDetailActivity.class);
                        break;
                    case R.id.call:
                        DialogUtil.showCallDialog(CarSeriesAgencyActivity.this, agency.getServicePhone(), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtil.call(CarSeriesAgencyActivity.this, agency.getServicePhone());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        break;
                    case R.id.ask_low_price:
                        CacheHelper.pushClueId(50);
                        intent.putExtra("PARAM_AGENCY_ID", agency.getId());
                        CommonUtil.jump(intent, CarSeriesAgencyActivity.this, LowestPriceByAgencyActivity.class);
                        break;
                }
            }
        });
    }

    private BdLocationModel locationModel;

    private void loadAgencies() {
        // With distance sorting and no position yet, nothing is loaded here. The location result
        // later calls onRefresh, which reloads from the first page.
        if (sortType == 1) {
            if (userLatLng == null) {
                locationModel.startLocation();
            } else {
                agencyModel.loadNextPage(seriesId, city.getId(), pageIndex, userLatLng);
            }
        } else {
            agencyModel.loadNextPage(seriesId, city.getId(), pageIndex, null);
        }
    }

    private void initLocation() {
        // locationModel is only assigned here, so this must run before any path reaches
        // startLocation. initData calls it after the radio listeners are set.
        locationModel = new BdLocationModel(this, new ICallBack() {
            public void onLocationResult(LocationResult result) {
                LoadingHelper.hideTip(mParent);
                userLatLng = result.getLatLng();
                onRefresh();
            }

            @Override
            public void onErrorResponse(Error error) {
                // On failure the sort falls back to the default. If another button is checked,
                // check() fires the sort listener, which sets sortType to 0 and refreshes;
                // otherwise refresh is called directly. Either way exactly one refresh happens.
                sortType = 0;
                if (mSortType.getCheckedRadioButtonId() != R.id.default_sort) {
                    mSortType.check(R.id.default_sort);
                } else {
                    onRefresh();
                }
                locationModel.stopLocation();
            }

            @Override
            public void onReturnData(Object o) {
                // Forwards to onLocationResult after casting the object to LocationResult.
                onLocationResult((LocationResult) o);
            }
        }, true);
    }

    private void openCitySelect() {
        Intent intent = new Intent();
        intent.putExtra("FROM", 604);
        intent.setClass(this, ChooseCityActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    public void showLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError(String msg) {
        // An empty message shows no toast, but the load-more footer is marked failed in every
        // case.
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
        agencyAdapter.loadMoreFail();
    }

    @Override
    public void showAgencies(List<AgencyNew> agencies, int total) {
        // An empty first page shows the empty tip and stops load-more.
        if (CheckUtil.isCollectionEmpty(agencies)) {
            LoadingHelper.showEmptyTip(mParent,"暂无相关经销商");
            agencyAdapter.loadMoreEnd();
        } else {
            LoadingHelper.hideTip(mParent);
            agencyAdapter.setNewData(agencies);
            // Load-more stops once the adapter holds at least total items. For example, 20 shown
            // of 20 ends it, while 20 of 45 leaves it open.
            if (agencyAdapter.getData().size() >= total) {
                agencyAdapter.loadMoreEnd(true);
            } else {
                agencyAdapter.loadMoreComplete();
            }
        }
        hideLoading();
    }

    @Override
    public void showMessage(String message) {
        showError(message);
    }


    @Override
    public void appendAgencies(List<AgencyNew> list, int total) {
        // The same test runs on the combined size after appending. With 20 shown and a total of
        // 45, appending 20 makes 40 and keeps load-more open, while appending 25 makes 45 and ends
        // it. An empty page also ends it.
        if (CheckUtil.isCollectionEmpty(list)) {
            agencyAdapter.loadMoreEnd(true);
        } else {
            agencyAdapter.addData(list);
            if (agencyAdapter.getData().size() >= total) {
                agencyAdapter.loadMoreEnd(true);
            } else {
                agencyAdapter.loadMoreComplete();
            }
        }
        hideLoading();
    }

    @Override
    public void onRefresh() {
        // The spinner is shown first, so it also covers the wait for a location when distance
        // sorting has no position yet.
        showLoading();
        if (sortType == 1) {
            if (userLatLng == null) {
                locationModel.startLocation();
            } else {
                agencyModel.loadFirstPage(seriesId, city.getId(), pageIndex, userLatLng);
            }
        } else {
            agencyModel.loadFirstPage(seriesId, city.getId(), pageIndex, null);
        }
    }

    @Override
    public void initData() {
        toolbar.setTitle("经销商");
        initRefreshLayout(mRefreshLayout, CarSeriesAgencyActivity.this);
        initAgencyList();
        seriesId = getIntent().getStringExtra("PARAMS_CAR_SERIES_ID");
        Location location = CityManager.getCurrentCity();
        // With no saved current city, a fixed default Location is used, so city is non-null from
        // here on.
        if (CheckUtil.isNull(location)) {
            city = new Location("110100", "北京", false);
        } else {
            city = location;
        }
        cityMenuItem = new CommonToolbar.d(1, city.getName());
        ArrayList<CommonToolbar.Menu> list = new ArrayList<>();
        list.add(cityMenuItem);
        toolbar.setRightMenu(list);
        // Any toolbar menu click opens the city picker, whatever its type.
        toolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int type, View view) {
                openCitySelect();
            }
        });
        mShopType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.authorised_shop) {
                    pageIndex = 1;
                    mShop.setText("4s店");
                } else {
                    pageIndex = 2;
                    mShop.setText("综合店");
                }
                // Each change closes the shop panel and reloads the first page with the new value.
                mTranslationView.hide();
                onRefresh();
            }
        });

        mSortType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.default_sort) {
                    sortType = 0;
                    mSortName.setText("综合排序");
                } else {
                    sortType = 1;
                    mSortName.setText("离我最近");
                }
                mSort.hide();
                onRefresh();
            }
        });
        initLocation();
        // The first load comes from this location request, since both its result and its error end
        // in onRefresh.
        locationModel.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from openCitySelect, and a cancelled result changes nothing. A
        // returned city replaces the current one and updates the toolbar item. The current city is
        // then saved through CityManager and the list is refreshed.
        if (2 == requestCode && resultCode == RESULT_OK) {
            Location mAddr = data.getParcelableExtra("city_out");
            if (!CheckUtil.isNull(mAddr)) {
                city = mAddr;
                cityMenuItem.a(mAddr.getName());
            }
            if (!CheckUtil.isNull(city)) {
                CityManager.saveCurrentCity(city);
            }
            onRefresh();
        }
    }

    @OnClick({R.id.choose_sort, R.id.choose_shop})
    public void onClick(View view) {
        Intent intent = new Intent();
        // Each button checks the other panel's isShowing() first, then its own, and calls show() on its own
        // panel only when neither is true. At most one panel is acted on per tap.
        switch (view.getId()) {
            case R.id.choose_shop:
                if (mSort.isShowing()) {
                    mSort.hide();
                } else if (mTranslationView.isShowing()) {
                    mTranslationView.hide();
                } else {
                    mTranslationView.show();
                }
                break;
            case R.id.choose_sort:
                if (mTranslationView.isShowing()) {
                    mTranslationView.hide();
                } else if (mSort.isShowing()) {
                    mSort.hide();
                } else {
                    mSort.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_series_agency);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before teardown; locationModel is null if initData never
        // ran.
        if (locationModel != null) {
            locationModel.stopLocation();
        }
        super.onDestroy();
    }
}
