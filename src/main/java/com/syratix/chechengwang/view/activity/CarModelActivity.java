/*
 * Shows the detail page for one car model: header image and prices, tabs to related screens, a
 * list of agencies with their map markers, recommended series and the compare feature. The
 * activity is the view side of an agency contract; initViews builds the agency list, creates the
 * presenter from the launching intent's model id, starts loading and sets up the toolbar, and the
 * presenter then calls back the show methods to fill each section. Clicks start other screens
 * using ids and names read from the presenter. Request codes 121 (city choice), 122 (compare list)
 * and 123 (price inquiry) bring results back through onActivityResult, which ends every result
 * with a data refresh. compareCount mirrors the size of the last compare list and caps adding at 8
 * models.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.contract.AgencyContract;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Agency;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.CompareCarModelEntity;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.presenter.BasePresenter;
import com.syratix.chechengwang.presenter.CarModelDetailPresenterImpl;
import com.syratix.chechengwang.view.adapter.CarModelAgencyAdapter;
import com.syratix.chechengwang.view.adapter.AgencyFilterAdapter;
import com.syratix.chechengwang.view.adapter.RecommendCarSeriesAdapter;
import com.syratix.chechengwang.widget.BasePopup;
import com.syratix.chechengwang.widget.moveAnim.FlyAnimHelper;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.utils.AppUtil;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.HeightFixedRecyclerView;
import com.syratix.commonlib.view.NumberImageView;
import com.syratix.commonlib.view.StickyScrollView;
import com.syratix.commonlib.view.divider.DividerBuilder;
import com.syratix.commonlib.view.divider.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;

public class CarModelActivity extends BaseActivity implements AgencyContract.AgencyView {

    @Bind(R.id.mapView)
    MapView mMapView;
    @Bind(R.id.tv_car_model_name)
    TextView tvCarModelName;
    @Bind(R.id.ll_calc)
    View llCalc;
    @Bind(R.id.ll_bottom)
    View llBottom;
    @Bind(R.id.tv_price_guide)
    TextView tvPriceGuide;
    @Bind(R.id.tv_price_loan)
    TextView tvPriceLoan;
    @Bind(R.id.tv_price_cash)
    TextView tvPriceCash;
    @Bind(R.id.layout_toolbar)
    CommonToolbar mToolbar;
    @Bind(R.id.iv_car_model)
    ImageView ivCarModel;
    @Bind(R.id.ll_sort)
    LinearLayout llSort;
    @Bind(R.id.tv_agency_count)
    TextView tvAgencyCount;
    @Bind(R.id.rl_agency_count)
    RelativeLayout rlAgencyCount;
    @Bind(R.id.rl_top_img)
    RelativeLayout rlTopImg;
    @Bind(R.id.iv_compare)
    ImageView ivCompare;
    @Bind(R.id.rv_agency)
    HeightFixedRecyclerView rvAgency;
    @Bind(R.id.tv_left)
    TextView tvLeft;
    @Bind(R.id.rl_sort_left)
    RelativeLayout rlSortLeft;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rl_sort_right)
    RelativeLayout rlSortRight;
    @Bind(R.id.tv_evaluate)
    TextView tvEvaluate;
    @Bind(R.id.tv_picture)
    TextView tvPicture;
    @Bind(R.id.tv_information)
    TextView tvInformation;
    @Bind(R.id.tv_config)
    TextView tvConfig;
    @Bind(R.id.sticky_layout)
    StickyScrollView stickyScrollView;
    @Bind(R.id.rv_recommend_series)
    HeightFixedRecyclerView rvRecommendSeries;

    /**
     * Created in initViews; most handlers below call it without a null check, so they require
     * initViews to have run first.
     */
    AgencyContract.AgencyPresenter presenter;
    @Bind(R.id.ll_recommend)
    View llRecommend;
    @Bind(R.id.fl_parent)
    ProgressFrameLayout flParent;
    @Bind(R.id.btn_bottom_ask)
    Button btnBottomAsk;
    /**
     * Built once in initViews; showAgencies removes it before adding it again, so it is never
     * attached to the agency list twice.
     */
    SimpleItemDecoration itemDecoration;
    /**
     * Set only when the toolbar inflates the compare menu view in setupToolbar, so it is null
     * until then, which is why showCompareList checks it.
     */
    NumberImageView compareIcon;
    CarModelAgencyAdapter agencyAdapter;
    /**
     * Filled by showModelInfo and forwarded to the params screen and both price inquiry screens;
     * null until model info has arrived.
     */
    private String carImageUrl;
    @Bind(R.id.divider_top_list)
    View dividerTopList;
    /**
     * Toolbar menu item with id 0, created in setupToolbar; showCity writes to it, and
     * onActivityResult compares its a() value with the current city's name.
     */
    private CommonToolbar.d rightMenuItem;
    FlyAnimHelper flyAnimHelper;
    /**
     * Size of the last compare list from showCompareList; it starts at 0, so adding is allowed
     * before any list has loaded.
     */
    private int compareCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; the views and the presenter are set up in initViews.
        setContentView(R.layout.activity_car_model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter may still be null if the activity ends before initViews; unsubscribe is
        // reached through the BasePresenter type, and instanceof is false for null.
        if (presenter != null && presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).unsubscribe();
        }
    }

    /**
     * One handler serves every listed id; each branch below tests the id on its own, and since the
     * ids differ only one branch acts per click.
     */
    @OnClick({R.id.tv_config, R.id.tv_picture, R.id.iv_car_model,
            R.id.ll_cash, R.id.ll_loan,
            R.id.btn_bottom_ask, R.id.btn_top_ask,
            R.id.tv_evaluate, R.id.tv_information,
            R.id.iv_compare
    })
    public void onClickConfig(View view) {
        if (view.getId() == R.id.tv_config) {
            Intent intent = new Intent(this, CarModelParamsActivity.class);
            // The params screen takes a list of model ids, so the current model is wrapped in a
            // one-element list.
            ArrayList<String> modelIds = new ArrayList<>();
            modelIds.add(presenter.getModelId());
            intent.putExtra("model_belong_series_ids", presenter.getSeriesId());
            intent.putExtra("model_ids", modelIds);
            intent.putExtra("model_name", presenter.getModelName());
            intent.putExtra("model_series_name", presenter.getSeriesName());
            intent.putExtra("model_pic", carImageUrl);
            startActivity(intent);
        }
        if (view.getId() == R.id.tv_picture || view.getId() == R.id.iv_car_model) {
            Intent intent = new Intent(this, CarImageActivity.class);
            intent.putExtra("MODEL_ID", presenter.getModelId());
            intent.putExtra("CAR_NAME", presenter.getModelName());
            startActivity(intent);
        }
        if (view.getId() == R.id.btn_bottom_ask || view.getId() == R.id.btn_top_ask) {
            // Both ask buttons follow the same flow and differ only in the clue id pushed before
            // it.
            if (view.getId() == R.id.btn_top_ask) {
                CacheHelper.pushClueId(60);
            } else {
                CacheHelper.pushClueId(45);
            }
            // The inquiry opens only when at least one agency is loaded; a null agency id sends it
            // to the all-agencies price screen.
            if (presenter.getAgencies() != null && presenter.getAgencies().size() > 0) {
                openLowestPrices(null);
            } else {
                ToastUtil.showToast(this, "没有可用经销商");
            }
        }
        // Both price rows open the loan calculator; FIRST_SHOW_LOAN is true only for the loan row,
        // and the id comes from the selected model rather than getModelId.
        if (view.getId() == R.id.ll_loan || view.getId() == R.id.ll_cash) {
            Intent intent = new Intent();
            intent.putExtra("PARAM_CAR_MODEL_ID", presenter.getSelectedModel().getId());
            intent.putExtra("FIRST_SHOW_LOAN", view.getId() == R.id.ll_loan);
            CommonUtil.jump(intent, this, LoanCalcActivity.class);

        }
        if (view.getId() == R.id.tv_evaluate) {
            Intent intent = new Intent();
            intent.putExtra("PARAM_CAR_TYPE_ID", presenter.getModelId());
            intent.putExtra("PARAM_CARSERIES_NAME", presenter.getSeriesName());
            intent.putExtra("PARAM_MODEL_NAME", presenter.getModelName());
            CommonUtil.jump(intent, this, WordOfMouthActivity.class);
        }

        if (view.getId() == R.id.tv_information) {
            Intent intent = new Intent();
            intent.putExtra("PARAM_CAR_TYPE_ID", presenter.getModelId());
            CommonUtil.jump(intent, this, NewsActivity.class);
        }

        if (view.getId() == R.id.iv_compare) {
            // The limit is checked against the last known list size; with 8 models already listed
            // a toast is shown and the presenter is not called.
            if (compareCount >= 8) {
                ToastUtil.showCustomer(this, R.layout.toast_default, R.id.tv_msg, "最多添加8个车型");
            } else {
                // The fly animation runs only when the presenter reports that the model was added,
                // moving from the tapped button to the toolbar compare icon with the status bar
                // height negated as the vertical offset.
                if (presenter.addToCompare()) {
                    FlyAnimHelper.FlyAnim flyAnim = new FlyAnimHelper.FlyAnim(view, compareIcon,
                            CarModelActivity.this, -getStatusBarHeight(this));
                    flyAnimHelper.start(flyAnim.build());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful city choice is applied; the chosen city comes back as a parcelable
        // under "city_out".
        if (resultCode == Activity.RESULT_OK && requestCode == 121) {
            Location location = data.getParcelableExtra("city_out");
            presenter.setLocation(location);
        }
        // Returning from the compare screen reloads the compare list whatever the result code, so
        // the badge and the compare button follow changes made there.
        if (requestCode == 122) {
            presenter.loadCompareList();
        }
        // After a price inquiry the cached current city may have changed; the presenter location
        // is reset only when the menu value and the city are both present and differ, e.g. menu
        // value "A" and current city named "B" gives setLocation(B).
        if (requestCode == 123) {
            Location location = CityManager.getCurrentCity();
            if (rightMenuItem != null && !TextUtils.isEmpty(rightMenuItem.a())
                    && location != null
                    && !rightMenuItem.a().equals(location.getName())) {
                presenter.setLocation(location);
            }
        }
        // Runs for every request code and result, including cancelled ones.
        presenter.refreshData();
    }

    @Override
    public void clearMap() {
        // Removes every overlay from the map so the presenter can redraw the agency markers from
        // scratch.
        mMapView.getMap().clear();
    }

    @Override
    public void showMyLocation(LatLng latLng) {
        // A null position leaves the map untouched, so no location dot is shown.
        if (latLng != null) {
            BaiduMap baiduMap = mMapView.getMap();
            // Normal mode with direction enabled and a null custom icon, so the map draws its
            // default location marker.
            baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                    true, null));
            baiduMap.setMyLocationEnabled(true);
            // This only sets the location dot's data.
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(latLng.latitude)
                    .longitude(latLng.longitude)
                    .build();
            baiduMap.setMyLocationData(locData);
        }
    }

    @Override
    public void showAgencyMarker(final Agency agency, final LatLng agencyLatLnt, boolean showDetail) {

        // Each call adds one marker that carries its agency in an extras Bundle under "agency",
        // which the click listener reads back.
        BaiduMap baiduMap = mMapView.getMap();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_agency_address);
        //构建MarkerOption，用于在地图上添加Marker
        Bundle bundle = new Bundle();
        bundle.putSerializable("agency", agency);
        OverlayOptions option = new MarkerOptions()
                .position(agencyLatLnt)
                .icon(bitmap).extraInfo(bundle);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        // The listener is replaced on every call, but because it reads the agency from the clicked
        // marker's own extras, the last one set serves all markers.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                Agency serializable = (Agency) bundle.getSerializable("agency");
                // Builds the bubble as a centered TextView with the agency name on the first line
                // and its formatted price on the second.
                TextView textView = new TextView(getApplicationContext());
                textView.setBackgroundResource(R.drawable.bg_popup_map);

                textView.setText(serializable.getName() + "\n " + AppUtil.formatMoney(serializable.getPrice()));
                textView.setTextColor(ContextCompat.getColor(CarModelActivity.this, R.color.text_black));
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);


                // The info window is anchored at the marker's position with a fixed vertical
                // offset.
                InfoWindow mInfoWindow = new InfoWindow(textView, marker.getPosition(), -47);

                mMapView.getMap().showInfoWindow(mInfoWindow);
                // Returning true marks the marker click as handled.
                return true;
            }
        });
        // Only when showDetail is set does the camera animate to this agency at zoom 10; otherwise
        // the view stays where it is.
        if (showDetail) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(agencyLatLnt).zoom(10.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory
                    .newMapStatus(builder.build()));
        }
    }


    /**
     * A null or empty agencyId opens the screen for all agencies, while any other value opens the
     * per-agency screen with PARAM_AGENCY_ID; both use request 123, so their return runs the city
     * check in onActivityResult.
     */
    private void openLowestPrices(String agencyId) {
        Intent intent = new Intent();
        intent.putExtra("CARS_MODEL_ID", presenter.getModelId());
        intent.putExtra("PARAM_NAME", presenter.getModelName());
        intent.putExtra("CARSERIES_ID", presenter.getSeriesId());
        if (!TextUtils.isEmpty(agencyId)) {
            intent.putExtra("PARAM_AGENCY_ID", agencyId);
        }
        intent.putExtra("PARAM_IMG_URL", carImageUrl);
        if (TextUtils.isEmpty(agencyId)) {
            intent.setClass(this, LowestPricesActivity.class);
        } else {
            intent.setClass(this, LowestPriceByAgencyActivity.class);
        }
        startActivityForResult(intent, 123);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showLoanAndCashPrices(String priceLoan, String priceCash) {

        // The presenter supplies bare numbers and units are appended here, e.g. "1200" becomes
        // "1200元/月" and "15.5" becomes "15.5万".
        tvPriceLoan.setText(priceLoan + "元/月");
        tvPriceCash.setText(priceCash + "万");
    }

    @Override
    public void showModelInfo(String imgUrl, String modelName, String price) {
        // A placeholder shows until Glide finishes; the URL is kept afterwards for the screens
        // opened from this page.
        Glide.with(this).load(imgUrl)
                .placeholder(R.drawable.ic_default_160_120).into(ivCarModel);
        tvCarModelName.setText(modelName);
        tvPriceGuide.setText(AppUtil.formatMoney(price));
        carImageUrl = imgUrl;
    }

    @Override
    public void showRecommendedSeries(ArrayList<Brand> brands) {
        // A null or empty list hides the whole recommendation section; otherwise a new adapter is
        // attached.
        if (CheckUtil.isCollectionEmpty(brands)) {
            llRecommend.setVisibility(View.GONE);
        } else {
            RecommendCarSeriesAdapter recommendCarSeriesAdapter = new RecommendCarSeriesAdapter(brands);
            // Lays the series out in three columns scrolling vertically.
            GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
            manager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
            rvRecommendSeries.setLayoutManager(manager);

            rvRecommendSeries.setAdapter(recommendCarSeriesAdapter);
            rvRecommendSeries.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Only Brand items react, opening the series screen with that item's id.
                    Object item = adapter.getItem(position);
                    if (item instanceof Brand) {
                        Intent intent = new Intent();
                        intent.putExtra("id", ((Brand) item).getId());
                        CommonUtil.jump(intent, CarModelActivity.this, CarSeriesActivity.class);
                    }
                }
            });
        }
    }

    @Override
    public void showAgencies(ArrayList<Agency> agencies, boolean needDisplayCount, String count) {
        // With no agencies the sort bar, map, list and top divider are hidden together; in both
        // branches the decoration is removed first, so showing the list adds it exactly once.
        if (agencies == null || agencies.size() == 0) {
            llSort.setVisibility(View.GONE);
            mMapView.setVisibility(View.GONE);
            rvAgency.removeItemDecoration(itemDecoration);
            rvAgency.setVisibility(View.GONE);
            dividerTopList.setVisibility(View.GONE);
        } else {
            llSort.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.VISIBLE);
            rvAgency.removeItemDecoration(itemDecoration);
            rvAgency.addItemDecoration(itemDecoration);
            rvAgency.setVisibility(View.VISIBLE);
            dividerTopList.setVisibility(View.VISIBLE);
        }
        // The adapter always receives the new list, null included, so rows from an earlier load
        // are replaced.
        agencyAdapter.setNewData(agencies);
        // The count row shows the given text only when asked; tapping it asks the presenter to
        // show every agency.
        if (needDisplayCount) {
            rlAgencyCount.setVisibility(View.VISIBLE);
            tvAgencyCount.setText("共" + count + "家经销商");
        } else {
            rlAgencyCount.setVisibility(View.GONE);
        }
        rlAgencyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showAllAgencies();
            }
        });
    }

    @Override
    public void setTabsEnabled(boolean evaluateEnabled, boolean picEnabled, boolean infoEnabled, boolean configEnabled) {
        tvEvaluate.setEnabled(evaluateEnabled);
        tvPicture.setEnabled(picEnabled);
        tvInformation.setEnabled(infoEnabled);
        tvConfig.setEnabled(configEnabled);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setErrorPageShown(boolean shown) {
        // The error page's retry action reloads through the presenter, and hiding it returns the
        // frame to its content.
        if (shown) {
            flParent.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadData();
                }
            });
        } else {
            flParent.showContent();
        }
    }

    @Override
    public void showCity(String cName) {
        // Requires setupToolbar to have created rightMenuItem before the presenter reports a city.
        rightMenuItem.a(cName);
    }

    @Override
    public void showCompareList(ArrayList<CompareCarModelEntity> list) {
        // The badge is updated only once the compare icon has been inflated.
        if (compareIcon != null) {
            if (list != null)
                compareIcon.setNum(list.size());
        }
        if (list != null) {
            compareCount = list.size();
            boolean contain = false;
            // Compares the model id string with each entity id turned into a string, e.g. model id
            // "123" matches entity id 123; one match disables the add button.
            for (CompareCarModelEntity entity : list) {
                if (presenter.getModelId().equals(String.valueOf(entity.getId()))) {
                    contain = true;
                }
            }
            // A null list leaves both compareCount and the button state as they were.
            ivCompare.setEnabled(!contain);
        }
    }

    @Override
    public void showAgencyType(String type) {
        // The right sort box shows the agency type chosen through clickSortRight.
        tvRight.setText(type);
    }

    @Override
    public void showSortType(String type) {
        // The left sort box shows the sort order chosen through clickSortLeft.
        tvLeft.setText(type);
    }

    @Override
    public void showLoading() {
        // Loading, content and the error page all switch on the same frame, so each call replaces
        // the state shown before.
        flParent.showLoading();
    }

    @Override
    public void hideLoading() {
        flParent.showContent();
    }

    @Override
    public void initViews() {
        flyAnimHelper = FlyAnimHelper.create(this);
        // The divider is drawn below each agency row and not above the first.
        itemDecoration = new DividerBuilder()
                .divider(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_divider_height_10, null))
                .showTop(false)
                .showBottom(true).build();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvAgency.setLayoutManager(layoutManager);
        rvAgency.addItemDecoration(itemDecoration);
        // One listener handles both child buttons inside a row (call and ask price) and taps on
        // the whole row.
        rvAgency.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.tv_call) {
                    // The call branch checks that the position is within the data before reading
                    // the agency.
                    if (adapter.getData() == null || position >= adapter.getData().size()) {
                        return;
                    }
                    if (adapter.getData().get(position) instanceof Agency) {
                        // The number is confirmed in a dialog first; the positive action reads the
                        // agency at the same position again, places the call and closes the
                        // dialog.
                        DialogUtil.showConfirmDialog(CarModelActivity.this, "拨打电话:" + ((Agency) adapter.getData().get(position)).getPhone(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CommonUtil.call(CarModelActivity.this,
                                        ((Agency) adapter.getData().get(position)).getPhone());
                                dialogInterface.dismiss();
                            }
                        }, null);
                    }
                }
                // Asking a single agency pushes its own clue id and opens the per-agency price
                // screen.
                if (view.getId() == R.id.tv_ask_price) {
                    if (adapter.getData().get(position) instanceof Agency) {
                        CacheHelper.pushClueId(46);
                        openLowestPrices(((Agency) adapter.getData().get(position)).getId());
                    }
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A row tap opens the agency's page for this model, passing the agency, model and
                // series ids.
                if (adapter.getData().get(position) instanceof Agency) {
                    Intent intent = new Intent(CarModelActivity.this, AgencyModelActivity.class);
                    intent.putExtra("car_agency_id", ((Agency) adapter.getData().get(position)).getId());
                    intent.putExtra("car_model_id", presenter.getModelId());
                    intent.putExtra("car_series_id", presenter.getSeriesId());
                    startActivity(intent);
                }
            }
        });
        // The adapter starts with no data; the empty view is inflated against the list for its
        // layout params but not attached to it.
        agencyAdapter = new CarModelAgencyAdapter(null);
        View no_data_layout = LayoutInflater.from(this).inflate(R.layout.empty_no_agency_short_margin, rvAgency, false);
        agencyAdapter.setEmptyView(no_data_layout);
        rvAgency.setAdapter(agencyAdapter);


        // The "id" extra is the model id handed to the presenter; sale_type defaults to 1, and
        // only the value 3 hides the bottom bars.
        String carModelId = getIntent().getStringExtra("id");
        int intExtra = getIntent().getIntExtra("sale_type", 1);
        if (intExtra == 3) {
            hideBottomBars();
        }
        // The presenter is created after the list setup and before setupToolbar, which calls
        // presenter.refreshData().
        presenter = new CarModelDetailPresenterImpl(CarModelActivity.this, this, carModelId);
        presenter.loadData();
        // 拖动地图时禁止父布局拦截触摸事件，松开或取消后恢复
        mMapView.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mMapView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mMapView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mMapView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the map, so panning and zooming still work.
                return false;
            }
        });
        setupToolbar();
    }

    private void setupToolbar() {
        // The city item has id 0 and starts with a placeholder label that showCity replaces; the
        // share item below has id 1.
        rightMenuItem = new CommonToolbar.d(0, "城市");
        CommonToolbar.Menu compareMenuItem = new CommonToolbar.Menu() {
            @Override
            public View a(Context context) {
                // Inflated with no parent, and stored in the field so showCompareList and the fly
                // animation can reach it.
                compareIcon = (NumberImageView) LayoutInflater.from(context).inflate(R.layout.menu_pk, null, false);
                compareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the compare screen with request 122, so returning reloads the
                        // compare list.
                        startActivityForResult(new Intent(CarModelActivity.this, CompareSelectActivity.class), 122);

                    }
                });
                return compareIcon;
            }

            @Override
            public int b() {
                return 4;
            }
        };
        // Menu order in the toolbar is compare, city, share.
        ArrayList<CommonToolbar.Menu> cList = new ArrayList<>();
        cList.add(compareMenuItem);
        cList.add(rightMenuItem);
        cList.add(new CommonToolbar.d(1, "分享"));
        mToolbar.setRightMenu(cList);
        mToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View view) {
                // Menu id 1 shares the model through the presenter. Id 0 opens the city chooser with
                // request 121.
                if (id == 1) {
                    presenter.showShareDialog(CarModelActivity.this);
                }
                // The FROM extra value is passed through to the city chooser unchanged.
                if (id == 0) {
                    Intent intent = new Intent(CarModelActivity.this, ChooseCityActivity.class);
                    intent.putExtra("FROM", 603);
                    startActivityForResult(intent, 121);
                }
            }
        });
        presenter.refreshData();
    }

    private void hideBottomBars() {
        // Hides the price and calculator row and the bottom ask bar.
        llCalc.setVisibility(View.GONE);
        llBottom.setVisibility(View.GONE);
    }

    @OnClick(R.id.rl_sort_left)
    public void clickSortLeft(View view) {
        // With no sort options loaded the tap does nothing.
        if (presenter.getSortOptions() == null || presenter.getSortOptions().size() == 0)
            return;
        BasePopup popup = new BasePopup(this) {
            @Override
            public int getLayoutId() {
                return R.layout.layout_filter_content;
            }

            @Override
            public void bindContent(ViewGroup popup) {
                ListView lv = (ListView) popup.findViewById(R.id.lv);
                // The adapter receives the current selection so it can mark it in the list.
                AgencyFilterAdapter adapter = new AgencyFilterAdapter(presenter.getSortOptions(), presenter.getSelectedSortType());
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dismissWithAnim();
                        // The options are checked again before indexing because they are read anew
                        // when the item is tapped.
                        if (presenter.getSortOptions() == null || presenter.getSortOptions().size() == 0)
                            return;
                        presenter.selectSortType(presenter.getSortOptions().get(position));
                    }
                });
            }
        };
        // When the sort bar is pinned at the top, the popup is placed right under it: e.g. scroll
        // view at screen y 200, pinned view 48 high and content area starting at y 75 gives
        // showAt(173), a y measured from the content area's top.
        View view1 = stickyScrollView.getCurrentlyStickingView();
        if (view1 != null) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
            int[] location = new int[2];
            int[] location2 = new int[2];
            stickyScrollView.getLocationOnScreen(location);
            rootView.getLocationOnScreen(location2);
            // location[1],stickyScrollView 在屏幕中的y坐标
            //  location2[1],内容区域与屏幕最顶端的距离
            popup.showAt(location[1] + view1.getHeight() - location2[1]);
        } else {
            // When nothing is pinned the popup drops down below the sort bar's right box.
            popup.showAsDropDown(rlSortRight);
        }

        // Outside touches are enabled after the popup is shown.
        popup.setOutsideTouchable(true);
    }

    @OnClick(R.id.rl_sort_right)
    public void clickSortRight(View view) {
        BasePopup popup = new BasePopup(this) {
            @Override
            public int getLayoutId() {
                return R.layout.layout_filter_content;
            }

            @Override
            public void bindContent(ViewGroup popup) {
                ListView lv = (ListView) popup.findViewById(R.id.lv);
                AgencyFilterAdapter adapter = null;
                // Without agency types from the presenter, two fixed labels are shown with the
                // first selected; taps on them then only close the popup, since the handler below
                // returns early.
                if (presenter.getAgencyTypes() == null || presenter.getAgencyTypes().size() == 0) {
                    adapter = new AgencyFilterAdapter(Arrays.asList("4S店", "综合店"), "4S店");
                } else {
                    adapter = new AgencyFilterAdapter(presenter.getAgencyTypes(), presenter.getSelectedAgencyType());
                }
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dismissWithAnim();
                        if (presenter.getAgencyTypes() == null || presenter.getAgencyTypes().size() == 0)
                            return;
                        // The chosen type is handed to the presenter, which is then responsible
                        // for updating the label and the list.
                        presenter.selectAgencyType(presenter.getAgencyTypes().get(position));
                    }
                });
            }
        };
        // Same placement as the sort popup: under the pinned view when one is pinned, otherwise
        // below the right box.
        View view1 = stickyScrollView.getCurrentlyStickingView();
        if (view1 != null) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            ViewGroup rootView = (ViewGroup) decorView.findViewById(android.R.id.content);
            int[] location = new int[2];
            int[] location2 = new int[2];
            stickyScrollView.getLocationOnScreen(location);
            rootView.getLocationOnScreen(location2);
            // location[1],stickyScrollView 在屏幕中的y坐标
            //  location2[1],内容区域与屏幕最顶端的距离
            popup.showAt(location[1] + view1.getHeight() - location2[1]);
        } else {
            popup.showAsDropDown(rlSortRight);
        }

        popup.setOutsideTouchable(true);
    }
}
