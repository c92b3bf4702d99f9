/*
 * Builds the car-finding tab: a brand list whose header view holds a top menu, price and feature
 * shortcuts, and a hot-brand grid, plus an end-side drawer that lists the series of a chosen
 * brand. The presenter delivers the page data through showFindPage, which fills the hot-brand,
 * brand and condition adapters in one pass. Tapping a brand in either list stores it in
 * selectedBrand, opens the drawer and fetches its series through the repository, whose grouped
 * reply is flattened into one sectioned list. The index bar drives updateIndicator, which scrolls
 * the brand list to the first brand of the chosen letter group.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.syratix.chechengwang.OnBrandIndexListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.BrandWrap;
import com.syratix.chechengwang.bean.CarCondition;
import com.syratix.chechengwang.bean.CarConditionPrice;
import com.syratix.chechengwang.bean.Condition;
import com.syratix.chechengwang.bean.FindCarConditionWithChild;
import com.syratix.chechengwang.bean.FindPageData;
import com.syratix.chechengwang.bean.TopMenu;
import com.syratix.chechengwang.bean.request.CarSeriesReq;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.contract.FindContract;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.presenter.HomePresenter;
import com.syratix.chechengwang.thirdpartlib.analytics.EventTracker;
import com.syratix.chechengwang.view.activity.AgencyListActivity;
import com.syratix.chechengwang.view.activity.BrandIntroductionActivity;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.DiscountRankActivity;
import com.syratix.chechengwang.view.activity.FindCarByConditionActivityV2;
import com.syratix.chechengwang.view.activity.NewCarActivity;
import com.syratix.chechengwang.view.activity.SaleRankingActivity;
import com.syratix.chechengwang.view.activity.SearchActivity;
import com.syratix.chechengwang.view.adapter.TopMenuAdapter;
import com.syratix.chechengwang.view.adapter.HotBrandAdapter;
import com.syratix.chechengwang.view.adapter.RelatedCarSeriesAdapter;
import com.syratix.chechengwang.view.adapter.ChooseCarConditionAdapter;
import com.syratix.chechengwang.view.adapter.BrandAdapter2;
import com.syratix.chechengwang.view.adapter.decoration.GridDivider;
import com.syratix.chechengwang.widget.IndexBar;
import com.syratix.chechengwang.widget.CarModelDivider;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Func1;

/**
 * Acts as the find page view for the presenter, as the listener for brand-index events and as the
 * index bar's listener, so all three report back into this fragment.
 */
