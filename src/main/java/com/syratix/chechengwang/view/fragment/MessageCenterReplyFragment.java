/*
 * Lists the replies the current user has received, page by page, in a RecyclerView, and lets the
 * user answer a reply or open its conversation or article. initViews creates the loader and
 * adapter, wires the row touch listener, then calls loadComments(true) for page 1; the adapter's
 * load-more callback calls loadComments(false) for later pages. pageNo is state shared by those
 * calls: a refresh resets it to 1 and each successful page increments it, so it always names the
 * next page to fetch. A successful non-empty refresh stores the newest reply id through
 * CacheHelper and clears the reply dot on the host, which is cast to MessageCenterActivity.
 */
package com.syratix.chechengwang.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syratix.chechengwang.R;
import com.syratix.chechengwang.base.BaseFragment;
import com.syratix.chechengwang.bean.ArticleComment;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.response.ArticleCommentResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.DividerUtil;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.ArticleCommentLoader;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.view.activity.MessageCenterActivity;
import com.syratix.chechengwang.view.activity.MessageHistoryActivity;
import com.syratix.chechengwang.view.activity.NormalDetailActivity;
import com.syratix.chechengwang.view.activity.WeMediaArticleActivity;
import com.syratix.chechengwang.view.adapter.ArticleCommentAdapter;
import com.syratix.chechengwang.view.dialog.TextInputAlertView;
import com.syratix.chechengwang.widget.progress.ProgressFrameLayout;
import com.syratix.commonlib.utils.ToastUtil;

public class MessageCenterReplyFragment extends BaseFragment {
    @Bind(R.id.rv) RecyclerView rv;
    @Bind(R.id.progress_layout) ProgressFrameLayout progressFrameLayout;

    /**
     * Next page number to request; starts at 1 and is incremented after every successful load,
     * refresh or load-more.
     */
    private int pageNo = 1;
    ArticleCommentAdapter commentAdapter;
    ArticleCommentLoader commentApi;

    /**
     * Shows the empty placeholder only when the adapter has no rows (null or empty list) and the
     * progress layout is still bound; if rows are already shown, a failed load leaves them in
     * place.
     */
    private void showEmptyIfNeeded(BaseQuickAdapter adapeter) {
        if ((adapeter.getData() != null && adapeter.getData().size() != 0) || progressFrameLayout == null) {
            return;
        }

        progressFrameLayout.showEmpty(R.drawable.ic_empty_msg, "没有收到任何消息");
    }

