/*
 * Shows one author's media page: a collapsing header with avatar, name and a subscribe toggle,
 * above a pull-to-refresh list of that author's articles. The author id arrives as a string extra
 * under authorIdKey. initViews reads it, wires the list, the toggle and the header animation,
 * creates the presenter, and triggers the first refresh. The presenter answers through the
 * WeMediaView callbacks: showAuthorMedia fills the header and replaces the list, showMediaList
 * appends pages, and the error and loading callbacks drive the refresh spinner and the load-more
 * footer. Subscription state comes both from the loaded Author and, on each resume, from the local
 * publisher store, and updateSubscribeState applies it without firing the toggle's listener.
 */
package com.syratix.chechengwang.view.activity;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.Author;
import com.syratix.chechengwang.bean.WeMedia;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.response.WeMediaOfAuthorResp;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.cache.image.ImageLoader;
import com.syratix.chechengwang.contract.WeMediaContract;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.WeMediaLocalSource;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.presenter.WeMediaPresenter;
import com.syratix.chechengwang.view.adapter.WeMediaAdapter;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * describe： 资讯订阅详情（显示某个资讯号的内容）
 */
public class SubscriptionDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, WeMediaContract.WeMediaView {

    @Bind(R.id.app_bar)
    AppBarLayout mAppBar;
    @Bind(R.id.bg)
    CheckBox mBg;
    @Bind(R.id.subscribe)
    CheckBox mSubscribe;
    @Bind(R.id.subscribe_container)
    View mSubscribeContainer;
    @Bind(R.id.left_line)
    ImageView mLeftLine;
    @Bind(R.id.iv_head)
    CircleImageView mHeadImage;
    @Bind(R.id.subscription_title)
    TextView mSubscriptionTitle;
    @Bind(R.id.right_line)
    ImageView mRightLine;
    @Bind(R.id.container)
    View mContainer;
    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.subscription_show)
    RecyclerView mSubscriptionShow;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;


    /**
     * Intent extra key for the author id, shared with the screens that open this one. Callers must
     * put a decimal id string under it, because onResume parses it with Long.parseLong.
     */
    public static String authorIdKey = "PARAM_AUTHOR_ID";
    /**
     * Stays 0 until an offset callback finds a laid-out title. While it is 0, the movement factors
     * below are measured again on the next callback.
     */
    private float titleHeight = 0;//当前界面标题view需要的高度

    /**
     * Each factor is a distance divided by moveHeight. Multiplying it by verticalOffset moves a
     * view linearly, from 0 when the bar is expanded to the full distance when verticalOffset
     * reaches -moveHeight.
     */
    private float titleTranslateFactor;//标题Y方向移动系数
    private float subscribeYFactor;
    private float subscribeXFactor;
    private float headYFactor;
    private float headXFactor;
    private float headScale;


    private String authorId;//作者id
    private WeMediaContract.WeMediaPresenter presenter;
    private Author author;
    private WeMediaAdapter adapter;
    /**
     * Local store queried in onResume to find whether this author is already subscribed.
     */
    private WeMediaLocalSource publisherStatusRepository = new WeMediaLocalSource();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suscription_detail);
        // The translucent status bar flag exists from KitKat on, so the header draws under the
        // status bar. The animation allows for this by subtracting statusBarHeight from its
        // distances.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void initViews() {
        authorId = getIntent().getStringExtra(authorIdKey);
        setupRefreshLayout(mRefreshLayout, this);
        setupSubscriptionList();
        setupSubscribeListener();
        setupAppBarAnimation();
        // onRefresh calls presenter.searchWeMedia, so the presenter must exist before the first
        // refresh below.
        presenter = new WeMediaPresenter(this);

        // First load: shows the spinner and asks the presenter for the author and its articles by
        // authorId.
        onRefresh();
    }


    /*订阅列表*/
    private void setupSubscriptionList() {
        mSubscriptionShow.addItemDecoration(DividerUtil.createDivider(this, R.drawable.shape_divider_normal_left_padding, false, false));
        mSubscriptionShow.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no rows; showAuthorMedia fills it once the response arrives.
        mSubscriptionShow.setAdapter(adapter = new WeMediaAdapter(null));
        //列表点击进入文章详情
        mSubscriptionShow.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                WeMedia bean = SubscriptionDetailActivity.this.adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", bean.getId());
                CommonUtil.jump(intent, SubscriptionDetailActivity.this, WeMediaArticleActivity.class);
                // Marks the item as read in memory and redraws every row so the row's read styling
                // updates.
                bean.setHaveRead(true);
                SubscriptionDetailActivity.this.adapter.notifyDataSetChanged();
            }
        });

        // 加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Runs when the adapter reaches the end of the list. showMediaList and
                // showMediaError are the callbacks that complete, end or fail this load-more
                // state.
                presenter.followAuthor(authorId);
            }
        });
    }

    /*设置移动过程中的动画*/
    private void setupAppBarAnimation() {
        final ArgbEvaluator evaluator = new ArgbEvaluator();

        final int white = android.support.v4.content.ContextCompat.getColor(this, R.color.white);
        final int textBlack = android.support.v4.content.ContextCompat.getColor(this, R.color.text_black);

        final int blueGray = android.support.v4.content.ContextCompat.getColor(this, R.color.gray_A1C1FF);
        final int lightGray = android.support.v4.content.ContextCompat.getColor(this, R.color.light_gray_bbbbbb);

        final float width = getResources().getDisplayMetrics().widthPixels;

        final float toolbarHeight = getResources().getDimension(R.dimen.toolbar_height);
        final float subscribeHeight = getResources().getDimension(R.dimen.subscription_head);
        final float statusBarHeight = getStatusBarHeight(this);

        //需要移动的距离
        final float moveHeight = subscribeHeight - toolbarHeight - statusBarHeight;

        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // View positions exist only after layout, so the target distances are measured on
                // the first callback where the title has a height, then cached as factors.
                if (titleHeight == 0) {
                    /*title需要移动的距离*/
                    titleHeight = mSubscriptionTitle.getHeight();
                    // Each Y distance is how far the view must rise for its centre to sit level
                    // with the toolbar's centre just below the status bar: top + (viewHeight -
                    // toolbarHeight) / 2 - statusBarHeight.
                    float strY = mContainer.getY() + (titleHeight - toolbarHeight) / 2 - statusBarHeight;
                    float subStrY = mSubscribeContainer.getY() + (mSubscribeContainer.getHeight() - toolbarHeight) / 2 - statusBarHeight;
                    float headY = mHeadImage.getY() + (mHeadImage.getHeight() - toolbarHeight) / 2 - statusBarHeight;
                    // The left edge a button of this width would have if centred on screen. The
                    // subscribe container is shifted right by this amount as the bar collapses.
                    float subStrX = width / 2 - mSubscribe.getWidth() / 2f;

                    titleTranslateFactor = strY / moveHeight;
                    subscribeYFactor = subStrY / moveHeight;
                    headYFactor = headY / moveHeight;
                    subscribeXFactor = subStrX / moveHeight;
                }

                // The head ends at 0.55 of its width, matching headScale below. It shifts left by
                // half the title width plus half that scaled width, and this value is recomputed
                // on every callback.
                float headWidth = mHeadImage.getWidth() * 0.55f;
                float headX = (mSubscriptionTitle.getWidth() + headWidth) / 2;
                headXFactor = headX / moveHeight;
                // The lines fade three times faster than the collapse. With moveHeight 120 and
                // offset -20, lineOff = 1 - 60/120 = 0.5. From offset -40 on, lineOff is 0 or
                // below and is clamped to 0 further down.
                float lineOff = 1 + verticalOffset * 3 / moveHeight;
                // Scale falls linearly from 1 at offset 0 to 0.55 at offset -moveHeight. At half
                // collapse it is 1 - 0.225 = 0.775.
                headScale = 0.45f / moveHeight * verticalOffset + 1;
                mHeadImage.setScaleX(headScale);
                mHeadImage.setScaleY(headScale);
                mHeadImage.setTranslationY(headYFactor * verticalOffset);
                mHeadImage.setTranslationX(headXFactor * verticalOffset);
                mSubscriptionTitle.setTranslationY(titleTranslateFactor * verticalOffset);
                // -verticalOffset / moveHeight is the collapse fraction, 0 when expanded and 1
                // when fully collapsed. It blends the title from white to black, fades the toolbar
                // in and fades the background out.
                mSubscriptionTitle.setTextColor((int) evaluator.evaluate(-verticalOffset / moveHeight, white, textBlack));

                mSubscribeContainer.setTranslationY(subscribeYFactor * verticalOffset);
                mSubscribeContainer.setTranslationX(-subscribeXFactor * verticalOffset);

                mToolbar.setAlpha(-verticalOffset / moveHeight);
                mBg.setAlpha(1 + verticalOffset / moveHeight);

                // The subscribe text grows from 13 at offset 0 to 14 when fully collapsed.
                float textSize = 13 - verticalOffset / moveHeight;
                mSubscribe.setTextSize(textSize);
                com.socks.library.KLog.d("fei Subscription verticalOffset =   " + verticalOffset + " text size = " + textSize);
                // Checked (subscribed) text blends from blue-gray to light gray as the bar
                // collapses. Unchecked text stays blue at any offset.
                if (mSubscribe.isChecked()) {
                    mSubscribe.setTextColor((int) evaluator.evaluate(-verticalOffset / moveHeight, blueGray, lightGray));
                } else {
                    mSubscribe.setTextColor(android.support.v4.content.ContextCompat.getColor(SubscriptionDetailActivity.this, R.color.blue_447ff5));
                }
                if (lineOff >= 0) {
                    mLeftLine.setAlpha(lineOff);
                    mRightLine.setAlpha(lineOff);
                } else {
                    mLeftLine.setAlpha(0);
                    mRightLine.setAlpha(0);
                }

            }
        });
    }

    /*订阅按钮监听*/
    private void setupSubscribeListener() {
        mSubscribe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a login, the listener only opens the login screen and returns before any
                // presenter call.
                boolean logined = AccountManager.isLoggedIn();
                if (!logined) {
                    CommonUtil.jump(SubscriptionDetailActivity.this, LoginActivity.class);
                    return;
                }
                // Subscribing is refused until showAuthorMedia has set author. The box is reset to
                // unchecked through updateSubscribeState, so this listener does not run again for
                // that reset.
                if (isChecked && author == null) {
                    updateSubscribeState(false);
                    return;
                }
                /*设置订阅状态*/
                buttonView.setText(isChecked ? "取消订阅" : "+订阅");
                mBg.setChecked(isChecked);
                if (isChecked) {
                    // Picks one of the two colours the offset listener blends between, choosing by
                    // whether the bar's total scroll range exceeds 200 px.
                    boolean isScrollToTop = mAppBar.getTotalScrollRange() > 200;
                    if (isScrollToTop) {
                        mSubscribe.setTextColor(android.support.v4.content.ContextCompat.getColor(SubscriptionDetailActivity.this, R.color.light_gray_bbbbbb));
                    } else {
                        mSubscribe.setTextColor(android.support.v4.content.ContextCompat.getColor(SubscriptionDetailActivity.this, R.color.gray_A1C1FF));
                    }
                } else {
                    mSubscribe.setTextColor(android.support.v4.content.ContextCompat.getColor(SubscriptionDetailActivity.this, R.color.blue_447ff5));
                }
                /*订阅具体逻辑*/
                if (isChecked) {
                    /*新增*/
                    if (author != null) {
                        // Subscribing needs the Author loaded by showAuthorMedia. Unsubscribing
                        // needs only authorId.
                        presenter.loadAuthor(author);
                    }
                    ToastUtil.showCustomer(SubscriptionDetailActivity.this, R.layout.toast_customer_favour, R.id.tv_msg, "订阅成功");
                } else {
                    /*删除*/
                    presenter.shareMedia(authorId);
                    ToastUtil.showCustomer(SubscriptionDetailActivity.this, R.layout.toast_customer_favour, R.id.tv_msg, "已取消");
                }
            }
        });
    }


    @Override
    public void hideLoading() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        showLoading();
        // Both pull-to-refresh and the initial load land here. The spinner stays on until
        // hideLoading runs from showAuthorMedia or showError.
        presenter.searchWeMedia(authorId);
    }

    @Override
    public void showMediaList(List<WeMedia> list) {
        // An empty page ends load-more. A non-empty page is appended to the current rows, unlike
        // showAuthorMedia, which replaces them.
        if (CheckUtil.isCollectionEmpty(list)) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.addData(list);
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showAuthorMedia(WeMediaOfAuthorResp subscriptions) {
        if (subscriptions != null) {
            author = subscriptions.getAuthor();
            // The response's author is used without a null check, so a non-null response must
            // carry one. updateSubscribeState sets the toggle without running its listener.
            updateSubscribeState(author.isSubscribed());    // 设置是否关注状态
            mSubscriptionTitle.setText(author.getName());
            ImageLoader.getInstance().loadImage(mHeadImage, author.getImgurl());//头像
            adapter.setNewData(subscriptions.getArticles());  //文章
        }
        // The spinner is stopped even when the response is null.
        hideLoading();
    }

    @Override
    public void showError(String error) {
        showMediaError(error);
        hideLoading();
    }

    @Override
    public void showMediaError(String msg) {
        // Only a non-empty message is toasted. The load-more footer switches to its failed state
        // either way.
        if (!CheckUtil.isTextEmpty(msg)) {
            ToastUtil.showToast(this, msg);
        }
        adapter.loadMoreFail();
    }

    @Override
    public void showLoading() {
        mRefreshLayout.setRefreshing(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    /**
     * On each resume, re-reads the local subscription record so that a change made on another
     * screen shows here. authorId must parse as a long, or parseLong throws.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*检查资讯号是否已订阅*/
        publisherStatusRepository.fetchPublisher(Long.parseLong(authorId))
                .compose(RxHelper.applySchedulers())
                .subscribe(new RxSubscribe() {
                    // Lookup errors are ignored, and the toggle keeps its current state.
                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onNext(Object o) {
                        onPublisherChecked((WeMediaPublisher) o);
                    }

                    protected void onPublisherChecked(WeMediaPublisher publisher) {
                        // A null publisher means there is no local record, which is shown as not
                        // subscribed.
                        boolean subscribed = publisher != null;
                        updateSubscribeState(subscribed);
                    }
                });
    }

    /**
     * Removing the listener before setChecked keeps a programmatic change from running the login
     * check, the presenter calls and the toasts. setupSubscribeListener then attaches a fresh
     * listener.
     */
    private void updateSubscribeState(boolean subscribed) {
        mSubscribe.setOnCheckedChangeListener(null);
        mSubscribe.setChecked(subscribed);
        mBg.setChecked(subscribed);
        mSubscribe.setText(subscribed ? "取消订阅" : "+订阅");
        setupSubscribeListener();
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
