/*
 * Lists the publishers the user subscribes to, fetched from WeMediaRemoteSource each time the
 * screen resumes, so the list is current after returning from a detail page. onCreate sets up the
 * list and its click handling. loadSubscriptions runs the fetch on RxHelper's schedulers, bound to
 * the activity lifecycle, and then either fills the adapter or shows an empty-state view in the
 * parent frame. Tapping a row opens SubscriptionDetailActivity for that publisher.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.LoadingHelper;
import com.syratix.chechengwang.contract.WeMediaContract;
import com.syratix.chechengwang.favour.WeMediaRemoteSource;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.view.adapter.SubscriptionAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

import rx.Subscriber;

public class SubscriptionListActivity extends BaseActivity {
    @Bind(R.id.subscription_show)
    RecyclerView mSubscriptionShow;
    @Bind(R.id.parent)
    FrameLayout mParent;
    private SubscriptionAdapter adapter;
    /**
     * Repository used here only for fetchPublishers.
     */
    private WeMediaContract.WeMediaRepository presenter = new WeMediaRemoteSource();

    @Override
    public void initViews() {
        setToolbarTitle("我的订阅");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcription_list);
        mSubscriptionShow.setLayoutManager(new LinearLayoutManager(this));
        mSubscriptionShow.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_normal_left_padding, false, false));
        // The listener reads the adapter field at click time, so assigning the adapter after
        // registering the listener works.
        mSubscriptionShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                WeMediaPublisher items = SubscriptionListActivity.this.adapter.getData().get(position);
                Intent intent = new Intent();
                // The id is turned into a string because SubscriptionDetailActivity reads this
                // extra with getStringExtra and parses it back to a long.
                intent.putExtra(SubscriptionDetailActivity.authorIdKey, items.getId() + "");
                CommonUtil.jump(intent, SubscriptionListActivity.this, SubscriptionDetailActivity.class);
            }
        });
        mSubscriptionShow.setAdapter(adapter = new SubscriptionAdapter(null));


    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSubscriptions();
    }

    private void loadSubscriptions() {
        // bindToLifecycle stops delivery when the activity's lifecycle ends, so the callbacks
        // below do not run against a destroyed screen.
        presenter.fetchPublishers()
                .compose(RxHelper.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<List<WeMediaPublisher>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only raise a toast; the list keeps whatever rows it showed
                        // before.
                        ToastUtil.showToast(SubscriptionListActivity.this, e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(List<WeMediaPublisher> publishers) {
                        showPublishers(publishers);
                    }

                    public void showPublishers(List<WeMediaPublisher> publishers) {
                        // The new list replaces the old one. An empty result also clears the rows
                        // before the empty view is shown.
                        adapter.setNewData(publishers);
                        if (CheckUtil.isCollectionEmpty(publishers)) {
                            LoadingHelper.showEmptyView(mParent, "暂无订阅");
                        } else {
                            LoadingHelper.hideEmptyView(mParent);
                        }
                    }
                });
    }
}
