/*
 * Lists news articles for one car series or car type, with pull-to-refresh, paging, and a dropdown
 * for picking a news tab. CarArticlesPresenter does the fetching: onRefresh calls loadItems and
 * load-more calls refreshItems, both with tabId, carId and isCarSeries. Results come back through
 * showItems, appendItems, showEmptyText and showError. Checking the condition box opens
 * ConditionPopupWindow, and closing it unchecks the box and reloads when a different tab was
 * picked. Tapping an article opens one of two detail screens by its art type and marks the row
 * read.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.baidu.mapapi.BMapManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.HomeTabInfo;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.contract.NormalItemListContract;
import com.syratix.chechengwang.presenter.CarArticlesPresenter;
import com.syratix.chechengwang.view.adapter.NormalArticleAdapter;
import com.syratix.chechengwang.widget.ConditionPopupWindow;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

public class NewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, NormalItemListContract.ItemListView {
    @Bind(R.id.news_show)
    RecyclerView mNewsShow;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.condition)
    CheckBox mCondition;

    private NormalArticleAdapter newsAdapter;
    private ConditionPopupWindow conditionPopup;
    private HomeTabInfo selectedTab;
    /**
     * Chosen in initView: true when a series id was passed, and then carId holds that series id
     * instead of a type id.
     */
    private boolean isCarSeries = false;
    private String carId;
    private String tabId;

    /**
     * Created with this activity as its view, so presenter results call back into the methods
     * below.
     */
    private NormalItemListContract.ItemListPresenter presenter = new CarArticlesPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
    }

    @Override
    public void showError(String des) {
        if (!CheckUtil.isTextEmpty(des)) {
            ToastUtil.showToast(this, des);
        }
        // Every error also marks the current load-more attempt as failed, so it depends on
        // newsAdapter having been built in initNewsList.
        newsAdapter.loadMoreFail();
    }

    @Override
    public void initView() {
        Intent intent = getIntent();

        initRefreshLayout(mRefreshLayout, this);

        String carSeriesId = intent.getStringExtra("PARAM_CARSERIES_ID");
        String carTypeId = intent.getStringExtra("PARAM_CAR_TYPE_ID");

        // A non-empty series id wins; otherwise the car type id is used, which may be null if
        // neither extra was passed.
        if (!CheckUtil.isTextEmpty(carSeriesId)) {
            isCarSeries = true;
            carId = carSeriesId;
        } else {
            isCarSeries = false;
            carId = carTypeId;
        }

        setToolbarTitle("资讯")
                .showBackButton();

        mCondition.setChecked(false);
        mCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // post runs the showing on the main thread's queue after the current
                    // check-change event has finished, anchored below the box.
                    mCondition.post(new Runnable() {
                        @Override
                        public void run() {
                            conditionPopup.showAsDropDown(mCondition);
                        }
                    });
                } else {
                    // Closing here runs the dismiss listener, whose setChecked(false) does not
                    // call back again because the box is already unchecked.
                    conditionPopup.dismiss();
                }
            }
        });

        // The popup and adapter must exist before the first onRefresh, since showItems and the
        // checkbox listener use them.
        initConditionPopup();
        initNewsList();

        // The starting tab id must be set before the first load and before the dismiss listener
        // compares against it.
        tabId = "115";

        showLoading();
        onRefresh();
    }

    private void initConditionPopup() {
        conditionPopup = new ConditionPopupWindow(this);
        conditionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mCondition.setChecked(false);
                selectedTab = conditionPopup.getSelectedTab();
                // Reloads only when a tab was picked and its id differs from the current one;
                // picking the current tab again changes nothing.
                if (selectedTab != null && !tabId.equals(selectedTab.getId())) {
                    mCondition.setText(selectedTab.getName());
                    tabId = selectedTab.getId();
                    showLoading();
                    onRefresh();
                }
            }
        });
    }

    private void initNewsList() {
        newsAdapter = new NormalArticleAdapter(null);
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging reuses the current tab and car; the next page arrives through
                // appendItems.
                presenter.refreshItems(tabId, carId, isCarSeries);
            }
        });

        mNewsShow.setLayoutManager(new LinearLayoutManager(this));
        mNewsShow.addItemDecoration(DividerUtil.createDivider(BMapManager.getContext(), R.drawable.shape_divider_normal_left_padding, false, false));
        mNewsShow.setAdapter(newsAdapter);
        mNewsShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                NormalItem newsItem = newsAdapter.getData().get(position);

                // Art type 2 opens WeMediaArticleActivity and any other type opens
                // NormalDetailActivity, both given the article id under "id".
                if (newsItem.getArtType() == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("id", newsItem.getId());
                    CommonUtil.jump(intent, NewsActivity.this, WeMediaArticleActivity.class);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", newsItem.getId());
                    CommonUtil.jump(intent, NewsActivity.this, NormalDetailActivity.class);
                }

                // The read flag is set after the jump, and the whole list is redrawn.
                newsItem.setHaveRead(true);
                newsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showItems(List<NormalItem> items) {
        hideLoading();

        // The empty view is inflated only once; later empty results take the else branch and the
        // size check.
        if (CheckUtil.isCollectionEmpty(items) && newsAdapter.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_agency, mNewsShow, false);
            TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
            textView.setText("暂无资讯");
            newsAdapter.setEmptyView(emptyView);
            newsAdapter.setNewData(items);
        } else {
            newsAdapter.setNewData(items);

            // A page under 10 items ends paging, e.g. 7 items call loadMoreEnd(true) while 10 call
            // loadMoreComplete and allow another page.
            if (items.size() < 10) {
                newsAdapter.loadMoreEnd(true);
            } else {
                newsAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void showEmptyText(String des) {
        showError(des);
        hideLoading();
    }

    @Override
    public void appendItems(List<NormalItem> items) {
        // A non-empty page is appended and paging continues; an empty one ends paging.
        if (!CheckUtil.isCollectionEmpty(items)) {
            newsAdapter.addData(items);
            newsAdapter.loadMoreComplete();
        } else {
            newsAdapter.loadMoreEnd();
        }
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
        // Both the pull gesture and the code calls in initView and the dismiss listener start a
        // full reload of the first page here.
        presenter.loadItems(tabId, carId, isCarSeries);
    }
}
