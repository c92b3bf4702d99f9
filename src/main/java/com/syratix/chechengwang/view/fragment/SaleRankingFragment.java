/*
 * Shows a sales ranking list for one ranking type, taken from the PARAMS_TYPE argument, and opens
 * the car series page when a row is tapped. initViews sets a CarModelDivider header decoration and
 * a plain divider around an adapter that starts with no data. The lazyLoad override requests the
 * ranking from the common service, bound to the fragment lifecycle. On success, the header
 * decoration and the adapter receive the same list; an error only shows a toast.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.RankingCar;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.CarSeriesActivity;
import com.syratix.chechengwang.view.adapter.RankingCarAdapter;
import com.syratix.chechengwang.widget.CarModelDivider;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleRankingFragment extends BaseFragment {

    @Bind(R.id.sale_ranking_car_show)
    RecyclerView mSaleRankingCarShow;
    private RankingCarAdapter adapter;
    private CarModelDivider rankingDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sale_ranking, container, false);
    }

    @Override
    protected void initViews() {
        // Header sizes are converted from dp and sp to pixels for this screen: 30dp tall with 14sp
        // text. For example, at a density of 3.0 the height becomes 90px; the int cast drops any
        // fraction.
        rankingDecoration = new CarModelDivider(getContext(), null).setHeaderHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()))
                .setHeaderBackgroundColor(0xffefefef).setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()))
                .setTextColor(getResources().getColor(R.color.text_black));
        // The header decoration is added before the divider, so the list calls it first when
        // drawing decorations.
        mSaleRankingCarShow.addItemDecoration(rankingDecoration);
        mSaleRankingCarShow.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter field is assigned inline here; the click listener and lazyLoad both read it,
        // along with rankingDecoration, so both must be set before lazyLoad runs.
        mSaleRankingCarShow.setAdapter(adapter = new RankingCarAdapter(null));
        mSaleRankingCarShow.addItemDecoration(DividerUtil.createDivider(getContext(), R.drawable.shape_divider_normal_left_padding, false, false));
        mSaleRankingCarShow.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                List<RankingCar> ranks = adapter.getData();
                RankingCar rank = ranks.get(i);
                Intent intent = new Intent();
                // The series id comes from getCarSerieslId and is passed as the "id" extra.
                intent.putExtra("id", rank.getCarSerieslId());
                CommonUtil.jump(intent, getContext(), CarSeriesActivity.class);
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // The ranking type must be supplied in the arguments under PARAMS_TYPE; it is sent to the
        // server as the "type" parameter.
        String type = getArguments().getString("PARAMS_TYPE");
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // bindToLifecycle ends the subscription together with the fragment's lifecycle, so a
        // response that arrives late is dropped and does not touch views that are gone.
        ApiManager.getmCommonService().getSaleRanking(params).compose(RxHelper.<List<RankingCar>>handleResult())
                .compose(this.<List<RankingCar>>bindToLifecycle())
                .subscribe(new RxSubscribe<List<RankingCar>>() {
                    @Override
                    protected void _onError(String msg) {
                        // On error, any rows already shown stay on screen, and no loading state
                        // needs clearing.
                        ToastUtil.showToast(getContext(), msg);
                    }

                    @Override
                    protected void _onNext(List<RankingCar> cars) {
                        onRankingLoaded(cars);
                    }

                    protected void onRankingLoaded(List<RankingCar> cars) {
                        // The decoration and the adapter receive the same list, so the headers the
                        // decoration draws match the rows the adapter shows.
                        rankingDecoration.setData(cars);
                        adapter.setNewData(cars);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
