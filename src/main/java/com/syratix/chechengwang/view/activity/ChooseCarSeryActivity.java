/*
 * Lists the series of one brand, grouped under pinned group headers in an expandable list.
 * initView reads a Brand under "BRAND" and a source tag under "PARAM_FROM", shows the brand name
 * and logo, and loads series through CarRepository; without a brand nothing is loaded. Results go
 * to showSeries, which builds the expandable adapter on the first load and swaps its data after
 * that, then expands every group. The pinned header and StickyLayout callbacks read that same
 * adapter and list view. onActivityResult passes compare and loan results from screens opened
 * further down back to this screen's caller.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.base.BaseView;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.BrandWrap;
import com.syratix.chechengwang.bean.request.CarSeriesReq;
import com.syratix.chechengwang.favour.CarRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.adapter.MyExpandableListAdapter;
import com.syratix.chechengwang.widget.PinnedHeaderExpandableListView;
import com.syratix.chechengwang.widget.StickyLayout;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.List;

import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * The list calls back through HeaderUpdateListener to build and label its pinned header, and
 * StickyLayout calls back through GiveUpTouchEventListener to ask whether the list is at its top.
 */
public class ChooseCarSeryActivity extends BaseActivity implements
        BaseView,
        PinnedHeaderExpandableListView.HeaderUpdateListener,
        StickyLayout.GiveUpTouchEventListener {
    @Bind(R.id.brand_img)
    ImageView mBrandImg;
    @Bind(R.id.brand_name)
    TextView mBrandName;
    @Bind(R.id.car_brand_show)
    PinnedHeaderExpandableListView mCarBrandShow;
    @Bind(R.id.sticky_layout)
    StickyLayout mStickyLayout;
    @Bind(R.id.parent)
    ProgressFrameLayout mProgressLayout;
    /**
     * Set once from the intent, then reused by the retry listener and the brand introduction
     * click.
     */
    private Brand brand;
    private MyExpandableListAdapter adapter;
    /**
     * Handed to the adapter only when the adapter is first built, so a later change never reaches
     * an existing adapter.
     */
    public String sourceFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_car);
    }

    private CarRepository seriesService = new CarRepository();
    /**
     * Needs a non-null brand; initView checks for one, but the retry listener passes the field as
     * it is.
     */
    private void loadSeries(Brand brand) {
        // The subscription is bound until DESTROY before the result is unwrapped, so none of the
        // callbacks below run after the activity is destroyed.
        seriesService.fetchCarSeries(new CarSeriesReq(brand.getId()))
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe<List<BrandWrap>>() {
                    @Override
                    protected void _onError(String msg) {
                        showError(msg);
                    }

                    @Override
                    protected void _onNoNetWork() {
                        // With no network, a retry view is shown instead; its click repeats the
                        // same load.
                        setRetryListener();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onNext(List<BrandWrap> items) {
                        // showSeries already switches between the empty and content views; the
                        // lines after it then set the view again, so for an empty list the
                        // "暂无相关车型" message is the one left showing.
                        showSeries(items);
                        if(CheckUtil.isCollectionEmpty(items)) {
                            mProgressLayout.showEmpty(R.drawable.ic_empty_common,"暂无相关车型");
                        } else {
                            mProgressLayout.showContent();
                        }
                    }
                });
    }

    private void showSeries(List<BrandWrap> items) {
        if(adapter == null) {
            adapter = new MyExpandableListAdapter(this,items,sourceFrom);
            mCarBrandShow.setAdapter(adapter);
        } else {
            adapter.setBrands(items);
        }
        if(!CheckUtil.isCollectionEmpty(items)) {
            int count = items.size();
            // Every group is expanded so all series are visible at once; initView consumes group
            // clicks, so the groups cannot be collapsed afterwards.
            for (int i = 0; i < count; i++) {
                mCarBrandShow.expandGroup(i);

            }
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.ic_empty_common,"暂无");
        }
    }

    private void setRetryListener() {
        mProgressLayout.showRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSeries(brand);
            }
        });
    }

    @Override
    public void bindGroupTag(View header, int position) {
        // The header comes from createGroupHeader's item_tag layout, and the tag view is checked
        // in case it is missing.
        TextView tag = (TextView) header.findViewById(R.id.tag);
        if(!CheckUtil.isNull(adapter) && tag!=null) {
            // The label is taken from the adapter's list at the group position; nothing is set
            // while the adapter is not built, the list is empty, or that entry is null.
            List<BrandWrap> items = adapter.getBrands2();
            if(!CheckUtil.isCollectionEmpty(items) && items.get(position)!=null) {
                tag.setText(items.get(position).getName());
            }
        }
    }

    @Override
    public View createGroupHeader() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, which is why layout params are set explicitly before the view
        // is returned.
        View view = inflater.inflate(R.layout.item_tag, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this,msg);
    }
    @Override
    public boolean isListAtTop(MotionEvent event) {
        // True only when the first visible row is position 0 and its top edge is not above the
        // list's top; for example, a first row scrolled up by 10px has a top of -10 and gives
        // false.
        boolean isAtTop = false;
        if (mCarBrandShow.getFirstVisiblePosition() == 0) {
            View view = mCarBrandShow.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                isAtTop = true;
            }
        }
        return isAtTop;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        mProgressLayout.showContent();
    }

    @Override
    public void initView() {
        showLoading();
        initToolbar("车系列表");
        mStickyLayout.setOnGiveUpTouchEventListener(this);
        mCarBrandShow.setOnHeaderUpdateListener(this);
        mCarBrandShow.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, which keeps the groups that
                // showSeries expanded from collapsing.
                return true;
            }
        },false);

        brand = getIntent().getParcelableExtra("BRAND");
        sourceFrom = getIntent().getStringExtra("PARAM_FROM");
        if(!CheckUtil.isNull(brand)) {
            mBrandName.setText(brand.getName());
            Glide.with(this).load(brand.getPicUrl())
                    .into(mBrandImg);
            loadSeries(brand);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A compare result is forwarded whatever its result code, but a loan result only with
        // RESULT_OK; this screen then finishes so the data reaches its own caller.
        if (requestCode == BrandActivity.requestCompare || (requestCode == BrandActivity.requestLoan && resultCode==RESULT_OK)) {
            setResult(RESULT_OK,data);
            finish();
        }
    }
    @OnClick(R.id.brand_introduction)
    public void onAskClick() {
        Intent intent = new Intent();
        // Sends on the Brand received under "BRAND" under the key that BrandIntroductionActivity
        // reads.
        intent.putExtra("PARAM_TYPE_ID",brand);
        CommonUtil.jump(intent, ChooseCarSeryActivity.this, BrandIntroductionActivity.class);
    }
}
