/*
 * Shows one article in a single RecyclerView: a header with title, source, author, view count and
 * time, the content blocks, related items, and a footer with the comment list. initView builds the
 * list, gets the presenter from createPresenter, starts loadDetail, then sets up the toolbar and
 * the popup. The presenter fills the screen through showArticleInfo, showContentBlocks,
 * showRelativeItems, showMoreRelatedItems, showComments and applyTextSize. Comment text comes back
 * from TextInputAlertView through onSend, which posts a new comment or a reply. A floating up
 * arrow appears once the list is scrolled past its first few rows and jumps back to the top.
 */
package com.syratix.chechengwang.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jeffrey.commontoolbar.CommonToolbar;
import com.syratix.chechengwang.MainActivity;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseActivity;
import com.syratix.chechengwang.bean.ArticleComment;
import com.syratix.chechengwang.bean.ArticleDetailBottomInfo;
import com.syratix.chechengwang.bean.ArticleDetailItem;
import com.syratix.chechengwang.bean.DetailContent;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.response.ArticleDetailResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.contract.ArticleDetailContract;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.presenter.ArticleDetailPresenter;
import com.syratix.chechengwang.view.adapter.ArticleCommentAdapter;
import com.syratix.chechengwang.view.adapter.ArticleDetailAdapter;
import com.syratix.chechengwang.view.dialog.TextInputAlertView;
import com.syratix.chechengwang.widget.popup.PopupConfig;
import com.syratix.chechengwang.widget.popup.PopupDialog;
import com.syratix.chechengwang.widget.popup.PopupFactory;
import com.syratix.chechengwang.widget.popup.animation.PopupAnimation;
import com.syratix.commonlib.headersrecyclerview.StickyRecyclerHeadersDecoration;
import com.syratix.commonlib.utils.CommonUtil;
import com.syratix.commonlib.utils.ToastUtil;
import com.syratix.commonlib.view.divider.DividerHelper;

import java.util.ArrayList;

