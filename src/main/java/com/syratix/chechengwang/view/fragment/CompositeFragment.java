/*
 * Shows word-of-mouth reviews for either a car series or a single car type, with a summary header
 * above a paged list. initViews picks the id and the carSeries flag from the arguments, then
 * onRefresh asks the presenter to load. showHeader receives the summary and the first reviews,
 * appendKoubeiList receives later pages, and showError or showEmptyHint receive failures. Refresh,
 * load-more and the EventBus handler all share carSeriesId, carSeries and menuId; the handler
 * switches to another car and reloads. EventBus registration is made when the view is created and
 * removed, along with the presenter's subscriptions, when the view is destroyed.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.EvaluateTag;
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
import com.syratix.chechengwang.view.adapter.WordOfMouthChartAdapter;
import com.syratix.chechengwang.widget.FlowLayout;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CompositeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, WordOfMouthContract.WordOfMouthView {
    @Bind(R.id.word_of_mouth_show)
    RecyclerView mWordOfMouthShow;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Created in the constructor with this fragment as its view, so it exists before initViews
     * runs.
     */
    private WordOfMouthContract.WordOfMouthPresenter presenter;
    private WordOfMouthAdapter womAdapter;
    /**
     * Holds a series id, or a car type id when carSeries is false.
     */
    private String carSeriesId;
    private String menuId;
    /**
     * true means carSeriesId is a series id; initViews sets it again, and so does each
     * WordOfMouthEvent.
     */
    private boolean carSeries = true;
    /**
     * These three header views stay null until showHeader assigns them from a freshly inflated
     * header, just before addTags uses them.
     */
    LinearLayout tagsLayout;
    FlowLayout tagsFlowLayout;
    TextView koubeiSizeView;


    public CompositeFragment() {
        presenter = new WordOfMouthPresenter(this);
    }

    /**
     * Builds six rows in fixed order, each pairing the same-level score with this car's score for
     * one category. A null same-level figure is replaced by a new KoubeiFigure, so its scores come
     * from that default object.
     */
    private ArrayList<WordOfMouthHeadResp.KoubeiFigerForView> buildKoubeiFigures(WordOfMouthHeadResp.KoubeiFigure sameLevelFigure, WordOfMouthHeadResp.KoubeiFigure mineFigure) {
        ArrayList<WordOfMouthHeadResp.KoubeiFigerForView> koubeiFigerForViews = new ArrayList<>();

        if (sameLevelFigure == null) {
            sameLevelFigure = new WordOfMouthHeadResp.KoubeiFigure();
        }

        //1. 油耗
        WordOfMouthHeadResp.KoubeiFigerForView figerForView1 = new WordOfMouthHeadResp.KoubeiFigerForView("油耗", sameLevelFigure.getYh().getScore(), mineFigure.getYh().getScore());
        koubeiFigerForViews.add(figerForView1);
        //2. 空间
        WordOfMouthHeadResp.KoubeiFigerForView figerForView2 = new WordOfMouthHeadResp.KoubeiFigerForView("空间", sameLevelFigure.getKj().getScore(), mineFigure.getKj().getScore());
        koubeiFigerForViews.add(figerForView2);
        //3. 外观
        WordOfMouthHeadResp.KoubeiFigerForView figerForView3 = new WordOfMouthHeadResp.KoubeiFigerForView("外观", sameLevelFigure.getWg().getScore(), mineFigure.getWg().getScore());
        koubeiFigerForViews.add(figerForView3);
        //4. 动力
        WordOfMouthHeadResp.KoubeiFigerForView figerForView4 = new WordOfMouthHeadResp.KoubeiFigerForView("动力", sameLevelFigure.getDl().getScore(), mineFigure.getDl().getScore());
        koubeiFigerForViews.add(figerForView4);
        //5. 舒适性
        WordOfMouthHeadResp.KoubeiFigerForView figerForView5 = new WordOfMouthHeadResp.KoubeiFigerForView("舒适性", sameLevelFigure.getSsx().getScore(), mineFigure.getSsx().getScore());
        koubeiFigerForViews.add(figerForView5);
        //6. 性价比
        WordOfMouthHeadResp.KoubeiFigerForView figerForView6 = new WordOfMouthHeadResp.KoubeiFigerForView("性价比", sameLevelFigure.getXjb().getScore(), mineFigure.getXjb().getScore());
        koubeiFigerForViews.add(figerForView6);

        return koubeiFigerForViews;
    }

    private void bindChart(View headView, WordOfMouthHeadResp resp) {
        LinearLayout llEvaluateChart = (LinearLayout) headView.findViewById(R.id.ll_evaluate_chart);
        TextView tvSameLevel = (TextView) headView.findViewById(R.id.tv_same_level);

        ArrayList<WordOfMouthHeadResp.KoubeiFigerForView> koubeiFigerForViews = buildKoubeiFigures(resp.getKoubeiSameLevelFigure(), resp.getKoubeiMineFigure());

        // The chart is hidden only when all six of this car's scores are zero; a single non-zero
        // score keeps it visible.
        boolean isMineFigureAllZero = true;
        for (WordOfMouthHeadResp.KoubeiFigerForView koubeiFigerForView : koubeiFigerForViews) {
            if (koubeiFigerForView.getMineScore() != 0) {
                isMineFigureAllZero = false;
                break;
            }
        }

        // The same-level label follows the same rule, so it also hides when the default figure
        // used for a null same-level figure has all-zero scores.
        boolean isSameLevelFigureAllZero = true;
        for (WordOfMouthHeadResp.KoubeiFigerForView koubeiFigerForView : koubeiFigerForViews) {
            if (koubeiFigerForView.getSameLevelScore() != 0) {
                isSameLevelFigureAllZero = false;
                break;
            }
        }

        if (isMineFigureAllZero) {
            llEvaluateChart.setVisibility(View.GONE);
        } else {
            llEvaluateChart.setVisibility(View.VISIBLE);
        }

        if (isSameLevelFigureAllZero) {
            tvSameLevel.setVisibility(View.GONE);
        } else {
            tvSameLevel.setVisibility(View.VISIBLE);
        }


        TextView tvCarName = (TextView) headView.findViewById(R.id.tv_chart_car_name);
        tvCarName.setText(resp.getCar_brand_type_name());

        RecyclerView rvChart = (RecyclerView) headView.findViewById(R.id.rv_chart);
        rvChart.setLayoutManager(new GridLayoutManager(getContext(), 6));//每行显示六个直方图
        WordOfMouthChartAdapter chartAdapter = new WordOfMouthChartAdapter(koubeiFigerForViews);
        rvChart.setAdapter(chartAdapter);
    }

    @Override
    public void showHeader(WordOfMouthHeadResp resp) {
        // The getEmptyView check means the empty view is inflated at most once, even across
        // several refreshes that return no reviews.
        if (CheckUtil.isCollectionEmpty(resp.getKoubei()) && womAdapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_no_agency, mWordOfMouthShow, false);
            TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_empty);
            tvEmpty.setText("暂无口碑");
            womAdapter.setEmptyView(emptyView);
        }
        // A new header is inflated on each call, so the tags below go into a new, empty FlowLayout
        // instead of piling up in the previous one.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_wom_composite_head, mWordOfMouthShow, false);
        TextView tvCount = (TextView) headView.findViewById(R.id.count);
        TextView tvCarCount = (TextView) headView.findViewById(R.id.car_count);
        TextView tvRang = (TextView) headView.findViewById(R.id.rang);
        TextView tvScore = (TextView) headView.findViewById(R.id.score);

        bindChart(headView, resp);

        tvCount.setText(String.format("%s人参与", resp.getUser_count()));
        tvCarCount.setText(String.format("%s个车型参与", resp.getCar_count()));
        tvRang.setText(String.format("%s名", resp.getRank()));
        tvScore.setText(String.format("%s分", resp.getKb_average()));
        womAdapter.setHeaderView(headView);

        // setNewData drops any pages loaded before, so a refresh or a car switch starts the list
        // again from the header's reviews.
        womAdapter.setNewData(resp.getKoubei());
        // Assigned from the new header before addTags, which writes into these views.
        tagsLayout = (LinearLayout) headView.findViewById(R.id.ll_tags);
        tagsFlowLayout = (FlowLayout) headView.findViewById(R.id.fl_tags);
        koubeiSizeView = (TextView) headView.findViewById(R.id.tv_koubei_size);
        addTags(resp.getTags(), resp.getKoubeiSize());
        hideLoading();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(getContext(), msg);
        // Also puts the adapter's load-more into its failed state, even when the error came from a
        // refresh.
        womAdapter.loadMoreFail();
    }

    /**
     * Adds one TextView per tag to the header's FlowLayout, labelled name(num). Type "3" uses the
     * like layout and every other type uses the unlike layout. A null or empty list hides the
     * whole tag section and leaves the count text unset.
     */
    public void addTags(ArrayList<EvaluateTag> tagList, String koubeiSize) {
        if (tagList != null && tagList.size() != 0) {
            // For example, a koubeiSize of 12 is shown as (12).
            koubeiSizeView.setText(String.format("(%s)", koubeiSize));
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (EvaluateTag bean : tagList) {
                TextView tvTag;
                if (bean.getType().equals("3")) {
                    tvTag = (TextView) inflater.inflate(R.layout.item_tag_like, tagsFlowLayout, false);
                } else {
                    tvTag = (TextView) inflater.inflate(R.layout.item_tag_un_like, tagsFlowLayout, false);
                }
                // For example, a tag with name A and num 5 is shown as A(5).
                tvTag.setText(String.format("%s(%s)", bean.getName(), bean.getNum()));
                tagsFlowLayout.addView(tvTag);
            }
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing; the first reviews are set by showHeader through setNewData.
     */
    @Override
    public void showKoubeiList(List<WordOfMouthHeadResp.KoubeiBean> listData) {
    }

    @Override
    public void showEmptyHint(String message) {
        // Goes through showError, so an empty result also shows a toast and marks load-more failed
        // before the spinner stops.
        showError(message);
        hideLoading();
    }

    @Override
    public void appendKoubeiList(List<WordOfMouthHeadResp.KoubeiBean> koubeiList) {
        // An empty or null page ends paging with loadMoreEnd(true), which hides the end footer.
        // Otherwise the rows are appended and load-more is made ready for the next page.
        if (CheckUtil.isCollectionEmpty(koubeiList)) {
            womAdapter.loadMoreEnd(true);
        } else {
            womAdapter.addData(koubeiList);
            womAdapter.loadMoreComplete();
        }
        hideLoading();
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        // Defaults to "11" when the argument is absent. Only load-more requests use it; onRefresh
        // does not.
        menuId = args.getString("MENU_ID", "11");
        carSeriesId = args.getString("PARAM_CARSERIES_ID");
        String carTypeId = args.getString("PARAM_CAR_TYPE_ID");
        // A non-empty series id takes priority. Otherwise the car type id is stored in carSeriesId
        // and carSeries becomes false; for example, arguments holding only PARAM_CAR_TYPE_ID "42"
        // give carSeriesId "42" and carSeries false.
        if (!CheckUtil.isTextEmpty(carSeriesId)) {
            carSeries = true;
        } else {
            carSeries = false;
            carSeriesId = carTypeId;
        }
        setupSwipeRefresh(mRefreshLayout, this);

        // Starts with no data; rows come from showHeader and appendKoubeiList.
        womAdapter = new WordOfMouthAdapter(null);
        womAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The fields are read when each request is made, so after a car switch the next
                // pages follow the new car.
                presenter.replyKoubei(carSeriesId, menuId, carSeries);
            }
        });

        mWordOfMouthShow.setLayoutManager(new LinearLayoutManager(getContext()));
        mWordOfMouthShow.addItemDecoration(DividerUtil.defaultDivider(getContext()));
        mWordOfMouthShow.setAdapter(womAdapter);

        mWordOfMouthShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen for the tapped review, passing its reputation id as
                // PARAM_WOM_ID.
                WordOfMouthHeadResp.KoubeiBean koubeiBean = (WordOfMouthHeadResp.KoubeiBean) womAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("PARAM_WOM_ID", koubeiBean.getReputation_id());
                CommonUtil.jump(intent, getContext(), WordOfMouthDetailActivity.class);
            }
        });

        mWordOfMouthShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WordOfMouthHeadResp.KoubeiBean koubeiBean = (WordOfMouthHeadResp.KoubeiBean) womAdapter.getData().get(position);
                // The car-detail child opens CarModelActivity with the review's car type id. Any
                // other clickable child is treated as one of the review's images.
                if (view.getId() == R.id.tv_car_detail) {
                    Intent intent = new Intent();
                    intent.putExtra("id", koubeiBean.getCar_brand_son_type_id());
                    intent.setClass(getActivity(), CarModelActivity.class);
                    startActivity(intent);
                } else {
                    List<WordOfMouthHeadResp.KoubeiBean.CarImage> pics = koubeiBean.getPics();
                    ArrayList<String> imgs = new ArrayList<>();
                    // All of the review's big-picture URLs are passed in order so the viewer can
                    // page through them; a review without pictures sends an empty list.
                    if (!CheckUtil.isCollectionEmpty(pics)) {
                        for (WordOfMouthHeadResp.KoubeiBean.CarImage pic : pics) {
                            imgs.add(pic.getBigPic());
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imgs", imgs);
                    // The start index matches the tapped slot: image_one is 0, image_two is 1 and
                    // image_three is 2. A hidden view or any other child adds no init_pos extra.
                    if (view.getVisibility() == View.VISIBLE) {
                        if (view.getId() == R.id.image_one) {
                            intent.putExtra("init_pos", 0);
                        } else if (view.getId() == R.id.image_two) {
                            intent.putExtra("init_pos", 1);
                        } else if (view.getId() == R.id.image_three) {
                            intent.putExtra("init_pos", 2);
                        }
                    }
                    CommonUtil.jump(intent, getContext(), PictureDetailActivity.class);
                }
            }
        });
        // onRefresh is called directly here rather than through a swipe, so the spinner has to be
        // turned on explicitly first.
        showLoading();
        onRefresh();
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
        // Loads the header and first reviews for the current id and flag; menuId is not passed
        // here.
        presenter.setKoubeiFilter(carSeriesId, carSeries);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check is needed because onCreateView can run again for the same instance, and
        // EventBus throws when a subscriber registers twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_composite, container, false);
    }

    @Override
    public void onDestroyView() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        // Dropping the presenter's subscriptions along with the EventBus registration stops
        // callbacks into views that are being released.
        presenter.unsubscribe();
        super.onDestroyView();
    }

    /**
     * 监听车型切换事件，车型变化时重新加载数据
     */
    @Subscribe
    public void onWOMEvent(WordOfMouthEvent event) {
        WOMCar womCar = event.getCar();
        carSeries = womCar.isCarSeries();
        // Reloads only when the id changes. An event for the current car still updates carSeries
        // but starts no request.
        if (!womCar.getCar_id().equals(carSeriesId)) {
            carSeriesId = womCar.getCar_id();
            showLoading();
            onRefresh();
        }
    }
}
