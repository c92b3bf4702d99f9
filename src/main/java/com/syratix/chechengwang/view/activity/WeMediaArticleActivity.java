/*
 * Shows a media article using NormalDetailActivity's list and toolbar. It adds an author header
 * with a subscribe button, plus a matching toolbar title view and toolbar subscribe button.
 * initToolbar builds the right-hand menus, which creates the toolbar button, and then starts the
 * presenter's refresh. showAuthorInfo later builds the header, stores the media id and avatar URL,
 * and sets both buttons. A scroll listener swaps in the author title view and toolbar button once
 * the header row leaves the top of the list. Both buttons route to onClick, which subscribes
 * through WeMediaRemoteSource, and onResume re-checks the stored subscription to keep the buttons
 * in step.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.contract.ArticleDetailContract;
import com.syratix.chechengwang.contract.WeMediaContract;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.WeMediaRemoteSource;
import com.syratix.chechengwang.presenter.ArticleDetailPresenter;
import com.syratix.chechengwang.thirdpartlib.glide.CropCircleTransformation;
import com.syratix.commonlib.utils.CheckUtil;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;

public class WeMediaArticleActivity extends NormalDetailActivity implements View.OnClickListener {

    /**
     * Both subscribe buttons use this activity as their click listener and are updated together by
     * updateSubscribeButtons.
     */
    Button headSubscribeButton;
    Button toolbarSubscribeButton;
    View headerView;
    /**
     * Subscription repository, kept separate from the inherited article presenter.
     */
    WeMediaContract.WeMediaRepository presenter2;
    View titleView;
    /**
     * Set by showAuthorInfo; until then, onResume skips the lookup. onClick and onResume both
     * parse it as a long, so it must hold a decimal number.
     */
    private String mediaId;
    private String avatarUrl;

    @Override
    protected ArticleDetailContract.ArticlePresenter createPresenter(String articleId) {
        return new ArticleDetailPresenter(this, this, articleId, 2);
    }

    @Override
    public void initViews() {
        // Assigned before the parent setup runs, so it already exists for any callback that setup
        // triggers.
        presenter2 = new WeMediaRemoteSource();
        super.initViews();
    }

    @Override
    public void showAuthorInfo(String articleTitle, String avatar, String name, final String id, boolean hasSubscribed, String summary, String src) {
        // Inflated against mRv without attaching, so the layout params suit the list. The view is
        // then added as the adapter's header row, at position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_we_media_article_detail_head, mRv, false);
        adapter.addHeaderView(headerView);
        TextView mTvTitle = ((TextView) headerView.findViewById(R.id.tv_article_title));
        TextView mTvAuthor = ((TextView) headerView.findViewById(R.id.tv_author));
        TextView mTvTime = ((TextView) headerView.findViewById(R.id.tv_time));
        ImageView mIvMediaAvatar = ((ImageView) headerView.findViewById(R.id.iv_media));

        headSubscribeButton = (Button) headerView.findViewById(R.id.btn_subscribe);
        LinearLayout weMediaLayout = (LinearLayout) headerView.findViewById(R.id.ll_we_media);
        mTvTitle.setText(articleTitle);
        mTvAuthor.setText(name);
        mTvTime.setText(src);
        Glide.with(this).load(avatar).placeholder(R.drawable.ic_default_login_avatar).bitmapTransform(new Transformation[]{new CropCircleTransformation(getApplicationContext())}).into(mIvMediaAvatar);

        // 标题view
        titleView = LayoutInflater.from(this).inflate(R.layout.layout_we_media_title_view, mToolbar, false);
        ImageView title_mediaAvatar = (ImageView) titleView.findViewById(R.id.iv_title_media);
        TextView title_mediaTitle = (TextView) titleView.findViewById(R.id.tv_title_author);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Passed as a string extra, because SubscriptionDetailActivity reads it with
                // getStringExtra.
                intent.putExtra(SubscriptionDetailActivity.authorIdKey, id);
                CommonUtil.jump(intent, WeMediaArticleActivity.this, SubscriptionDetailActivity.class);
            }
        });
        Glide.with(this).load(avatar).placeholder(R.drawable.ic_default_login_avatar).bitmapTransform(new Transformation[]{new CropCircleTransformation(getApplicationContext())}).into(title_mediaAvatar);
        title_mediaTitle.setText(name);

        // 监听列表滑动
        listenForHeaderScroll();

        weMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(SubscriptionDetailActivity.authorIdKey, id);
                CommonUtil.jump(intent, WeMediaArticleActivity.this, SubscriptionDetailActivity.class);
            }
        });
        headSubscribeButton.setOnClickListener(this);
        // updateSubscribeButtons also touches toolbarSubscribeButton, which exists only after the
        // toolbar has built the subscribe menu's view.
        updateSubscribeButtons(hasSubscribed);
        // Stored for onClick and onResume, which use them to subscribe and to re-check the
        // subscription.
        mediaId = id;
        avatarUrl = avatar;
    }

    private void listenForHeaderScroll() {
        if (headerView == null){
            return;
        }
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Position 0 is the header row. A first visible position of 1 or more means the
                // header has scrolled off, so the toolbar shows the author and its button instead.
                int position = ((LinearLayoutManager) mRv.getLayoutManager()).findFirstVisibleItemPosition();
                if (position >= 1) {
                    showTitleView();
                } else {
                    hideTitleView();
                }
            }
        });
    }

    private void showTitleView() {
        mToolbar.setCustomTitleView(titleView);
        toolbarSubscribeButton.setVisibility(View.VISIBLE);
    }

    private void hideTitleView() {
        mToolbar.a();
        toolbarSubscribeButton.setVisibility(View.GONE);
    }

    @Override
    public void showArticleInfo(String from, String articleTitle, String summary, String category, String text) {
    }

    @Override
    protected void initToolbar() {
        // Menu id 1 is the more menu, matched in the click listener below.
        CommonToolbar.ImageMenu shareMenu = new CommonToolbar.ImageMenu(1, R.drawable.selector_menu_more);

        CommonToolbar.Menu subscribeMenu = new CommonToolbar.Menu() {
                    @Override
                    public View a(Context context) {
                        View view = LayoutInflater.from(context).inflate(R.layout.layout_subscription, mToolbar, false);
                        toolbarSubscribeButton = (Button) view.findViewById(R.id.btn_subscribe);
                        toolbarSubscribeButton.setOnClickListener(WeMediaArticleActivity.this);
                        // Hidden until the header row scrolls out of view.
                        toolbarSubscribeButton.setVisibility(View.GONE);
                        return view;
                    }

                    @Override
                    public int b() {
                        return 2;
                    }
                };
        ArrayList<CommonToolbar.Menu> menus = new ArrayList<>();
        menus.add(subscribeMenu);
        menus.add(shareMenu);

        // 设置右边menu
        mToolbar.setRightMenu(menus);

        // top栏点击事件
        mToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int menuId, View parent) {
                // Only the more menu is handled here; the subscribe menu's button has its own
                // click listener.
                if (menuId == 1) {
                    presenter.showMoreMenu(WeMediaArticleActivity.this);
                }
            }
        });
        // Data loading starts only after the right-hand menus have been handed to the toolbar.
        presenter.refreshData();
    }


    @Override
    public void onClick(View v) {
        // 订阅媒体号
        if (AccountManager.isLoggedIn()) {  // 已经登录
            // The id is passed both parsed as a long and as the original string. Both buttons
            // switch to subscribed as soon as the call returns, without waiting for a result.
            presenter2.reportMedia(Long.parseLong(mediaId), AccountManager.getCurrentUser().getUid(), mediaId, avatarUrl);
            updateSubscribeButtons(true);       // top,head按钮
            ToastUtil.showCustomer(this, R.layout.toast_customer_favour, R.id.tv_msg, "订阅成功");
        } else {
            // 未登录
            CommonUtil.jump(this, LoginActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 是否关注
        if (!CheckUtil.isNull(mediaId)) {
            // Runs the lookup on an io thread and applies the result on the main thread. A null
            // publisher means not subscribed, so returning from login or from the author page
            // shows the stored state.
            presenter2.fetchPublisher(Long.parseLong(mediaId))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<WeMediaPublisher>() {
                        @Override
                        public void call(WeMediaPublisher weMediaPublisher) {
                            if (weMediaPublisher == null) {
                                updateSubscribeButtons(false);
                            } else {
                                updateSubscribeButtons(true);
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // 查询失败时保持按钮当前状态
                        }
                    });
        }
    }

    /**
     * 更新订阅按钮状态
     */
    private void updateSubscribeButtons(boolean hasSubscribed) {
        // Once subscribed, both buttons are disabled, so this screen offers no way to unsubscribe.
        if (hasSubscribed) {
            headSubscribeButton.setEnabled(false);
            headSubscribeButton.setText("已订阅");

            toolbarSubscribeButton.setEnabled(false);
            toolbarSubscribeButton.setText("已订阅");
        } else {
            headSubscribeButton.setEnabled(true);
            headSubscribeButton.setText("+ 订阅");

            toolbarSubscribeButton.setEnabled(true);
            toolbarSubscribeButton.setText("+ 订阅");
        }
    }
}
