/*
 * Builds the home screen: a pager of category tabs with a scrolling title indicator, filled from a
 * tab list that is cached under the "condition" key and also fetched over the network. initViews
 * starts showEmptyState. If a cached list exists, it draws the tabs at once and quietly refetches
 * only to update the cache. If not, it waits for the network and shows a retry view on failure.
 * Both routes end in setupTabs, which builds the pager adapter and ties the indicator to it. City
 * data is refreshed on resume, on a location event and after a city picker result, and page timing
 * is started and ended around resume, pause and hide changes.
 */
package com.syratix.chechengwang.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.hawk.Hawk;
import com.socks.library.KLog;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.HomeTabInfo;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.bean.response.HomeTabResp;
import com.syratix.chechengwang.cache.CityManager;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.favour.HomeRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.analytics.EventTracker;
import com.syratix.chechengwang.view.activity.SearchActivity;
import com.syratix.chechengwang.view.adapter.HomePagerAdapter;
import com.syratix.chechengwang.widget.TabTitleView;
import com.syratix.commonlib.utils.CommonUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * << 首页
 */

public class HomeFragment extends BaseFragment{

    /**
     * Only fetchHomeTab is used from it, once per load attempt, each call giving a new observable
     * to subscribe to.
     */
    HomeRepository presenter = new HomeRepository();
    @Bind({R.id.pager_show})
    ViewPager mPager;
    @Bind({R.id.magic_indicator})
    MagicIndicator mMagicIndicator;
    @Bind({R.id.parent})
    FrameLayout mParent;
    /**
     * Replaced on every setupTabs call; the navigator adapter reads its count and titles through
     * this field, so it must be set before the navigator is attached.
     */
    HomePagerAdapter pagerAdapter;