public class NormalDetailActivity extends BaseActivity implements ArticleDetailContract.ArticleView,
        TextInputAlertView.OnSendListener {

    @Bind(R.id.toolbar)
    CommonToolbar mToolbar;
    @Bind(R.id.rv)
    RecyclerView mRv;
    @Bind(R.id.iv_up)
    ImageView ivUp;
    @Bind(R.id.ll_progress)
    RelativeLayout llProgress;

    /**
     * Holds header, content, related and footer rows; its text size starts from CacheHelper and
     * changes through applyTextSize.
     */
    ArticleDetailAdapter adapter;
    ArticleDetailContract.ArticlePresenter presenter;

    /**
     * Read from the "first_show_comment" extra; when true, the first showComments call scrolls to
     * the comments and then clears it, so later comment reloads keep the scroll position.
     */
    private boolean firstShowComment = false;
    /**
     * Built in initActionPopup and dismissed in onDestroy.
     */
    private PopupDialog actionPopup;
    /**
     * Created lazily together with the comment footer in the first showComments call; null before
     * that.
     */
    private ArticleCommentAdapter commentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_detail);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // NewsActivity passes the article id under this same "id" key.
        String articleId = intent.getStringExtra("id");
        firstShowComment = intent.getBooleanExtra("first_show_comment", false);


        mRv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ArticleDetailAdapter(null, CacheHelper.getArticleTextSize(), this);
        adapter.setClickListener(new CarSeriesClickListener() {
            @Override
            public void onCarSeriesClick(String name, String id) {
                // A tapped car series opens CarSeriesActivity with its id; the name argument is
                // not used here.
                Intent intent = new Intent(NormalDetailActivity.this, CarSeriesActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        mRv.setAdapter(adapter);
        mRv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This adapter is the listener's parameter, which shadows the field. Only item
                // type 2 reacts, opening the picture viewer at getItem().getValue().
                ArticleDetailItem detailItem = (ArticleDetailItem) adapter.getData().get(position);

                if (detailItem != null) {
                    if (detailItem.getItemType() == 2) {
                        presenter.openPictureViewer(NormalDetailActivity.this, detailItem.getItem().getValue());
                    }
                }
            }
        });
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
                // The arrow shows once the first visible row is past index 6, e.g. row 7 at the
                // top shows it and row 6 hides it.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    ivUp.setVisibility(View.VISIBLE);
                } else {
                    ivUp.setVisibility(View.GONE);
                }
            }
        });
        // Sticky section headers are drawn from the same adapter that holds the article rows.
        StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        mRv.addItemDecoration(headersDecoration);
        ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

        // The presenter must exist before setDetailListener and before initToolbar, which calls
        // presenter.refreshData().
        presenter = createPresenter(articleId);
        presenter.loadDetail();
        adapter.setDetailListener(presenter);
        // Load-more is off for this list, which scrollToLastItem relies on when picking the footer
        // position.
        adapter.setEnableLoadMore(false);

        initToolbar();
        initActionPopup();
    }

    protected ArticleDetailContract.ArticlePresenter createPresenter(String artId) {
        // Protected, so a subclass can supply a different presenter for the same article id.
        return new ArticleDetailPresenter(this, this, artId, 1);
    }

    @Override
    public void showLoading() {
        // Loading and the list swap visibility, so only one of them shows at a time.
        llProgress.setVisibility(View.VISIBLE);
        mRv.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        llProgress.setVisibility(View.GONE);
        mRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returning activity, whatever requestCode and resultCode are, and refreshes
        // only while a user is logged in.
        if (AccountManager.isLoggedIn()) {
            presenter.refreshData();
        }
    }

    @Override
    public void onSend(String content, String commentId) {
        // A null or empty comment id means a new top-level comment; any other id makes the text a
        // reply to that comment.
        if (TextUtils.isEmpty(commentId)) {
            presenter.postComment(content);
        } else {
            presenter.replyToComment(commentId, content);
        }
    }

    @Override
    public void showArticleInfo(String title, String source, String authorName, String viewCount, String publishTime) {
        // Inflated against mRv without attaching, then added as an adapter header above the
        // content rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_article_detail_head, mRv, false);
        adapter.addHeaderView(headView);

        TextView tvTitle = (TextView) headView.findViewById(R.id.tv_article_title);
        TextView tvSource = (TextView) headView.findViewById(R.id.tv_source);
        TextView tvAuthor = (TextView) headView.findViewById(R.id.tv_author);
        TextView tvViewTimes = (TextView) headView.findViewById(R.id.tv_view_times);
        TextView tvPublishTime = (TextView) headView.findViewById(R.id.tv_time);

        tvTitle.setText(title);
        tvSource.setText(source);
        tvAuthor.setText(authorName);
        tvViewTimes.setText(viewCount);
        tvPublishTime.setText(publishTime);
    }

    @Override
    public void showAuthorInfo(String authorId, String avatar, String name, String intro, boolean isFollowed, String coverImage, String authName) {

    }

    @Override
    public void setPraiseCount(int count) {

    }

    @Override
    public void applyTextSize(int textSize) {
        adapter.setTextSize(textSize);
        // A full rebind follows passing the size to setTextSize().
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContentBlocks(ArrayList<DetailContent> simpleArticleItemInfos) {
        // One detail item per content block, in the same order; setNewData replaces any rows shown
        // before.
        ArrayList<ArticleDetailItem> detailItems = new ArrayList<>();

        for (DetailContent content : simpleArticleItemInfos) {
            ArticleDetailItem detailItem = new ArticleDetailItem(content);
            detailItems.add(detailItem);
        }

        adapter.setNewData(detailItems);
    }

    @Override
    public void showRelativeItems(ArrayList<NormalItem> relatives, ArrayList<ArticleDetailResp.RelativeCarSeries> carSeries) {
        // Type 0 marks the related-items block and type 1 in showMoreRelatedItems marks the
        // extended block; both are appended after the content.
        ArticleDetailBottomInfo bottomInfo = new ArticleDetailBottomInfo();
        bottomInfo.setType(0);
        bottomInfo.setRelativeCarSeries(carSeries);
        bottomInfo.setRelativeList(relatives);

        ArticleDetailItem detailItem = new ArticleDetailItem(bottomInfo);
        adapter.addData(detailItem);
    }

    @Override
    public void showMoreRelatedItems(ArrayList<NormalItem> simpleArticleItemInfos, ArrayList<ArticleDetailResp.RelativeCarSeries> carSeries) {
        ArticleDetailBottomInfo bottomInfo = new ArticleDetailBottomInfo();
        bottomInfo.setType(1);
        bottomInfo.setRelativeCarSeries(carSeries);
        bottomInfo.setRelativeList(simpleArticleItemInfos);

        ArticleDetailItem detailItem = new ArticleDetailItem(bottomInfo);
        adapter.addData(detailItem);
    }

    @Override
    public void showComments(ArrayList<ArticleComment> commentInfos, boolean hasMore) {
        // The footer and its nested comment list are built once; later calls only swap the comment
        // data.
        if (commentAdapter == null) {
            View footer = LayoutInflater.from(this).inflate(R.layout.layout_article_detail_comment, mRv, false);
            // Looked up by the tag "commentRecycler", which scrollToLastItem also uses to find the
            // comment list.
            RecyclerView commentList = (RecyclerView) footer.findViewWithTag("commentRecycler");
            commentList.setLayoutManager(new LinearLayoutManager(this));
            commentList.setAdapter(commentAdapter = new ArticleCommentAdapter(null));
            commentList.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                }

                @Override
                public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                    ArticleComment comment = commentAdapter.getItem(position);
                    // The reply icon opens the input with the comment's id; any other child click
                    // opens the message history with article id, comment id and the user id, which
                    // is null when logged out.
                    if (view.getId() == R.id.iv_reply) {
                        showCommentInput(comment.getId(), String.format("回复 %s 的评论", comment.getUsername()));
                    } else {
                        Intent intent = new Intent(NormalDetailActivity.this, MessageHistoryActivity.class);
                        intent.putExtra("ARTICLE_id", comment.getAid());
                        intent.putExtra("comment_id", comment.getId());
                        intent.putExtra("user_id", AccountManager.isLoggedIn() ? AccountManager.getCurrentUser().getUid() : null);
                        startActivity(intent);
                    }
                }
            });
            footer.findViewById(R.id.tv_write_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentInput(null, "说点什么吧");
                }
            });
            adapter.addFooterView(footer);
        }
        commentAdapter.setNewData(commentInfos);
        if (firstShowComment) {
            firstShowComment = false;
            scrollToLastItem();
        }
    }

    /**
     * Opens the comment input for a new comment (no comment id) or a reply; onSend gets the text.
     */
    private void showCommentInput(String commentId, String hint) {
        // Logged-out users are sent to the login screen and no input is shown.
        if (!AccountManager.isLoggedIn()) {
            CommonUtil.jump(this, LoginActivity.class);
            return;
        }
        TextInputAlertView inputView = TextInputAlertView.newInstance(commentId, hint);
        inputView.setListener(this);
        inputView.show(getSupportFragmentManager(), "inputView");
    }

    @Override
    public void scrollToComments() {
        scrollToLastItem();
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
    }

    private void scrollToLastItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRv.getLayoutManager();

        // When the footer holds the comment list, the target is the footer row: itemCount − 2 if
        // the load-more row is enabled and takes the last slot, otherwise itemCount − 1. The
        // negative offset puts that row's top 10dp above the list's top edge, e.g. −30px at
        // density 3.
        if (adapter.getFooterLayout() != null) {
            View view = adapter.getFooterLayout().findViewWithTag("commentRecycler");
            if (view != null) {
                // Keep the comment list 10dp below the top edge
                boolean hasHeader = adapter.isLoadMoreEnable();
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - (hasHeader ? 2 : 1),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) * -1);
            } else {
                // Without a comment list the last row is scrolled to with a large negative offset,
                // which lands at the end of the list.
                layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, -10000);
            }
        } else {
            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, -10000);
        }
    }

    @Override
    public void onBackPressed() {
        // When canGoBack is false the back press is consumed and the screen stays.
        if (presenter.canGoBack()) {
            // As the task's only activity, the screen opens MainActivity before finishing, so back
            // leads into the app rather than out of it.
            if (isTaskRoot()) {
                CommonUtil.jump(this, MainActivity.class);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null checks cover a destroy that happens before initView has created these.
        if (presenter != null) {
            presenter.unsubscribe();
        }

        if (actionPopup != null) {
            actionPopup.dismiss();
        }
    }

    protected void initToolbar() {
        CommonToolbar.ImageMenu more = new CommonToolbar.ImageMenu(1, R.drawable.selector_menu_more);
        ArrayList<CommonToolbar.Menu> list = new ArrayList<>();
        list.add(more);
        // Menu id 1 is the only entry, and the switch below routes it to presenter.showMoreMenu.
        mToolbar.setRightMenu((list));

        mToolbar.setOnMenuClickListener(new com.jeffrey.commontoolbar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int menuId, View view) {
                switch (menuId) {
                    case 1:
                        presenter.showMoreMenu(NormalDetailActivity.this);
                        break;
                }
            }
        });

        // Runs at the end of setup, so presenter must already be assigned in initView.
        presenter.refreshData();
    }

    private void initActionPopup() {
        // The popup is cancelable and dims the screen behind it by 0.25.
        actionPopup = PopupFactory.create(this, new PopupConfig.Builder()
                .setStyle(0).setAnimation(PopupAnimation.create())
                .setCancelable(true)
                .setDimAmount(0.25f)
                .build());
    }

    /**
     * Implemented in initView to open CarSeriesActivity with the series id passed to it.
     */
    public interface CarSeriesClickListener {
        void onCarSeriesClick(String name, String carSeriesId);
    }

    /**
     * Supplies no divider above row 0 and the left-padded divider drawable for every other row,
     * loading it through ResourcesCompat on each call.
     */
    public static class LeftPaddingDivider extends DividerHelper {

        private Context context;

        public LeftPaddingDivider(Context context) {
            this.context = context;
        }

        @Override
        public Drawable getDivider(int itemPosition, RecyclerView parent) {
            if (itemPosition != 0) {
                Drawable drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_divider_normal_left_padding, null);
                return drawable;
            }

            return null;
        }
    }
}
