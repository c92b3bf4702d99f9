/*
 * Shows a paged list of word-of-mouth reviews for a car series or a car model, with
 * pull-to-refresh, load-more, and taps that open the review, the car model or the pictures. The
 * WordOfMouthPresenter built in the constructor does the fetching. onRefresh asks it for a fresh
 * list through submitComment, and the load-more listener asks for more through replyKoubei; both
 * pass the shared carId, menuId and isCarSeries. Results arrive through the view methods:
 * showKoubeiList replaces the rows, and appendKoubeiList adds rows or ends paging. From
 * onCreateView until onDestroyView the fragment is registered on EventBus, and a WordOfMouthEvent
 * for a different car switches carId and reloads.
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.WOMCar;
import com.syratix.chechengwang.bean.response.WordOfMouthHeadResp;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.WordOfMouthContract;
import com.syratix.chechengwang.event.WordOfMouthEvent;
import com.syratix.chechengwang.presenter.WordOfMouthPresenter;
import com.syratix.chechengwang.view.activity.CarModelActivity;
import com.syratix.chechengwang.view.activity.PictureDetailActivity;
import com.syratix.chechengwang.view.activity.WordOfMouthDetailActivity;
import com.syratix.chechengwang.view.adapter.WordOfMouthAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WordOfMouthFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        WordOfMouthContract.WordOfMouthView {

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.word_of_mouth_show)
    RecyclerView mWordOfMouthShow;

    private WordOfMouthContract.WordOfMouthPresenter presenter;
    private WordOfMouthAdapter adapter;
    private String carId, menuId;
    private boolean isCarSeries = true;

    /**
     * The presenter is made once per fragment instance and holds this fragment as its view;
     * onDestroyView calls its unsubscribe.
     */
    public WordOfMouthFragment() {
        presenter = new WordOfMouthPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered check avoids a second registration when the view is rebuilt, since
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_word_of_mouth, container, false);
    }

    @Subscribe
    public void OnWOMEvent(WordOfMouthEvent event) {
        WOMCar car = event.getCar();
        // isCarSeries is updated on every event, but the list reloads only when the car id differs
        // from the current one. An event with the same id but a different kind changes the flag
        // without fetching again.
        isCarSeries = car.isCarSeries();
        if (!car.getCar_id().equals(carId)) {
            carId = car.getCar_id();
            showLoading();
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing first keeps pending results from reaching views that are being torn down.
        // The EventBus registration made in onCreateView is then removed.
        presenter.unsubscribe();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        // MENU_ID falls back to "9" when the argument is absent.
        menuId = args.getString("MENU_ID", "9");
        carId = args.getString("PARAM_CARSERIES_ID");
        String menuCarType = args.getString("PARAM_CAR_TYPE_ID");
        // A series id selects a series query. Otherwise the type id becomes carId and isCarSeries
        // is false; for example, no series id with type id 123 gives carId 123 and isCarSeries
        // false.
        if (!CheckUtil.isTextEmpty(carId))
            isCarSeries = true;
        else {
            isCarSeries = false;
            carId = menuCarType;
        }
        setupSwipeRefresh(refreshLayout, this);
        adapter = new WordOfMouthAdapter(null);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests the next page with the current carId, menuId and isCarSeries.
                // appendKoubeiList and showError are the view methods that settle the load-more
                // state.
                presenter.replyKoubei(carId, menuId, isCarSeries);
            }
        });
        mWordOfMouthShow.setLayoutManager(new LinearLayoutManager(getContext()));
        mWordOfMouthShow.addItemDecoration(DividerUtil.createDivider(getContext()));
        mWordOfMouthShow.setAdapter(adapter);
        mWordOfMouthShow.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                List<WordOfMouthHeadResp.KoubeiBean> data = adapter.getData();
                WordOfMouthHeadResp.KoubeiBean bean = data.get(i);
                Intent intent = new Intent();
                intent.putExtra("PARAM_WOM_ID", bean.getReputation_id());
                CommonUtil.jump(intent, getContext(), WordOfMouthDetailActivity.class);
            }
        });
        // Child clicks depend on which view was tapped. The car-detail text opens CarModelActivity
        // with the model id; any other child opens the picture viewer with every big picture of
        // that review.
        mWordOfMouthShow.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                List<WordOfMouthHeadResp.KoubeiBean> data = adapter.getData();
                WordOfMouthHeadResp.KoubeiBean bean = data.get(i);
                if (view.getId() == R.id.tv_car_detail) {
                    {
                        Intent intent = new Intent();
                        intent.putExtra("id", bean.getCar_brand_son_type_id());
                        intent.setClass(getActivity(), CarModelActivity.class);
                        startActivity(intent);
                    }
                } else {
                    List<WordOfMouthHeadResp.KoubeiBean.CarImage> temp = bean.getPics();
                    ArrayList<String> imgs = new ArrayList<>();
                    // A review without pictures still opens the viewer, with an empty list.
                    if (!CheckUtil.isCollectionEmpty(temp)) {
                        for (WordOfMouthHeadResp.KoubeiBean.CarImage img : temp) {
                            imgs.add(img.getBigPic());
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imgs", imgs);
                    // init_pos is set only for a visible image view, with image_one, image_two and
                    // image_three mapping to 0, 1 and 2. Any other child passes no start position.
                    if (view.getVisibility() == View.VISIBLE) {
                        if (view.getId() == R.id.image_one)
                            intent.putExtra("init_pos", 0);
                        else if (view.getId() == R.id.image_two)
                            intent.putExtra("init_pos", 1);
                        else if (view.getId() == R.id.image_three)
                            intent.putExtra("init_pos", 2);
                    }
                    CommonUtil.jump(intent, getContext(), PictureDetailActivity.class);
                }
            }
        });

    }

    @Override
    protected void lazyLoad() {
        // The first load switches the spinner on by hand, then follows the same path as a
        // pull-to-refresh.
        showLoading();
        onRefresh();
    }

    @Override
    public void showHeader(WordOfMouthHeadResp modele) {

    }

    @Override
    public void showError(String msg) {
        // Besides the toast, loadMoreFail marks the load-more footer as failed. This also runs for
        // refresh errors and through showEmptyHint; showError itself leaves the spinner alone.
        ToastUtil.showToast(getContext(), msg);
        adapter.loadMoreFail();
    }

    @Override
    public void showKoubeiList(List<WordOfMouthHeadResp.KoubeiBean> list) {
        // The "no reviews" view is inflated only for an empty list while adapter.getEmptyView() is null.
        if (CheckUtil.isCollectionEmpty(list) && adapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_agency, mWordOfMouthShow, false);
            ((TextView) (emptyView.findViewById(R.id.tv_empty))).setText("暂无口碑");
            adapter.setEmptyView(emptyView);
        }
        // Replaces all rows with the new list, whether the load came from a refresh, the first
        // load or a car-change event.
        adapter.setNewData(list);
        hideLoading();
    }

    @Override
    public void showEmptyHint(String msg) {
        // An empty-hint message is handled like an error, with a toast and a load-more failure,
        // plus stopping the spinner, which showError alone does not do.
        showError(msg);
        hideLoading();
    }

    @Override
    public void appendKoubeiList(List<WordOfMouthHeadResp.KoubeiBean> list) {
        // An empty page ends paging with loadMoreEnd(true). A non-empty page adds its rows and
        // marks the load as complete so more can be requested.
        if (CheckUtil.isCollectionEmpty(list))
            adapter.loadMoreEnd(true);
        else {
            adapter.addData(list);
            adapter.loadMoreComplete();
        }
        hideLoading();
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A refresh hands the current carId, menuId and isCarSeries to the presenter's
        // submitComment.
        presenter.submitComment(carId, menuId, isCarSeries);
    }
}
