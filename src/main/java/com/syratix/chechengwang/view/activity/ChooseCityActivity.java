/*
 * Presents a city picker: a lettered list of areas with an index bar for jumping between letters,
 * topped by a header row showing the city found by device location. Location runs in two steps:
 * BdLocationModel yields a city name, and locateByCity resolves it to a city id. The header
 * TextView is the state shared between them, holding the name as text and the id as tag, with the
 * tag cleared on any failure. A tapped row, the located header and a result from
 * SearchCityActivity all end in returnLocation, which uses the FROM extra to open a follow-up
 * screen or set this activity's result, then finishes.
 */
package com.syratix.chechengwang.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.db.Area;
import com.syratix.chechengwang.bean.response.CityResp;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.favour.AreaApi;
import com.syratix.chechengwang.favour.CityRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.LocationAdapter;
import com.syratix.chechengwang.widget.CarModelDivider;
import com.syratix.chechengwang.widget.IndexBar;
import com.syratix.commonlib.location.BdLocationModel;
import com.syratix.commonlib.location.ICallBack;
import com.syratix.commonlib.location.LocationResult;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.divider.DividerBuilder;

import java.util.List;

public class ChooseCityActivity extends BaseActivity implements IndexBar.OnIndexChangedListener {

    @Bind(R.id.city_show)
    RecyclerView mCityShow;
    @Bind(R.id.index_bar)
    IndexBar mIndexBar;
    @Bind(R.id.indicator)
    TextView mIndicator;
    @Bind(R.id.search)
    LinearLayout mSearch;

    private LocationAdapter cityAdapter;
    private TextView locatedCityText;
    private CarModelDivider listDecoration;
    private BdLocationModel locationModel;

    /**
     * Chooses what returnLocation does with the picked city. It is read from the FROM extra and
     * defaults to 603, which returns the city as a result.
     */
    private int fromSource;
    /**
     * Request code that ties the search screen's result back to onActivityResult.
     */
    private final int searchRequestCode = 2401;

    private AreaApi areaApi = new AreaApi();
    private CityRepository cityApi = new CityRepository();

    @Override
    public void initData() {
        setTitleText("选择城市");
        fromSource = getIntent().getIntExtra("FROM", 603);
        mIndexBar.setOnIndexChangedListener(this);

        // setupCityList must run first: it creates the header's locatedCityText, which the
        // location callbacks started next write into.
        setupCityList();
        startLocating();
        loadAreas();
    }

    /**
     * For 600, 601 and 602 the city goes under "CITY" to a follow-up activity; for 603 and 604 it
     * goes back under "city_out" with RESULT_OK. Any other code sets no result and the activity
     * just finishes.
     */
    private void returnLocation(Location data) {
        Intent it = new Intent();
        if (fromSource == 601) {
            it.putExtra("CITY", data);
            CommonUtil.jump(it, this, LowestPricesActivity.class);
        } else if (fromSource == 600) {
            it.putExtra("CITY", data);
            CommonUtil.jump(it, this, LowestPriceByAgencyActivity.class);
        } else if (fromSource == 602) {
            it.putExtra("CITY", data);
            CommonUtil.jump(it, this, AgencyListActivity.class);
        } else if (fromSource == 604) {
            it.putExtra("city_out", data);
            setResult(Activity.RESULT_OK, it);
        } else if (fromSource == 603) {
            it.putExtra("city_out", data);
            setResult(Activity.RESULT_OK, it);
        }
        finish();
    }

    /**
     * Resolves a located city name to its id. On success the header shows the name passed in, not
     * one from the response, and keeps the id as its tag, which the header click handler needs
     * before it can return a city.
     */
    private void locateByCity(final String cityName) {
        cityApi.fetchCityId(cityName)
                .compose(RxHelper.handleResult())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscribe<CityResp>() {
                    @Override
                    protected void _onNext(CityResp cityResp) {
                        showCityResult(cityResp);
                    }

                    @Override
                    protected void _onError(String message) {
                        locatedCityText.setText("定位失败");
                        // A null tag makes a later header tap show a retry toast instead of
                        // returning a city.
                        locatedCityText.setTag(null);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    protected void showCityResult(CityResp city) {
                        locatedCityText.setText(cityName);
                        locatedCityText.setTag(city.getCityId());
                    }
                });
    }

