/*
 * Loads page 1 in initData and each next page when BaseQuickAdapter asks for more. Both go through
 * loadPage, which hands the results to showPage together with the page number it asked for. The
 * page field records the last page that returned items, so a load-more request always asks for the
 * one after it. The first page decides between the content, empty and error views; later pages
 * only append rows or end loading.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.request.AgencyPromotionListReq;
import com.syratix.chechengwang.bean.response.AgencyPromotionItem;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A dealer's promotions ("agencyId", api/dealer/dealerartlist), a page at a time as the list
 * reaches its end; a promotion opens its detail.
 */
public class AgencyPromotionListActivity extends BaseActivity {

    /**
     * The full page size that showPage assumes. The request sends no size, so a page with fewer
     * items than this is taken as the last.
     */
    private static final int PAGE_SIZE = 20;

    @Bind(R.id.parent)
    ProgressFrameLayout mParent;
    @Bind(R.id.rv)
    RecyclerView mPromotionShow;

    private PromotionAdapter adapter;
    private String agencyId;
    /**
     * Starts at 1 and is raised only by showPage, when a page returns items.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
    }

    @Override
    public void initViews() {
        setTitleText("促销信息");
        agencyId = getIntent().getStringExtra("agencyId");
        mPromotionShow.setLayoutManager(new LinearLayoutManager(this));
        mPromotionShow.addItemDecoration(DividerUtil.createDivider(this));
        mPromotionShow.setAdapter(adapter = new PromotionAdapter(null));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one that had items, for example page 3 once
                // pages 1 and 2 have loaded.
                loadPage(page + 1);
            }
        });
        mPromotionShow.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                AgencyPromotionItem item = adapter.getItem(position);
                Intent intent = new Intent(AgencyPromotionListActivity.this, AgencyPromotionDetailActivity.class);
                // The detail screen receives the dealer id along with the promotion's own id.
                intent.putExtra("agency_id", agencyId);
                intent.putExtra("article_id", item.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        mParent.showLoading();
        loadPage(1);
    }

    private void loadPage(final int pageNo) {
        ApiManager.getmCommonService()
                .getAgencyPromotionList(new AgencyPromotionListReq(agencyId, pageNo))
                .compose(RxHelper.<ArrayList<AgencyPromotionItem>>handleResult())
                .compose(this.<ArrayList<AgencyPromotionItem>>bindToLifecycle())
                .subscribe(new RxSubscribe<ArrayList<AgencyPromotionItem>>() {
                    @Override
                    protected void _onNext(ArrayList<AgencyPromotionItem> items) {
                        showPage(pageNo, items);
                    }

                    @Override
                    protected void _onError(String message) {
                        // A failed first page replaces the list with a retry view. A failed later
                        // page just ends the load-more state and leaves page unchanged, so a later
                        // load-more asks for the same page number again.
                        if (pageNo == 1) {
                            mParent.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }

    private void showPage(int pageNo, List<AgencyPromotionItem> items) {
        // A null list is treated like an empty one.
        boolean empty = items == null || items.isEmpty();
        if (pageNo == 1) {
            if (empty) {
                mParent.showEmpty(R.drawable.ic_empty_common, "暂无促销信息");
            } else {
                mParent.showContent();
            }
            // Page 1 replaces all rows, so a retry or reload never stacks onto old data.
            adapter.setNewData(items);
        } else if (!empty) {
            adapter.addData(items);
        }
        if (!empty) {
            // An empty page leaves page as it was, so no page number is skipped.
            page = pageNo;
        }
        // For example, 20 items keep load-more open, while 7 items, or none, end it. On page 1
        // loadMoreEnd gets true, which hides the end view under a one-page list.
        if (empty || items.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(pageNo == 1);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private static class PromotionAdapter extends BaseQuickAdapter<AgencyPromotionItem, BaseViewHolder> {

        PromotionAdapter(List<AgencyPromotionItem> data) {
            super(R.layout.item_agency_promotion, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AgencyPromotionItem item) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_time, item.getInputtime());
            // The placeholder and error image are the same default, so a missing or failed
            // thumbnail looks like one still loading.
            Glide.with(mContext).load(item.getThumb())
                    .placeholder(R.drawable.ic_default_160_120)
                    .error(R.drawable.ic_default_160_120)
                    .into((ImageView) helper.getView(R.id.iv));
        }
    }
}
