/*
 * Shows one category's feed as a list with pull-to-refresh and load-more, acting as the view side
 * of HomeContract. newInstance stores the category id in the arguments, onCreate builds
 * HomeIndexPresenter with it, and initViews wires the adapter and starts the first load. From then
 * on the presenter calls back into showHomeItems, appendHomeItems, showError or hideRefresh.
 * Tapping an item opens a detail screen and marks it read. EventBus events, received only while
 * the page is visible to the user, clear read marks or scroll up and refresh.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.Banner;
import com.syratix.chechengwang.bean.HomeItem;
import com.syratix.chechengwang.bean.HomeItemType;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.HomeContract;
import com.syratix.chechengwang.presenter.HomeIndexPresenter;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.adapter.HomeAdapter;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeNormalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,HomeContract.HomeView{

    @Bind({R.id.rv})
    RecyclerView mRecyclerView;
    @Bind({R.id.swipe_refresh})
    SwipeRefreshLayout mSwipeRefresh;
    @Bind({R.id.fl_parent})
    ProgressFrameLayout mProgressLayout;

    HomeAdapter listAdapter;

    HomeContract.HomePresenter presenter;
    /**
     * Passed to startActivityForResult for article screens; onActivityResult does not check it.
     */
    final int requestCode = 11;
    /**
     * Set once in onCreate from the arguments and handed to the presenter.
     */
    private String categoryId;

    public HomeNormalFragment() {
    }

    /**
     * Use this rather than the empty constructor so the id is kept in the arguments bundle when
     * the fragment is recreated.
     */
    public static HomeNormalFragment newInstance(String id) {
        HomeNormalFragment fragment = new HomeNormalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showError(String msg) {
        // Every presenter error is shown as a failed load-more; items already listed stay.
        listAdapter.loadMoreFail();
    }

    @Override
    public void showRecommendItems(ArrayList<HomeItem> items) {

    }

    @Override
    public void showHomeItems(ArrayList<HomeItem> items) {
        // Replaces the whole list and stops the refresh spinner, for the first load and each
        // pull-to-refresh.
        listAdapter.setNewData(items);
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void appendHomeItems(ArrayList<HomeItem> items) {
        // Items are appended before the check, so an empty page adds nothing and ends paging with
        // loadMoreEnd, while a non-empty page re-arms paging with loadMoreComplete.
        listAdapter.addData(items);
        if (items.isEmpty()) {
            listAdapter.loadMoreEnd();
            return;
        }
        listAdapter.loadMoreComplete();
    }

    @Override
    protected void initViews() {
        listAdapter = new HomeAdapter(new ArrayList<HomeItem>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(listAdapter);
        mRecyclerView.addItemDecoration(DividerUtil.createDivider(getContext(), R.drawable.shape_divider_normal_left_padding,false,false));

        //初始请求
        presenter.loadHomeItems();

        //请求更多
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreHome();
            }
        });

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, final int position) {

                Intent intent = new Intent();

                // A banner row holds a list of Banner entries, and the ConvenientBanner's current
                // page picks which one opens; page 2 opens the third entry.
                if(listAdapter.getItem(position).getItemType() == HomeItemType.BANNER.getType()){
                    ConvenientBanner banner = (ConvenientBanner) view.findViewById(R.id.banner);

                    Banner bannerItem = ((ArrayList<Banner>) listAdapter.getItem(position).getData()).get(banner.getCurrentItem());
                    intent.setClass(getActivity(), NormalDetailActivity.class);
                    intent.putExtra("id",bannerItem.getId());
                    startActivity(intent);
                }else{
                    // Other rows are taken as NormalItem; the read flag is set and the list
                    // redrawn before the detail screen opens.
                    NormalItem data = (NormalItem) listAdapter.getItem(position).getData();
                    data.setHaveRead(true);

                    // Article type 2 opens WeMediaArticleActivity and any other type
                    // NormalDetailActivity; both get the same id extra.
                    intent.putExtra("id",data.getId());
                    //根据文章类型跳转
                    if((data).getArtType() == 2){
                        intent.setClass(getActivity(),WeMediaArticleActivity.class);
                    } else {
                        intent.setClass(getActivity(), NormalDetailActivity.class);
                    }
                    listAdapter.notifyDataSetChanged();
                    startActivityForResult(intent,requestCode);
                }

            }
        });

        mSwipeRefresh.setColorSchemeResources(R.color.blue);
        mSwipeRefresh.setOnRefreshListener(this);

    }

    @Override
    public void showLoading() {
        mProgressLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        mProgressLayout.showContent();
    }

    @Override
    public void onRefresh() {
        if(presenter != null){
            presenter.loadHomeItems();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws on any returning result, whatever its codes; the adapter is null if views were
        // never set up.
        if (listAdapter!=null){
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to "0" when the "id" argument is absent or null.
        categoryId = getArguments().getString("id","0");
        presenter = new HomeIndexPresenter(this,categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_normal, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter's work along with the views; the presenter itself lives until the
        // fragment is destroyed.
        if(presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Covers the case where the page is still registered at destroy, since otherwise only
        // setUserVisibleHint(false) unregisters.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainActivity.SpareEvent event) {
        // Clears the read mark on every NormalItem row; banner rows fail the instanceof check and
        // are skipped.
        if(presenter != null &&listAdapter != null) {
            for(HomeItem item : listAdapter.getData()){
                if(item.getData() instanceof NormalItem){
                    ((NormalItem)item.getData()).setHaveRead(false);
                }
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MainActivity.HomeRefreshEvent event) {
        if (mSwipeRefresh != null) {
            //滑动至顶部
            mRecyclerView.scrollToPosition(0);
            mSwipeRefresh.setRefreshing(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            },1000);
        }
    }

    @Override
    public void hideRefresh() {
        // Replaces the content with the error view, whose retry button reruns the first page load.
        mProgressLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadHomeItems();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows the pager's visibility hint, so only the visible category page
        // receives read-reset and refresh events.
        if (isVisibleToUser) {
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }
}
