/*
 * Shows a swipe-refreshable, paged list of dealers. The list is filtered by the brand, region and
 * car series that the host activity supplies, and, when the type argument is 1, by the device's
 * coordinates. initViews reads the type, creates the location client and wires up the refresh and
 * list views. lazyLoad, a pull-down or an AgencyRefreshEvent runs onRefresh for page one, and the
 * adapter's load-more callback runs requestAgencies for later pages. The presenter answers through
 * showAgencies, appendAgencies and showError, which set the adapter's load-more state and stop the
 * spinner.
 */
package com.syratix.chechengwang.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.AgencyNew;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.Location;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DialogUtil;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.contract.AgencyListContract;
import com.syratix.chechengwang.event.AgencyRefreshEvent;
import com.syratix.chechengwang.presenter.AgencyListPresenter;
import com.syratix.chechengwang.view.activity.AgencyDetailActivity;
import com.syratix.chechengwang.view.activity.LowestPriceByAgencyActivity;
import com.syratix.chechengwang.view.adapter.AgencyAdapter;
import com.syratix.commonlib.location.BdLocationModel;
import com.syratix.commonlib.location.ICallBack;
import com.syratix.commonlib.location.LocationResult;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

/**
 * Acts both as the presenter's view and as the listener of its own SwipeRefreshLayout, so the same
 * onRefresh serves pull-down and programmatic reloads.
 */
