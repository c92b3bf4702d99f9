/*
 * Lists car brands for a type taken from the arguments, defaulting to 1. initViews wires
 * pull-to-refresh and the list before asking the presenter for the first page. Presenter callbacks
 * then replace the list (showBrands), append a load-more page (appendBrands) or report a failure
 * (showError). Tapping a row's series or count view opens the matching screen, and destroying the
 * view unsubscribes the presenter.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.contract.BrandListContract;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.presenter.CarGroupPresenter;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.ChooseCarTypeActivity;
import com.syratix.chechengwang.view.adapter.BrandGroupAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

public class FindCarByGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BrandListContract.BrandView {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.find_car_by_group_show)
    RecyclerView mFindCarByGroupShow;

    /**
     * Set once in initViews; every load request and the count-click extra use it.
     */
    private int mType;
    private CarGroupPresenter mPresenter = new CarGroupPresenter(this);
    private BrandGroupAdapter mAdapter;

    private void initRecyclerView(){
        mFindCarByGroupShow.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data, and every presenter callback dereferences it, so this
        // must run before any load is requested.
        mFindCarByGroupShow.setAdapter(mAdapter = new BrandGroupAdapter(null));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the next page of the same type; the result comes back through
                // appendBrands or showError.
                mPresenter.loadMoreBrands(mType);
            }
        });
        mFindCarByGroupShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The brand is looked up by adapter position. Taps on child views with other ids
                // open nothing.
                Brand brand = (Brand) mAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.car_series: {
                        intent.putExtra("id", brand.getId());
                        CommonUtil.jump(intent, getContext(), CarSeriesActivity.class);
                        break;
                    }
                    case R.id.count: {
                        intent.putExtra("TYPE", mType);
                        intent.putExtra("PARAM_TYPE_ID", brand.getId());
                        CommonUtil.jump(intent, getContext(), ChooseCarTypeActivity.class);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void showError(String msg) {
        if (!CheckUtil.isTextEmpty(msg))
            ToastUtil.showToast(getContext(), msg);
        // Marks load-more as failed on every error, including ones from a first load or refresh.
        mAdapter.loadMoreFail();
    }

    @Override
    public void showBrands(List<Brand> brands) {
        // Replaces the whole list, as both the first load and pull-to-refresh arrive here.
        mAdapter.setNewData(brands);
        hideLoading();
    }

    @Override
    public void showBrandHint(String message) {
        // Stops the spinner first, then reuses showError for the toast and the load-more failure.
        hideLoading();
        showError(message);
    }

    @Override
    public void appendBrands(List<Brand> brands) {
        // An empty page takes the no-argument loadMoreEnd() path. A non-empty page is added, then loadMoreComplete() runs.
        if (CheckUtil.isCollectionEmpty(brands)) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(brands);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void initViews() {
        setupSwipeRefresh(mRefreshLayout, this);
        initRecyclerView();
        mType = getArguments().getInt("type", 1);
        // The spinner is turned on by hand because this first load is not started by a swipe;
        // showBrands or showBrandHint turns it off.
        showLoading();
        mPresenter.loadBrands(mType);
    }

    @Override
    public void showLoading() {
        mRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Reloads from the first page; the swipe gesture has already shown the spinner.
        mPresenter.loadBrands(mType);
    }

    @Override
    public View onCreateView(LayoutInflater localLayoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return localLayoutInflater.inflate(R.layout.fragment_find_car_by_group, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the base class tears the view down.
        mPresenter.unsubscribe();
        super.onDestroyView();
    }
}