    /**
     * With a cached response the tabs appear immediately and the network reply only overwrites the
     * cache, so the visible tabs do not change until the next load. With no cache the tabs wait
     * for the network.
     */
    private void showEmptyState() {

        HomeTabResp homeTabResp = (HomeTabResp) Hawk.get("condition");
        if(homeTabResp != null){

            setupTabs(homeTabResp);
            hideLoading();

            //偷偷去网路获取
            presenter.fetchHomeTab().compose(RxHelper.<HomeTabResp>handleResult()).subscribe(new RxSubscribe() {
                @Override
                protected void _onNext(Object data) {
                    // The refetched tabs go only to the cache; the pager is not rebuilt here.
                    HomeTabResp homeTabResp = (HomeTabResp) data;
                    Hawk.put("condition", homeTabResp);
                }

                // Errors in the background refetch are ignored and the cached tabs stay on screen.
                @Override
                protected void _onError(String message) {

                }

                @Override
                public void onCompleted() {

                }
            });
        }else{
            // Without a cache the view depends on this request, so it is bound to DESTROY_VIEW and
            // its callbacks stop once the views are unbound.
            presenter.fetchHomeTab().compose(RxHelper.<HomeTabResp>handleResult()).compose(this.<HomeTabResp>bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxSubscribe() {
                @Override
                protected void _onNext(Object data) {
                    HomeTabResp homeTabResp = (HomeTabResp) data;
                    // Saved before setupTabs so the next load takes the cached route.
                    Hawk.put("condition", homeTabResp);
                    setupTabs(homeTabResp);
                    hideLoading();
                }

                @Override
                protected void _onError(String message) {
                    hideLoading();
                    // The retry button reruns the whole method, which checks the cache again
                    // first.
                    LoadingHelper.showRetry(mParent, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEmptyState();
                        }
                    });
                }

                // A separate path from _onError: it falls back to a cache that may have been
                // written since the first check, and shows the retry view only when there is none.
                @Override
                protected void _onNoNetWork() {
                    HomeTabResp homeTabResp = (HomeTabResp) Hawk.get("condition");
                    if (homeTabResp != null) {
                        setupTabs(homeTabResp);
                    } else {
                        LoadingHelper.showRetry(mParent, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showEmptyState();
                            }
                        });
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        }

        //统计页面信息
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int value) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Reports tab positions 0 to 7 to both analytics services under fixed event names;
            // positions 8 and up send nothing. Position 0 is the tab setupTabs inserts, while 1 to
            // 7 are server menu entries in the order received.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        EventTracker.trackEvent(getActivity(),"home_tuijian");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_tuijian");
                        break;
                    case 1:
                        EventTracker.trackEvent(getActivity(),"home_xinwen");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_xinwen");
                        break;
                    case 2:
                        EventTracker.trackEvent(getActivity(),"home_shijia");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_shijia");
                        break;
                    case 3:
                        EventTracker.trackEvent(getActivity(),"home_daogou");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_daogou");
                        break;
                    case 4:
                        EventTracker.trackEvent(getActivity(),"home_yongche");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_yongche");
                        break;
                    case 5:
                        EventTracker.trackEvent(getActivity(),"home_wenhua");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_wenhua");
                        break;
                    case 6:
                        EventTracker.trackEvent(getActivity(),"home_gaizhuang");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_gaizhuang");
                        break;
                    case 7:
                        EventTracker.trackEvent(getActivity(),"home_youji");
                        com.stats.agent.EventReporter.onEvent(getActivity(),"home_youji");
                        break;
                }
            }
        });
    }

    /**
     * A fixed tab with id "1" is inserted at index 0 ahead of the server menu, so a menu of 4
     * entries gives 5 pages. The list returned by getMenu is modified in place.
     */
    private void setupTabs(HomeTabResp homeTabResp){

        //加载城市名称
        refreshCity();

        ArrayList<HomeTabInfo> data = homeTabResp.getMenu();
        data.add(0,new HomeTabInfo("1","推荐"));
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), data);
        mPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching among nearby
        // tabs does not recreate their fragments.
        mPager.setOffscreenPageLimit(5);
        mMagicIndicator.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this is 50dp of right padding in pixels; at
        // density 3.0 it comes to 150px.
        commonNavigator.setRightPadding((int) TypedValue.applyDimension(1,50,getResources().getDisplayMetrics()));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read at call time, so the count follows whichever adapter setupTabs last set.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setLineHeight(TypedValue.applyDimension(1,3, getResources().getDisplayMetrics()));
                linePagerIndicator.setColors(ContextCompat.getColor(getActivity(), R.color.text_black));
                // The line is 3dp high and 20dp wide, drawn in the same colour as a selected
                // title.
                linePagerIndicator.setLineWidth(TypedValue.applyDimension(1,20,getResources().getDisplayMetrics()));
                return linePagerIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabTitleView simplePagerTitleView = new TabTitleView(context);
                simplePagerTitleView.setText(pagerAdapter.getPageTitle(index));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.text_light_888888));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.text_black));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping a title jumps to that same page.
                        mPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Must follow setNavigator; it forwards pager scrolling and selection to the indicator so
        // the line and title colours follow swipes.
        ViewPagerHelper.bind(mMagicIndicator, mPager);
    }

    /**
     * Every city update in this class goes through here.
     */
    private void refreshCity(){
        CityManager.refresh();
    }

    @OnClick({R.id.iv_menu})
    public void onMenuClick(View view){
        // Opens search as a plain jump, not for a result.
        CommonUtil.jump(getContext(), SearchActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 121 is handled: its "city_out" extra becomes
        // the current city and the city is refreshed. Any other result returns after the super
        // call.
        if (resultCode == Activity.RESULT_OK && requestCode == 121) {
            Location location = data.getParcelableExtra("city_out");
            CityManager.setCity(location);
            refreshCity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The no-cache request, bound to DESTROY_VIEW, stops here along with the view bindings.
        ButterKnife.unbind(this);
    }

    @Override
    protected void initViews() {
        // Loading of the tab list starts from here.
        showEmptyState();
    }

    private void hideLoading(){
        LoadingHelper.hide(mParent);
    }

    /**
     * Delivered on the main thread and only while registered, that is between onResume and
     * onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeCityChange(MainActivity.LocationChangedEvent event) {
        refreshCity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded because onResume runs on every return to the screen and EventBus throws if the
        // same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refreshCity();

        KLog.d("tongji","HomeFragment onResume start");

        // Timing starts only when the visible hint is set, so a resume while this fragment is not
        // the visible page is not counted.
        if(getUserVisibleHint()) {
            EventTracker.onPageStart(getActivity(),HomeFragment.class.getName());
            KLog.d("tongji","HomeFragment onResume start in ");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        KLog.d("tongji","HomeFragment onPause");

        // Mirrors onResume so each counted start gets a matching end.
        if(getUserVisibleHint()) {
            EventTracker.onPageEnd(getActivity(),HomeFragment.class.getName());
            KLog.d("tongji","HomeFragment onPause start in ");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.d("tongji","HomeFragment onHiddenChanged" + hidden);

        // Acts only while resumed, because onResume and onPause already cover the span outside it;
        // hiding while resumed ends the timing and showing again restarts it.
        if(isResumed()) {

            KLog.d("tongji","HomeFragment onHiddenChanged" + hidden + " in");

            if(!hidden) {
                EventTracker.onPageStart(getActivity(),HomeFragment.class.getName());
            } else {
                EventTracker.onPageEnd(getActivity(),HomeFragment.class.getName());
            }
        }
    }
}