public class AgencyListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AgencyListContract.AgencyListView {
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.agency_show)
    RecyclerView mAgenciesShow;
    @Bind(R.id.parent)
    FrameLayout mParent;

    private int type;//经销商类型，1 为附近（需要定位）
    private AgencyAdapter adapter;
    /**
     * Built when the field is initialised, with this fragment as its view, so it already exists
     * when any view callback runs.
     */
    private AgencyListPresenter presenter = new AgencyListPresenter(this);
    /**
     * Set in onAttach only if the host activity implements FilterProvider; while it is null,
     * onRefresh and requestAgencies return without loading, so the list stays empty.
     */
    private FilterProvider listener;
    /**
     * Holds the coordinates from the last successful location callback. It is null until then, and
     * no other code clears it, so later refreshes reuse the same point.
     */
    private LatLng location;
    /**
     * Created in requestLocation only when type is 1; onDestroyView checks it for null before
     * stopping it.
     */
    private BdLocationModel locationModel;


    /**
     * Implemented by the host activity; its params are fetched again on every page request, so a
     * changed filter applies to the next load.
     */
    public interface FilterProvider {
        FilterParams getFilterParams();
    }

    /**
     * Filter values for one request. onRefresh and requestAgencies call getBrand().getId() and
     * getLocation().getId() without null checks, so brand and location must both be set.
     */
    public static class FilterParams {
        private int carSeriesId;
        //品牌
        private Brand brand;
        //地区
        private Location location;

        public FilterParams(int carSeriesId, Brand brand, Location location) {
            this.carSeriesId = carSeriesId;
            this.brand = brand;
            this.location = location;
        }

        public int getCarSeriesId() {
            return carSeriesId;
        }

        public Brand getBrand() {
            return brand;
        }

        public Location getLocation() {
            return location;
        }
    }


    private void requestLocation() {
        if (type == 1) {
            locationModel = new BdLocationModel(getContext(), new ICallBack() {
                @Override
                public void onReturnData(Object o) {
                    // On success the failure tip is hidden, the fix is stored and page one is
                    // reloaded with it.
                    LocationResult locationResult = (LocationResult) o;
                    LoadingHelper.hideTip(mParent);
                    location=locationResult.getLatLng();
                    onRefresh();
                }

                @Override
                public void onErrorResponse(Error error) {
                    // On failure the tip is shown over the list, the spinner is stopped and
                    // locating ends; location stays null, so the next refresh calls startLocation
                    // again.
                    LoadingHelper.showTip(mParent, "定位失败");
                    hideLoading();
                    locationModel.stopLocation();
                }
            }, true);
        }
    }

    private void setupRecyclerView() {
        mAgenciesShow.setLayoutManager(new LinearLayoutManager(getContext()));
        // Converts 10dp to pixels for the screen density, for example 30px at density 3.0, and
        // passes that as the divider size.
        mAgenciesShow.addItemDecoration(DividerUtil.createDivider((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), false, true));
        // Starts with no data; the first showAgencies call fills it through setNewData.
        mAgenciesShow.setAdapter(adapter = new AgencyAdapter(null));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestAgencies();
            }
        });
        // Child clicks are handled by view id; position indexes the adapter's current data, which
        // showAgencies and appendAgencies keep in step with the rows on screen.
        mAgenciesShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final AgencyNew agency = (AgencyNew) AgencyListFragment.this.adapter.getData().get(position);
                Intent intent = new Intent();
                switch (view.getId()) {
                    case R.id.container:
                        intent.putExtra("PARAM_AGENCY_ID", agency.getId());
                        CommonUtil.jump(intent, getActivity(), AgencyDetailActivity.class);
                        break;
                    case R.id.call:
                        // The agency is final so that the dialog's click listener can still read
                        // its phone number after this method has returned.
                        DialogUtil.showCallDialog(getActivity(), agency.getServicePhone(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtil.call(getActivity(), agency.getServicePhone());
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        break;
                    case R.id.ask_low_price:
                        CacheHelper.pushClueId(50);
                        intent.putExtra("PARAM_AGENCY_ID", agency.getId());
                        CommonUtil.jump(intent, getActivity(), LowestPriceByAgencyActivity.class);
                        break;
                }
            }

        });
    }

    /**
     * Next-page counterpart of onRefresh. Without a fix it starts locating instead, and that
     * callback then loads the first page, not the next one.
     */
    private void requestAgencies() {
        if (listener != null) {
            FilterParams params = listener.getFilterParams();
            if (type == 1) {
                if (location==null){
                    locationModel.startLocation();
                }else{
                    presenter.loadNextPage(params.getBrand().getId(), params.getLocation().getId(), params.getCarSeriesId(),location);
                }
            } else {
                presenter.loadNextPage(params.getBrand().getId(), params.getLocation().getId(), params.getCarSeriesId(),null);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // Text that CheckUtil.isTextEmpty reports as empty is dropped, so a blank message shows no
        // toast.
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(getContext(), msg);
        }

    }

    /**
     * Replaces the list with page one. An empty result shows the no-dealers tip and ends
     * load-more. Otherwise the size is compared with totalCount: 20 items with totalCount 20 calls
     * loadMoreEnd(true), while 20 of 45 calls loadMoreComplete so that scrolling can fetch the
     * next page.
     */
    @Override
    public void showAgencies(List<AgencyNew> agencies, int totalCount) {
        if (CheckUtil.isCollectionEmpty(agencies)) {
            LoadingHelper.showTip(mParent, "暂无相关经销商");
            adapter.loadMoreEnd();
        } else {
            LoadingHelper.hideTip(mParent);
            adapter.setNewData(agencies);
            if (adapter.getData().size() >= totalCount) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
        }
        hideLoading();
    }

    /**
     * Marks the pending load-more as failed, so the adapter leaves its loading state.
     */
    @Override
    public void showError(String msg) {
        hideLoading();
        showMessage(msg);
        adapter.loadMoreFail();
    }

    /**
     * Applies the same end test as showAgencies, but to the accumulated list: after addData, 40
     * items against totalCount 45 keeps paging, and 45 or more ends it. An empty page ends
     * load-more without showing the empty tip, so earlier rows stay on screen.
     */
    @Override
    public void appendAgencies(List<AgencyNew> agencies, int totalCount) {
        if (CheckUtil.isCollectionEmpty(agencies)) {
            adapter.loadMoreEnd();
        } else {
            adapter.addData(agencies);
            if (adapter.getData().size() >= totalCount) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreComplete();
            }
        }
        hideLoading();
    }

    @Override
    protected void initViews() {
        // Defaults to 0 when the argument is absent, which takes the path without location;
        // getArguments() must not be null here.
        type = getArguments().getInt("PARAM_TYPE", 0);
        // This must run before any type-1 load, since onRefresh calls
        // locationModel.startLocation() when no fix exists yet.
        requestLocation();
        setupSwipeRefresh(mRefreshLayout, this);
        setupRecyclerView();
    }

    @Override
    protected void lazyLoad() {
        // The spinner is shown here because onRefresh never shows it; the presenter's callbacks
        // hide it again.
        showLoading();
        onRefresh();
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

    /**
     * Loads page one with the current filter, passing the stored coordinates for type 1 and null
     * for any other type.
     */
    @Override
    public void onRefresh() {
        if (listener != null) {
            FilterParams params = listener.getFilterParams();
            if (type == 1) {
                if (location==null){
                    locationModel.startLocation();
                }else{
                    presenter.loadFirstPage(params.getBrand().getId(), params.getLocation().getId(), params.getCarSeriesId(),location);
                }
            } else {
                presenter.loadFirstPage(params.getBrand().getId(), params.getLocation().getId(), params.getCarSeriesId(),null);
            }
        }
    }

    /**
     * Delivered only while the fragment is registered, which is from onCreateView until
     * onDestroyView.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onAgencyRefresh(AgencyRefreshEvent event) {
        showLoading();
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement FilterProvider leaves listener null, and the fragment
        // then never loads.
        if (activity instanceof FilterProvider) {
            listener = (FilterProvider) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each created view registers once.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_agency_list, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // locationModel exists only for type 1, hence the null check before stopping it.
        if (locationModel != null) {
            locationModel.stopLocation();
        }
        super.onDestroyView();
    }
}