    private void setupCityList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // Draws section titles over the rows; sizes are given as 20dp and 14sp and converted to
        // pixels for the current display. Its data is filled in loadAreas alongside the adapter.
        listDecoration = new CarModelDivider(this, null)
                .setTitleHeight(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                        getResources().getDisplayMetrics())))
                .setTitleBgColor(0xffefefef)
                .setTitleTextSize(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        getResources().getDisplayMetrics())))
                .setTitleTextColor(getResources().getColor(R.color.text_black))
                .setTitleMode(1);
        mCityShow.addItemDecoration(listDecoration);
        mCityShow.setLayoutManager(layoutManager);
        // Starts empty; loadAreas supplies the list later.
        cityAdapter = new LocationAdapter(null);
        mCityShow.setAdapter(cityAdapter);
        mCityShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Area area = (Area) cityAdapter.getData().get(i);
                Location city = new Location(area);
                returnLocation(city);
            }
        });
        mCityShow.addItemDecoration(new DividerBuilder()
                .divider(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.shape_divider_normal, null))
                .showTop(false).showBottom(true).build());
        // Called last because it needs cityAdapter to exist for setHeaderView.
        addLocationHeader();
    }

    private void addLocationHeader() {
        View head = LayoutInflater.from(this).inflate(R.layout.head_province_gps, mCityShow, false);
        cityAdapter.setHeaderView(head);
        // Retrying resets the header text and restarts location. The location callbacks stop
        // location after each fix or error, so every refresh needs this restart.
        ImageView refreshLocation = ((ImageView) head.findViewById(R.id.refresh_location));
        refreshLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locatedCityText.setText("正在定位");
                locationModel.startLocation();
            }
        });
        locatedCityText = ((TextView) head.findViewById(R.id.city));
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a city id only after locateByCity succeeded. The located city is
                // also saved through CityManager before being returned.
                if (CheckUtil.isNull(locatedCityText.getTag())) {
                    ToastUtil.showToast(ChooseCityActivity.this, "定位失败,请重试");
                } else {
                    String cityId = (String) locatedCityText.getTag();
                    Location currentCity = new Location(cityId,
                            locatedCityText.getText().toString(), false);
                    CityManager.saveLocation(currentCity);
                    returnLocation(currentCity);
                }
            }
        });
    }

    private void startLocating() {

        // Both callbacks stop location after the first outcome, so one fix produces one city
        // lookup.
        locationModel = new BdLocationModel(this, new ICallBack<LocationResult>() {
            @Override
            public void onReturnData(LocationResult locationResult) {
                locationModel.stopLocation();
                locateByCity(locationResult.getCity());
            }

            @Override
            public void onErrorResponse(Error error) {
                ToastUtil.showToast(ChooseCityActivity.this, "定位失败,请检查定位功能是否开启");
                locatedCityText.setText("定位失败");
                locatedCityText.setTag(null);
                locationModel.stopLocation();
            }
        }, true);

        locationModel.startLocation();
    }

    private void loadAreas() {
        areaApi.fetchAreas().compose(RxHelper.handleResult()).compose(bindToLifecycle())
                .subscribe(new RxSubscribe<List<Area>>() {
                    @Override
                    protected void _onNext(List<Area> areas) {
                        showAreas(areas);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(ChooseCityActivity.this, message);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    protected void showAreas(List<Area> areas) {
                        // The area list feeds both the adapter and the section-title decoration,
                        // so titles line up with rows.
                        cityAdapter.setNewData(areas);
                        listDecoration.setData(areas);
                    }
                });
    }

    @Override
    public void onIndexChanged(String indicator, boolean show) {
        // Scans for the first area whose first letter matches the pressed index and scrolls it to
        // the top. The adapter position is i + 1 because the location header occupies position 0,
        // so a first "B" at data index 5 scrolls to position 6. With no match the list stays put,
        // but the floating indicator is still updated and shown only while show is true.
        List<Area> cities = cityAdapter.getData();
        if (!CheckUtil.isCollectionEmpty(cities)) {
            for (int i = 0, size = cities.size(); i < size; i++) {
                Area city = cities.get(i);
                if (indicator.equals(city.getFirstLetter())) {
                    ((LinearLayoutManager) mCityShow.getLayoutManager())
                            .scrollToPositionWithOffset(i + 1, 0);
                    break;
                }
            }
        }
        mIndicator.setText(indicator);
        mIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed search result is handled; the picked area arrives under "area" and
        // follows the same return path as a tapped row.
        if (requestCode == searchRequestCode && resultCode == Activity.RESULT_OK) {
            Location area = data.getParcelableExtra("area");
            returnLocation(area);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
    }

    @OnClick(R.id.search)
    public void onViewClicked() {
        // Shares the search box as a transition element with the search screen, which is started
        // for result under searchRequestCode.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, mSearch, ViewCompat.getTransitionName(mSearch));
        ActivityCompat.startActivityForResult(this,
                new Intent(ChooseCityActivity.this, SearchCityActivity.class),
                searchRequestCode, options.toBundle());
    }
}
