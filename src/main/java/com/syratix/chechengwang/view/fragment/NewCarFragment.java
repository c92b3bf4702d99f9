/*
 * Lists new cars in a pull-to-refresh list with sticky headers and dividers, and opens a detail
 * page when a car is tapped. initViews sets up an adapter with no data, shows the refresh spinner
 * and calls loadData; a pull-to-refresh calls loadData again. loadData asks CarRepository for the
 * new cars. A successful result goes to showNewCars, which sets an empty view once if needed,
 * replaces the adapter data and stops the spinner. An error logs the message, stops the spinner
 * and shows a toast. showLoading and hideLoading turn the SwipeRefreshLayout spinner on and off.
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
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.NewCar;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.adapter.NewCarAdapter;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersDecoration;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;

import java.util.List;

public class NewCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseView {


    @Bind(R.id.new_car_show)
    RecyclerView mNewCarShow;//新车
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;//下拉刷新
    private CarRepository presenter;
    private NewCarAdapter adapter;

    /**
     * The repository is created once per fragment instance in the constructor, not in initViews,
     * so it stays the same when the view is rebuilt.
     */
    public NewCarFragment() {
        presenter = new CarRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_car, container, false);
    }


    @Override
    protected void initViews() {
        setupSwipeRefresh(mRefreshLayout, this);
        // The adapter starts with null data; rows appear only after loadData succeeds.
        adapter = new NewCarAdapter(null);
        mNewCarShow.setLayoutManager(new LinearLayoutManager(getContext()));
        mNewCarShow.setAdapter(adapter);
        // The sticky-header decoration takes its header information from the same adapter the list
        // shows, so both must refer to one instance.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        mNewCarShow.addItemDecoration(decoration);
        mNewCarShow.addItemDecoration(DividerUtil.createDivider(getContext()));
        mNewCarShow.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                List<NewCar> temp = adapter.getData();
                Intent intent = new Intent();
                NewCar car = temp.get(i);
                // A car of type 2 opens NormalDetailActivity and every other type opens
                // CarSeriesActivity. Both receive the car id as the "id" extra.
                if (car.getType() == 2) {
                    intent.putExtra("id", car.getId());
                    CommonUtil.jump(intent, getContext(), NormalDetailActivity.class);
                } else {
                    intent.putExtra("id", car.getId());
                    CommonUtil.jump(intent, getContext(), CarSeriesActivity.class);
                }
            }
        });
        // The spinner is switched on by hand for the first load, because SwipeRefreshLayout shows
        // it by itself only when the user pulls.
        showLoading();
        loadData();
    }

    //加载数据
    private void loadData() {
        // Every call, whether the first load or a refresh, subscribes anew, and its result
        // replaces the list instead of adding to it.
        presenter.fetchNewCars().compose(RxHelper.<List<NewCar>>handleResult())
                .subscribe(new RxSubscribe<List<NewCar>>() {
                    @Override
                    protected void _onError(String msg) {
                        // On failure the rows already shown stay as they are; only the spinner
                        // stops, and the message is logged and shown as a toast.
                        com.socks.library.KLog.d((Object) msg);
                        hideLoading();
                        com.syratix.commonlib.utils.ToastUtil.showToast(getActivity(), msg);
                    }

                    @Override
                    protected void _onNext(List<NewCar> newCars) {
                        onCarsLoaded(newCars);
                    }

                    protected void onCarsLoaded(List<NewCar> cars) {
                        showNewCars(cars);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }


    @Override
    public void showError(String msg) {

    }

    private void showNewCars(List<NewCar> cars) {
        //数据为空时显示empty view
        if (CheckUtil.isCollectionEmpty(cars) && adapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_agency, mNewCarShow, false);
            ((TextView) (emptyView.findViewById(R.id.tv_empty))).setText("暂无新车");
            adapter.setEmptyView(emptyView);
        }
        // setNewData replaces the whole list, including when cars is empty or null.
        adapter.setNewData(cars);
        hideLoading();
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
        // A pull-to-refresh reruns the same full load, and the hideLoading calls reached through
        // the callbacks stop the spinner the gesture started.
        loadData();
    }


}
