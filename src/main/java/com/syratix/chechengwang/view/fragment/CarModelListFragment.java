/*
 * Lists the car models of one series, with an extra all-models row at the top, and relays row
 * clicks to a listener set by the host. initViews reads the series id from the arguments, sets up
 * the list and requests the models. The progress layout then shows the result, an empty notice or
 * a no-network retry panel. The request is dropped when the view is destroyed.
 */
package com.syratix.chechengwang.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.CarType;
import com.syratix.chechengwang.bean.request.CarReq;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.SelectableStringAdapter;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

import com.trello.rxlifecycle.android.FragmentEvent;

public class CarModelListFragment extends BaseFragment implements BaseView {
    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;

    /**
     * The host supplies this listener and it may be null. Positions it receives count the
     * all-models row, so position 0 is that row and server item k appears at k + 1.
     */
    com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener;

    private CarRepository carApi;
    private SelectableStringAdapter<CarType> carTypeAdapter;

    private String seriesId;

    /**
     * The repository is created in the constructor, so it exists before the first load and before
     * any retry.
     */
    public CarModelListFragment() {
        carApi = new CarRepository();

    }

    private void showEmptyState() {
        // The retry reuses the seriesId field, so initViews must already have set it.
        mProgressLayout.showNoNetwork(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCarTypes(seriesId);
            }
        });
    }

    /**
     * Mutates the caller's list by inserting a placeholder with an empty id at index 0; for
     * example, three models from the server become four rows.
     */
    private void showCarTypes(List<CarType> list) {
        CarType defaultType = new CarType();
        defaultType.setId("");
        defaultType.setName("全部车型");
        list.add(0, defaultType);
        // The adapter is created on the first result and reused on later ones, such as after a
        // retry.
        if (carTypeAdapter == null) {
            carTypeAdapter = new SelectableStringAdapter<>(list);
            mRv.setAdapter(carTypeAdapter);
        } else {
            carTypeAdapter.setNewData(list);
        }
        // The placeholder starts as the selected item.
        carTypeAdapter.setSelectedItem(defaultType);
        if (!CheckUtil.isCollectionEmpty(list)) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.ic_empty_common, "暂无");
        }
    }

    /**
     * The series id is stored under the SERIES key, which initViews reads back.
     */
    public static CarModelListFragment newInstance(String seriesId){
        CarModelListFragment fragment = new CarModelListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SERIES", seriesId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadCarTypes(String seriesId) {
        // bindUntilEvent(DESTROY_VIEW) unsubscribes when the view is destroyed, so the callbacks
        // stop touching mRv and mProgressLayout after that.
        carApi.fetchCarTypes(new CarReq(seriesId)).compose(RxHelper.handleResult()).compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new RxSubscribe() {
            @Override
            protected void _onNext(Object o) {
                handleCarTypes((List<CarType>) o);
            }

            // A missing network shows the retry panel instead of a toast.
            @Override
            protected void _onNoNetWork() {
                showEmptyState();
            }

            @Override
            protected void _onError(String message) {
                showError(message);
            }

            protected void handleCarTypes(List<CarType> list){
                // An empty result shows the empty notice without building or updating the adapter.
                if (CheckUtil.isCollectionEmpty(list)) {
                    mProgressLayout.showEmpty(R.drawable.ic_empty_common, "暂无相关车型");
                } else {
                    showCarTypes(list);
                    mProgressLayout.showContent();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void setItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void hideLoading() {
        mProgressLayout.showContent();
    }

    @Override
    public void initViews() {
        seriesId = getArguments().getString("SERIES");
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.addItemDecoration(DividerUtil.getDivider(getActivity(), R.drawable.shape_divider_normal_left_padding, false, false));
        loadCarTypes(seriesId);
        mRv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onSimpleItemClick(adapter, view, position);
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return "车型";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recycler_view, container, false);
    }
}