public class FindCarFragment extends BaseFragment implements FindContract.FindView, OnBrandIndexListener,
        IndexBar.OnIndexChangedListener {

    @Bind(R.id.brand_show)
    RecyclerView mBrandShow;
    @Bind(R.id.index_bar)
    IndexBar mIndexBar;
    @Bind(R.id.indicator)
    TextView mIndicator;
    @Bind(R.id.parent)
    FrameLayout mParent;
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.car_series_show)
    RecyclerView mCarSeriesShow;
    /**
     * Adapter and divider for the drawer's series list; they are created in initSeriesList and
     * refilled on every brand tap.
     */
    private RelatedCarSeriesAdapter seriesAdapter;
    private BrandAdapter2 brandAdapter;
    private CarModelDivider brandDecoration;
    private TextView carTypeNumView;
    private CarModelDivider seriesDecoration;
    private ChooseCarConditionAdapter conditionAdapter;
    private FindContract.FindPresenter presenter;
    private HotBrandAdapter hotBrandAdapter;
    private CarRepository repository;
    private ImageView brandImage;
    private TextView brandName;
    /**
     * The brand last tapped in either the hot-brand grid or the main list; the drawer header's
     * click handler reads it, so it must be set before the drawer opens.
     */
    private Brand selectedBrand;

    /**
     * The presenter and repository are made at construction, before any view exists, so the
     * presenter holds this fragment from the start.
     */
    public FindCarFragment() {
        presenter = new HomePresenter(this);
        repository = new CarRepository();
    }

    /**
     * Sets up the four-column shortcut grid inside the brand list header; its adapter starts with
     * no data and is filled later by showFindPage.
     */
    private void initConditionList(View rootView) {
        RecyclerView conditionList = (RecyclerView) rootView.findViewById(R.id.condition_show);
        GridLayoutManager mgr = new GridLayoutManager(getContext(), 4);
        conditionList.addItemDecoration(new GridDivider(getContext()));
        conditionList.setLayoutManager(mgr);
        conditionList.setAdapter(conditionAdapter = new ChooseCarConditionAdapter(null));
        conditionList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter b_, View view, int position) {
                // The grid has no header view, so the touched position indexes the adapter data
                // directly.
                FindCarConditionWithChild child = (FindCarConditionWithChild) conditionAdapter.getData().get(position);
                Intent intent = new Intent();
                int type = child.getType();
                // Type 1 is a price shortcut: the min and max strings are parsed as integers, so
                // both must be numeric or the tap throws.
                if (type == 1) {
                    intent.putExtra("PARAM_PRICE", new CarConditionPrice(Integer.valueOf(child.getMin()),
                            Integer.valueOf(child.getMax())));
                } else if (type == 2) {
                    HashMap<Object, ArrayList<CarCondition>> conditionMap = new HashMap<>();
                    ArrayList<CarCondition> conditions = new ArrayList<>();
                    // A shortcut with sub-items turns each of them into a checked condition; one
                    // without sub-items turns itself into a single condition.
                    if (child.getList() != null && child.getList().size() > 0) {
                        for (Condition condition : child.getList()) {
                            CarCondition carCondition = new CarCondition();
                            carCondition.setIndex(Integer.parseInt(condition.getIndex()));
                            carCondition.setKey(condition.getKey());
                            carCondition.setValue(condition.getValue());
                            carCondition.setChecked(true);
                            conditions.add(carCondition);
                        }
                    } else {
                        CarCondition carCondition = new CarCondition();
                        carCondition.setIndex(Integer.parseInt(child.getIndex()));
                        carCondition.setKey(child.getKey());
                        carCondition.setValue(child.getValue());
                        carCondition.setChecked(true);
                        conditions.add(carCondition);
                    }
                    conditionMap.put(child.getParentLevel(), conditions);
                    intent.putExtra("PARAM_MORE", conditionMap);
                }
                CommonUtil.jump(intent, getContext(), FindCarByConditionActivityV2.class);
            }
        });
    }

    /**
     * Shows the brand's logo and name in the drawer header at once, then fetches its series; the
     * list below updates only when the request succeeds.
     */
    private void loadSeries(Brand brand) {
        ImageLoader.getInstance().loadImage(brandImage, brand.getPicUrl());
        brandName.setText(brand.getName());
        repository.fetchCarSeries(new CarSeriesReq(brand.getId())).map(new Func1<BaseModel<List<BrandWrap>>,
                BaseModel<List<Brand>>>() {
            // Flattens the grouped reply into one list and stamps each series with its group name
            // through setFirstNum, so the divider can draw a title whenever that value changes.
            // Null or empty groups are skipped, and code and msg are copied so the result handler
            // still sees the server's status.
            protected BaseModel<List<Brand>> toBrandList(BaseModel<List<BrandWrap>> listBaseModel) {
                List<BrandWrap> brandWraps = listBaseModel.data;
                List<Brand> brandList = new ArrayList<>();
                if (!CheckUtil.isCollectionEmpty(brandWraps)) {
                    for (BrandWrap brandWrap : brandWraps) {
                        List<Brand> brands = brandWrap.getBrands();
                        if (!CheckUtil.isCollectionEmpty(brands)) {
                            for (Brand brand : brands) {
                                brand.setFirstNum(brandWrap.getName());
                            }
                            brandList.addAll(brands);
                        }
                    }
                }
                BaseModel<List<Brand>> model = new BaseModel<>();
                model.code = listBaseModel.code;
                model.msg = listBaseModel.msg;
                model.data = brandList;
                return model;
            }

            @Override
            public BaseModel<List<Brand>> call(BaseModel<List<BrandWrap>> listBaseModel) {
                return toBrandList(listBaseModel);
            }
        }).compose(RxHelper.handleResult()).compose(bindToLifecycle()).subscribe(new RxSubscribe<List<Brand>>() {
            @Override
            protected void _onError(String message) {
                showError(message);
            }

            @Override
            protected void _onNext(List<Brand> brands) {
                setBrands(brands);
            }

            // The divider and the adapter get the same list so section titles line up with rows;
            // the list then returns to the top, because the previous brand may have left it
            // scrolled.
            private void setBrands(List<Brand> brands) {
                seriesDecoration.setData(brands);
                seriesAdapter.setNewData(brands);
                mCarSeriesShow.scrollToPosition(0);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Four fixed entries, each carrying a ready-made intent, shown in a four-column grid.
     */
    private void initTopMenu(View rootView) {
        final List<TopMenu> menus = new ArrayList<>();
        menus.add(new TopMenu(R.drawable.selector_new_car, "新车上市", new Intent(getContext(), NewCarActivity.class)));
        menus.add(new TopMenu(R.drawable.selector_discount_car, "优惠降价", new Intent(getContext(), DiscountRankActivity.class)));
        menus.add(new TopMenu(R.drawable.selector_seller, "附近经销商", new Intent(getContext(), AgencyListActivity.class)));
        menus.add(new TopMenu(R.drawable.selector_sell_rank, "热销排行", new Intent(getContext(), SaleRankingActivity.class)));
        RecyclerView topMenuList = (RecyclerView) rootView.findViewById(R.id.top_menu_show);
        topMenuList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        topMenuList.setAdapter(new TopMenuAdapter(menus));
        topMenuList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter b_, View view, int position) {
                Intent intent = menus.get(position).getIntent();
                startActivity(intent);
                // After starting the entry's screen, the tap position picks the event name, which
                // is sent to both analytics trackers; the cases must follow the order in which the
                // menus were added.
                switch (position) {
                    case 0:
                        EventTracker.onEvent(getActivity(), "car_xinche");
                        com.stats.agent.EventReporter.onEvent(getActivity(), "car_xinche");
                        break;
                    case 1:
                        EventTracker.onEvent(getActivity(), "car_renqun");
                        com.stats.agent.EventReporter.onEvent(getActivity(), "car_renqun");
                        break;
                    case 2:
                        EventTracker.onEvent(getActivity(), "car_jxs");
                        com.stats.agent.EventReporter.onEvent(getActivity(), "car_jxs");
                        break;
                    case 3:
                        EventTracker.onEvent(getActivity(), "find_car_hot_sort_list");
                        com.stats.agent.EventReporter.onEvent(getActivity(), "find_car_hot_sort_list");
                        break;
                }
            }
        });
    }

    /**
     * Five-column hot-brand grid; a tap behaves like a tap in the main brand list.
     */
    private void initHotBrands(View rootView) {
        RecyclerView hotBrandList = (RecyclerView) rootView.findViewById(R.id.hot_brand_show);
        hotBrandList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        hotBrandList.setAdapter(hotBrandAdapter = new HotBrandAdapter(null));
        hotBrandList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter b_, View view, int position) {
                selectedBrand = hotBrandAdapter.getData().get(position);
                mDrawerLayout.openDrawer(mCarSeriesShow);
                loadSeries(selectedBrand);
            }
        });
    }

    /**
     * A transparent scrim keeps the brand list fully visible behind the drawer. The drawer starts
     * locked closed, so a swipe cannot open it and only a brand tap can.
     */
    private void initDrawer() {
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocking once the drawer is open lets the user swipe it shut; closing it locks
                // it again.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        initSeriesList();
    }

    /**
     * The series list shows one header row, so the divider is told to skip one item; its section
     * titles are 34dp tall.
     */
    private void initSeriesList() {
        mCarSeriesShow.setLayoutManager(new LinearLayoutManager(getContext()));
        mCarSeriesShow.addItemDecoration(seriesDecoration = new CarModelDivider(getContext(), null)
                .setTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()))
                .setTitleBgColor(0xffefeff4).setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources()
                        .getDisplayMetrics()))
                .setTitleFontColor(getContext().getResources().getColor(R.color.text_black)).setHeaderCount(1));
        mCarSeriesShow.addItemDecoration(DividerUtil.getDivider(getContext(), R.drawable.shape_divider_normal_left_padding, false, false));
        mCarSeriesShow.setAdapter(seriesAdapter = new RelatedCarSeriesAdapter(null));
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_brand_introduction, mCarSeriesShow,
                false);
        brandImage = (ImageView) headView.findViewById(R.id.brand_img);
        brandName = (TextView) headView.findViewById(R.id.brand_name);
        // Opens the introduction of selectedBrand, the brand whose series are being shown.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("PARAM_TYPE_ID", selectedBrand);
                CommonUtil.jump(intent, getContext(), BrandIntroductionActivity.class);
            }
        });
        seriesAdapter.setHeaderView(headView);
        mCarSeriesShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter b_, View view, int position) {
                List<Brand> brands = seriesAdapter.getData();
                Intent intent = new Intent(getContext(), CarSeriesActivity.class);
                // Sends the tapped series id to the series screen; the jump helper receives the
                // intent along with the target class.
                intent.putExtra("id", brands.get(position).getId());
                CommonUtil.jump(intent, getContext(), CarSeriesActivity.class);
            }
        });
    }

    /**
     * Sets up the main brand list with 20dp section titles and one header row, and returns the
     * inflated header so initViews can build the menus and grids inside it.
     */
    private View initBrandList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mBrandShow.addItemDecoration(brandDecoration = new CarModelDivider(getContext(), null)
                .setTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics())
                ).setTitleBgColor(0xffefeff4).setTitleFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources()
                .getDisplayMetrics()))
                .setTitleFontColor(getContext().getResources().getColor(R.color.text_black)).setHeaderCount(1));
        mBrandShow.setLayoutManager(layoutManager);
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.head_find_car, mBrandShow, false);
        brandAdapter = new BrandAdapter2(null);
        brandAdapter.setHeaderView(headView);
        mBrandShow.setAdapter(brandAdapter);
        mBrandShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter b_, View view, int position) {
                selectedBrand = brandAdapter.getData().get(position);
                mDrawerLayout.openDrawer(mCarSeriesShow);
                loadSeries(selectedBrand);
            }
        });
        mBrandShow.addItemDecoration(DividerUtil.getDivider(getContext(), R.drawable.shape_divider_large_left_padding, false, false));
        mBrandShow.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Show the index bar once the header has scrolled at least 80dp out of view
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: at a density of 3, 80dp is 240px, so the bar appears once the header's
                // top reaches -240px. INVISIBLE keeps the bar's layout space while it is hidden,
                // and any position past 0 means the header is fully gone.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    int headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                            getResources().getDisplayMetrics());
                    if (Math.abs(layoutManager.getChildAt(0).getTop()) >= headHeight) {
                        mIndexBar.setVisibility(View.VISIBLE);
                    } else {
                        mIndexBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mIndexBar.setVisibility(View.VISIBLE);
                }
            }
        });
        return headView;
    }

    /**
     * 更新界面数据
     */
    @Override
    public void showFindPage(FindPageData pageData) {
        List<Brand> hotBrands = pageData.getHotBrands();
        List<Brand> brands = pageData.getBrands();
        hotBrandAdapter.setNewData(hotBrands);
        brandDecoration.setData(brands);
        brandAdapter.setNewData(brands);
        conditionAdapter.setNewData(pageData.getConditions());
        hideLoading();
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are dropped, so error paths can pass the server message through
        // unchecked.
        if (!CheckUtil.isTextEmpty(message)) {
            ToastUtil.showToast(getContext(), message);
        }
    }

    @Override
    public void updateIndicator(String text, boolean visible) {
        List<Brand> brandList = brandAdapter.getData();
        if (!CheckUtil.isCollectionEmpty(brandList)) {
            int count = brandList.size();
            for (int i = 0; i < count; i++) {
                if (text.equals(brandList.get(i).getFirstNum())) {
                    LinearLayoutManager mgr = (LinearLayoutManager) mBrandShow.getLayoutManager();
                    // skip the header view
                    ++i;
                    mgr.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        }
        mIndicator.setText(text);
        mIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
            return true;
        }
        return false;
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    protected void initViews() {
        showLoading();
        setTitle("选车");
        mIndexBar.setOnIndexChangedListener(this);
        View headView = initBrandList();
        carTypeNumView = (TextView) headView.findViewById(R.id.car_type_num);
        initTopMenu(headView);
        initConditionList(headView);
        initHotBrands(headView);
        headView.findViewById(R.id.find_car_by_condition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(getActivity(), "car_tiaojian");
                com.stats.agent.EventReporter.onEvent(getActivity(), "car_tiaojian");
                Intent intent = new Intent(getActivity(), FindCarByConditionActivityV2.class);
                startActivity(intent);
            }
        });
        initDrawer();
        presenter.loadFindPage();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        LoadingHelper.hide(mParent);
    }

    @Override
    public void showEmptyPage() {
        // Replaces the page with an error view whose tap retries the same page load.
        LoadingHelper.showError(mParent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.loadFindPage();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_car, container, false);
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter's pending work before the views are released, so no callback reaches
        // a destroyed view.
        presenter.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show changes are counted as page end and start only while the fragment is
        // resumed; onResume and onPause cover lifecycle changes, and only when the visible hint is
        // set.
        if (isResumed()) {
            if (!hidden) {// start
                EventTracker.onPageStart(getActivity(), FindCarFragment.class.getName());
            } else {// end
                EventTracker.onPageEnd(getActivity(), FindCarFragment.class.getName());
            }
            com.socks.library.KLog.d("tongji", new Object[]{"FindFragment onHiddenChanged" + hidden});
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            EventTracker.onPageEnd(getActivity(), FindCarFragment.class.getName());
            com.socks.library.KLog.d("tongji", new Object[]{"HomeFragment onPause start in "});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            EventTracker.onPageStart(getActivity(), FindCarFragment.class.getName());
            com.socks.library.KLog.d("tongji", new Object[]{"HomeFragment onResume start in "});
        }
    }

    /**
     * Bound by ButterKnife to the search button in the fragment layout.
     */
    @OnClick(R.id.btn_search)
    public void onViewClicked() {
        CommonUtil.jump(getContext(), SearchActivity.class);
    }
}