    /**
     * Posts the reply as the currently logged-in user, sending the comment's id, article id and
     * type along with the text; the outcome is only reported by a toast and the list is not
     * reloaded afterwards.
     */
    private void replyToComment(ArticleComment item, String content) {
        User user = AccountManager.getCurrentUser();

        commentApi.replyComment(item.getId(), item.getAid(), user.getUid(), content, item.getType())
                .compose(RxHelper.handleNoDataResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showToast(getActivity(), "失败：" + message);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onReplySuccess((BaseModel)o);
                    }

                    protected void onReplySuccess(BaseModel baseModel) {
                        ToastUtil.showToast(getActivity(), "回复成功");
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * refresh true requests page 1 and replaces the list; refresh false requests pageNo and
     * appends to it. Unlike replyToComment, this chain goes through bindToLifecycle, so the
     * subscription follows the fragment's lifecycle.
     */
    private void loadComments(final boolean refresh) {
        if (refresh) {
            pageNo = 1;
        }

        commentApi.getReplyList(AccountManager.getCurrentUser().getUid(), pageNo)
                .compose(bindToLifecycle())
                .compose(RxHelper.handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onError(String message) {
                        // Only a load-more request has a footer to mark as failed; a failed
                        // refresh just falls back to the empty view when there are no rows.
                        if (!refresh) {
                            commentAdapter.loadMoreFail();
                        }
                        showEmptyIfNeeded(commentAdapter);
                    }

                    @Override
                    protected void _onNext(Object o) {
                        onResult((ArticleCommentResp)o);
                    }

                    protected void onResult(ArticleCommentResp resp) {
                        if (refresh) {
                            commentAdapter.setNewData(resp.getList());
                        } else {
                            commentAdapter.addData(resp.getList());
                            commentAdapter.loadMoreComplete();
                        }
                        // Load-more stays on while pages remain: with totalPage 3 and pageNo 2, 3
                        // > 2 enables it; once page 3 has loaded, pageNo is 3 and 3 > 3 turns it
                        // off.
                        if (resp.getTotalPage() > pageNo) {
                            commentAdapter.setEnableLoadMore(true);
                        } else {
                            commentAdapter.setEnableLoadMore(false);
                        }
                        // Incremented after the check above, so it points at the page the next
                        // load-more asks for; after a refresh it becomes 2.
                        pageNo ++;

                        // Only a refresh with at least one row updates the last-seen id; the first
                        // row of page 1 is taken as the newest reply, and clearing the dot needs
                        // the host activity to be MessageCenterActivity.
                        if (refresh && resp.getList() != null && resp.getList().size() > 0) {
                            String lastId = resp.getList().get(0).getId();
                            CacheHelper.setLastReplyId(lastId);
                            ((MessageCenterActivity) getActivity()).showReplyDot(false);
                        }

                        showEmptyIfNeeded(commentAdapter);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_center_reply, container, false);
    }

    @Override
    protected void initViews() {
        commentApi = new ArticleCommentLoader();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with null data; the first loadComments(true) fills it through
        // setNewData.
        rv.setAdapter(commentAdapter = new ArticleCommentAdapter(null));
        rv.addItemDecoration(DividerUtil.createDivider(getActivity(), R.drawable.shape_divider_large_left_48_padding,
                false, false));
        rv.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                // The reply icon opens the input dialog and the thread link opens the whole
                // conversation.
                if (view.getId() == R.id.iv_reply) {
                    // The hint names the author of the tapped row.
                    String hint = String.format("回复 %s 的评论",
                            ((ArticleCommentAdapter) adapter).getData().get(position).getUsername());
                    final TextInputAlertView inputAlertView = TextInputAlertView.newInstance(null, hint);
                    inputAlertView.show(getChildFragmentManager(), "inputView");
                    // The row is read again at send time, using the position captured when the
                    // reply icon was tapped.
                    inputAlertView.setListener(new TextInputAlertView.OnSendListener() {
                        @Override
                        public void onSend(String content, String pic) {
                            //do reply
                            replyToComment(((ArticleCommentAdapter)adapter).getData().get(position),
                                    content);
                        }
                    });
                }
                // The comment-count view opens MessageHistoryActivity with the article id, comment
                // id and current user id.
                if (view.getId() == R.id.tv_comment_count) {
                    ArticleComment item = ((ArticleCommentAdapter) adapter).getData().get(position);
                    Intent intent = new Intent(getActivity(), MessageHistoryActivity.class);
                    intent.putExtra("ARTICLE_id", item.getAid());
                    intent.putExtra("comment_id", item.getId());
                    intent.putExtra("user_id", AccountManager.getCurrentUser().getUid());
                    startActivity(intent);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleComment item = (ArticleComment) ((ArticleCommentAdapter) adapter).getData().get(position);
                // Type "2" opens WeMediaArticleActivity and "1" opens NormalDetailActivity, each
                // given the article id under "id"; the intent always carries first_show_comment
                // set to true.
                String type = item.getType();//1 普通新闻 2自媒体
                Intent intent = new Intent();
                if ("2".equals(type)) {
                    intent.setClass(getActivity(), WeMediaArticleActivity.class);
                    intent.putExtra("id", item.getAid());
                }
                if ("1".equals(type)) {
                    intent.setClass(getActivity(), NormalDetailActivity.class);
                    intent.putExtra("id", item.getAid());
                }
                intent.putExtra("first_show_comment", true);
                startActivity(intent);
            }
        });

        // Requests page 1 at once; the load-more listener registered next fetches later pages
        // using pageNo.
        loadComments(true);

        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadComments(false);
            }
        });
    }

}
