/*
 * Builds its filters once in initViews from the launching intent, then keeps them in the brand and
 * city fields, which getFilterParams hands to the page fragments on request. Choosing a series or
 * a city starts another screen without waiting for a result. The new choice arrives as a fresh
 * intent in onNewIntent, which updates the fields and labels and posts AgencyRefreshEvent on the
 * default EventBus. The two pages are AgencyListFragment instances that differ only in their
 * PARAM_TYPE argument.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jeffrey.commontoolbar.CommonToolbar;
import com.jeffrey.commontoolbar.OnMenuClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.event.AgencyRefreshEvent;
import com.syratix.chechengwang.view.fragment.AgencyListFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Dealer list with two pages, all dealers and those nearest the user, filtered by car series
 * ("BRAND"; id "0" for all brands) and city ("CITY"). The filter row picks a series through
 * BrandActivity and the toolbar's city through ChooseCityActivity; both come back to this screen
 * with the new extra (onNewIntent), and the pages reload.
 */
public class AgencyListActivity extends BaseActivity implements AgencyListFragment.FilterProvider {

    /**
     * Tab titles in page order. Their count sets the number of pages, and each index becomes that
     * page's PARAM_TYPE, so 0 is all dealers and 1 is nearest.
     */
    private static final String[] TITLES = {"全部经销商", "离我最近"};

    @Bind(R.id.toolbar)
    CommonToolbar toolbar;
    @Bind(R.id.tv_brand)
    TextView mBrandName;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.pager_show)
    ViewPager mPager;

    private Brand brand;
    private Location city;
    /**
     * Kept so onNewIntent can hand it the new city name.
     */
    private CommonToolbar.d cityMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_list);
    }

    @Override
    public void initViews() {
        setTitleText("经销商");
        brand = getIntent().getParcelableExtra("BRAND");
        if (brand == null) {
            brand = new Brand("0", "全部品牌");
        }
        // City falls back in order to the intent extra, then the city CityManager returns as
        // current, then Beijing, so city is never null after this.
        city = getIntent().getParcelableExtra("CITY");
        if (city == null) {
            city = CityManager.getCurrentCity();
        }
        if (city == null) {
            city = new Location("110100", "北京", false);
        }
        cityMenuItem = new CommonToolbar.d(1, city.getName());
        ArrayList<CommonToolbar.d> menus = new ArrayList<>();
        menus.add(cityMenuItem);
        toolbar.setRightMenu(menus);
        // The menu id is ignored, so any right-menu click opens ChooseCityActivity, which is
        // started without waiting for a result.
        toolbar.setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View v) {
                Intent intent = new Intent(AgencyListActivity.this, ChooseCityActivity.class);
                intent.putExtra("FROM", 602);
                startActivity(intent);
            }
        });
        mBrandName.setText(brand.getName());

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                AgencyListFragment fragment = new AgencyListFragment();
                Bundle args = new Bundle();
                // Each page learns only its index here; brand and city are read later through
                // getFilterParams, so filter changes need no new arguments.
                args.putInt("PARAM_TYPE", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        mTabLayout.setupWithViewPager(mPager);
    }

    @OnClick(R.id.tv_brand)
    public void onBrandClick() {
        Intent intent = new Intent(this, BrandActivity.class);
        intent.putExtra(BrandActivity.paramFrom, "UI_AGENCY_LIST");
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaced so later getIntent calls see the new extras rather than the launching ones.
        setIntent(intent);
        Brand newBrand = intent.getParcelableExtra("BRAND");
        Location newCity = intent.getParcelableExtra("CITY");
        if (newBrand != null) {
            brand = newBrand;
            mBrandName.setText(brand.getName());
        }
        if (newCity != null) {
            city = newCity;
            cityMenuItem.a(city.getName());
            // Saved so the next caller that asks CityManager for the current city gets this one.
            CityManager.saveCurrentCity(city);
        }
        // Posted only when at least one filter came in, so an intent with neither extra causes no
        // reload.
        if (newBrand != null || newCity != null) {
            EventBus.getDefault().post(new AgencyRefreshEvent());
        }
    }

    /**
     * The int filter is the shop type sent as scopestatus; 0 asks for every type.
     */
    @Override
    public AgencyListFragment.FilterParams getFilterParams() {
        // A new object on each call, built from the current fields, so a page that asks after
        // onNewIntent gets the updated brand and city.
        return new AgencyListFragment.FilterParams(0, brand, city);
    }
}
