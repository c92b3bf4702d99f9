/*
 * Shows the home recommendation feed as a list that is filled by a presenter created in onCreate
 * and updated through the HomeView callbacks. Results come back from the presenter in one of three
 * ways: a full replacement, a pull-to-refresh batch inserted near the top, or an appended page for
 * load-more, and each of these stops the swipe spinner. Tapping a row opens a detail or web screen
 * and marks articles as read, and the list is redrawn when that screen returns. EventBus events,
 * received only while the fragment is visible, can clear read marks or start a delayed refresh
 * from the top. A nested divider helper puts a section divider under banner and brand rows.
 */
package com.syratix.chechengwang.view.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.Banner;
import com.syratix.chechengwang.bean.HideBarEvent;
import com.syratix.chechengwang.bean.HomeItem;
import com.syratix.chechengwang.bean.HomeItemType;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.contract.HomeContract;
import com.syratix.chechengwang.presenter.HomeBrandPresenter;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.PromotionWebActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.adapter.HomeAdapter;
import com.syratix.chechengwang.view.listener.LoadMoreScrollListener;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.divider.DividerHelper;
import com.syratix.commonlib.view.divider.SimpleItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRecommendFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, HomeContract.HomeView {

    @Bind(R.id.fl_parent)
    FrameLayout mParent;

    @Bind(R.id.rv)
    RecyclerView mRecyclerView;

    @Bind(R.id.tv_refresh_tip)
    TextView tvRefreshTip;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Passed when an article screen is launched; onActivityResult never checks it, so any
     * returning result triggers a redraw.
     */
    final int requestCode = 0xb;

    /**
     * Set while the refresh tip is animating so that a second refresh result cannot restart it
     * partway; cleared in the animation's end callback.
     */
    boolean tipShowing;

    /**
     * Distance in pixels that the tip slides upward, computed in initViews from 30dp; for example
     * 90px on a density-3 screen.
     */
    float tipOffset;

    HomeAdapter adapter;

    HomeContract.HomePresenter presenter;

    public HomeRecommendFragment() {
    }

    /**
     * Shows the count of newly inserted items in the tip view, waits 500ms, slides it from y=0 to
     * -tipOffset over 500ms, then hides it. Calls that arrive while a tip is already animating are
     * dropped, so their count is never shown.
     */
    private void showRefreshTip(int count) {
        if (!tipShowing) {
            tipShowing = true;
            tvRefreshTip.setVisibility(View.VISIBLE);
            tvRefreshTip.setY(0);
            tvRefreshTip.setText(String.format("为您更新了%s条新内容", count));
            tvRefreshTip.animate()
                .y(-1 * tipOffset)
                .setDuration(500)
                .setStartDelay(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // tipShowing is always cleared; the view is hidden only when still bound.
                        tipShowing = false;
                        if (tvRefreshTip != null) {
                            tvRefreshTip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
        }
    }

    /**
     * Attaches an empty arguments bundle; this class reads no arguments.
     */
    public static HomeRecommendFragment newInstance() {
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        adapter = new HomeAdapter(new ArrayList<>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(createDivider());
        // Relies on presenter having been created in onCreate; loading starts before the listeners
        // below are attached.
        presenter.loadHomeItems();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreHome();
            }
        });
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent = new Intent();
                if (adapter.getItem(position).getItemType() == HomeItemType.BANNER.getType()) {
                    // A banner row's data is a list of banners, and the clicked banner is the one
                    // on the carousel's current page, read from the ConvenientBanner inside the
                    // tapped row view.
                    ArrayList<Banner> list = (ArrayList<Banner>) adapter.getItem(position).getData();
                    ConvenientBanner banner = (ConvenientBanner) view.findViewById(R.id.banner);
                    Banner banner1 = list.get(banner.getCurrentItem());
                    // Banner types 2 and 3 open a web page, with needCity true only for type 2;
                    // any other type opens the normal detail screen by id, without expecting a
                    // result.
                    if (banner1.getType() != 2 && banner1.getType() != 3) {
                        intent.putExtra("id", banner1.getId());
                        intent.setClass(getActivity(), NormalDetailActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(getActivity(), PromotionWebActivity.class);
                        intent1.putExtra("title",banner1.getTitle());
                        intent1.putExtra("url",banner1.getAdurl());
                        if (banner1.getType() == 2){
                            intent1.putExtra("needCity",true);
                        } else {
                            intent1.putExtra("needCity",false);
                        }
                        startActivity(intent1);
                    }
                } else {
                    // Every non-banner row is treated as a NormalItem. It is marked read before
                    // launch, and artType 2 picks the article screen over the normal detail
                    // screen; the redraw that shows the read mark happens in onActivityResult.
                    NormalItem normalItem = (NormalItem) (adapter.getItem(position).getData());
                    normalItem.setHaveRead(true);

                    intent.putExtra("id", normalItem.getId());
                    if (normalItem.getArtType() == 2) {
                        intent.setClass(getActivity(), WeMediaArticleActivity.class);
                    } else {
                        intent.setClass(getActivity(), NormalDetailActivity.class);
                    }

                    startActivityForResult(intent, requestCode);
                }

            }
        });
        mSwipeRefresh.setColorSchemeResources(R.color.blue);
        mSwipeRefresh.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(getContext()));
        tipOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
            getResources().getDisplayMetrics());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String msg) {
        // Stops both the pull-to-refresh spinner and the pending load-more state, since either
        // request may have failed.
        ToastUtil.showToast(getActivity(), msg);
        mSwipeRefresh.setRefreshing(false);
        adapter.loadMoreFail();
    }

    @Override
    public void showHomeItems(ArrayList<HomeItem> item) {
        adapter.setNewData(item);
        mSwipeRefresh.setRefreshing(false);
        // Load-more is switched on only when the first page has rows; an empty or null page leaves
        // the adapter's load-more setting as it was.
        if (item != null && item.size() > 0) {
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void showRecommendItems(ArrayList<HomeItem> item) {
        if (item != null && item.size() > 0) {
            // A leading banner row is dropped first, which moves the insertion point: [Banner, a,
            // b] becomes [a, b] and the new items land after a.
            if (!adapter.getData().isEmpty()
                && adapter.getData().get(0).getType() == HomeItemType.BANNER.getType()) {
                adapter.getData().remove(0);
            }
            // subList is a view backed by adapter.e(), so addAll inserts into that list right
            // after its first entry. For example, [X, a, b] plus 3 new items becomes [X, n1, n2,
            // n3, a, b]. An empty list takes the new items as they are.
            List<HomeItem> list = adapter.getData().subList(0, Math.min(1, adapter.getData().size()));
            list.addAll(item);
            // Setting the adapter's own list again makes it redraw every row after the in-place
            // edits above.
            adapter.setNewData(adapter.getData());
            // The tip appears only when at least one item arrived; the spinner stops either way.
            showRefreshTip(item.size());
        }
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void hideRefresh() {
        // Replaces the content area with a load-error view whose click retries the first-page
        // load.
        LoadingHelper.showLoadError(mParent, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadHomeItems();
            }
        });
    }

    @Override
    public void appendHomeItems(ArrayList<HomeItem> item) {
        // A non-empty page is appended and load-more is armed again; a null or empty page marks
        // the list as fully loaded.
        if (item != null && item.size() > 0) {
            adapter.addData(item);
            adapter.setEnableLoadMore(true);
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Guards against a refresh that arrives before onCreate has built the presenter.
        if (presenter != null) {
            presenter.refreshHome();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the views exist, because initViews calls it straight away.
        presenter = new HomeBrandPresenter(this);
    }

    public SimpleItemDecoration createDivider() {
        Drawable itemDivider = ResourcesCompat.getDrawable(getResources(),
            R.drawable.shape_divider_normal_left_padding, null);
        Drawable sectionDivider = ResourcesCompat.getDrawable(getResources(),
            R.drawable.shape_divider_normal, null);
        HomeItemDivider divider = new HomeItemDivider(itemDivider, sectionDivider);
        // The top and bottom edges get no divider; the choice for each row is left to
        // HomeItemDivider.
        divider.setShowTop(false);
        divider.setShowBottom(false);
        return new SimpleItemDecoration(divider);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // adapter is null if a result arrives before initViews has run. Redrawing shows the read
        // flag that was set when the row was tapped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_recommend, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            // Asks the presenter to drop its pending work whenever the fragment stops.
            presenter.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Registration follows visibility in setUserVisibleHint, so the fragment may already be
        // unregistered here; the check prevents a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainActivity.SpareEvent event) {
        // Resets the read mark on every article row and redraws; rows holding other data types are
        // left alone.
        if (presenter != null && adapter != null) {
            for (HomeItem item : adapter.getData()) {
                if (item.getData() instanceof NormalItem) {
                    ((NormalItem) item.getData()).setHaveRead(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainActivity.HomeRefreshEvent event) {
        // Skipped when the views are not bound. The list scrolls to the top and the spinner shows
        // at once, while the refresh itself runs 1000ms later through onRefresh, posted on a
        // Handler created on the main thread.
        if (mSwipeRefresh != null) {
            mRecyclerView.scrollToPosition(0);
            mSwipeRefresh.setRefreshing(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            }, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecyclerScollChange(HideBarEvent event) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Subscribes to EventBus only while the fragment is visible to the user, so hidden tabs
        // ignore refresh and read-reset events; the isRegistered checks stop register and
        // unregister from being repeated.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Picks, for each adapter position, the drawable that SimpleItemDecoration draws for that row.
     */
    public static final class HomeItemDivider extends DividerHelper {

        Drawable itemDivider;
        Drawable sectionDivider;

        public HomeItemDivider(Drawable itemDivider, Drawable sectionDivider) {
            this.itemDivider = itemDivider;
            this.sectionDivider = sectionDivider;
        }

        @Override
        public Drawable getDivider(int position, final RecyclerView parent) {
            Drawable result;
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null && adapter instanceof HomeAdapter) {
                HomeAdapter homeAdapter = (HomeAdapter) adapter;
                // Positions past the end of the data list, such as adapter header or footer rows,
                // get the plain item divider, as do adapters that are not a HomeAdapter.
                if (position < homeAdapter.getData().size()) {
                    // Banner and brand rows get the section divider; for example, a data list
                    // [Banner, Brand, Normal] gives section, section, item.
                    result = homeAdapter.getData().get(position).getType() == HomeItemType.BANNER
                        .getType() ||
                        homeAdapter.getData().get(position).getType() == HomeItemType.BRAND.getType() ?
                        sectionDivider : itemDivider;
                } else {
                    result = itemDivider;
                }
            } else {
                result = itemDivider;
            }
            return result;
        }
    }
}
