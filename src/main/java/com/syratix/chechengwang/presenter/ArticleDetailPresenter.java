/*
 * Drives an article detail screen for two kinds of article, chosen by type: 2 loads a we-media
 * article plus its publisher, and any other value loads a normal article. Both paths pass the
 * response through attachUserState, which adds clickable keyword spans, read marks on related
 * items and the favour flag. The result then goes to applyArticleDetail, which fills the view,
 * records history and starts loading the first comment page. That detail load fills imageUrls and
 * shareInfo, which openPictureViewer and showMoreMenu read later, so loadDetail is expected to run
 * first. Posting a comment or a reply reloads the comments from page one and scrolls to them.
 */
package com.syratix.chechengwang.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.bean.DetailContent;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.User;
import com.syratix.chechengwang.bean.UserArticleFavour;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.response.ArticleCommentResp;
import com.syratix.chechengwang.bean.response.ArticleDetailResp;
import com.syratix.chechengwang.bean.response.DetailResp;
import com.syratix.chechengwang.bean.response.WeMediaDetailResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.cache.TrafficModeUtil;
import com.syratix.chechengwang.contract.ArticleDetailContract;
import com.syratix.chechengwang.contract.FavourContract;
import com.syratix.chechengwang.contract.WeMediaContract;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.ArticleCommentLoader;
import com.syratix.chechengwang.favour.ArticleDetailModel;
import com.syratix.chechengwang.favour.FavourRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.favour.WeMediaRemoteSource;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.chechengwang.thirdpartlib.share.ShareInfo;
import com.syratix.chechengwang.view.activity.PictureDetailActivity;
import com.syratix.chechengwang.view.dialog.ArticleMoreAlertView;
import com.syratix.commonlib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ArticleDetailPresenter extends BasePresenter implements ArticleDetailContract.ArticlePresenter {
    /**
     * Parsed with Long.parseLong for favour lookups, so it must hold a numeric id or those calls
     * throw NumberFormatException.
     */
    String articleId;
    ArticleDetailContract.ArticleView view;
    ArticleDetailModel articleModel;
    Context context;
    /**
     * 2 selects the we-media path in loadDetail and sends "2" as the comment kind; every other
     * value is handled as a normal article and sends "1".
     */
    int type;
    FavourContract.FavourPresenter favourModel;
    WeMediaContract.WeMediaRepository publisherModel;
    UserHistoryManager readLogModel;
    ArticleCommentLoader commentModel;
    ArticleMoreAlertView moreMenu;
    ShareInfo shareInfo;
    NormalItem normalItem;
    /**
     * Taken from the loaded detail, then overwritten by each refreshData result.
     */
    boolean isFavour;
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Page of the next comment request; loadComments resets it to 1 and moves it forward after
     * each successful page.
     */
    private int commentPage = 1;

    public ArticleDetailPresenter(Context context, ArticleDetailContract.ArticleView view, String articleId, int type) {
        this.view = view;
        this.articleModel = new ArticleDetailModel();
        this.articleId = articleId;
        this.context = context;
        this.type = type;
        this.favourModel = new FavourRepository();
        this.publisherModel = new WeMediaRemoteSource();
        this.readLogModel = new UserHistoryManager();
        this.commentModel = new ArticleCommentLoader();
    }

    /**
     * Builds the compact list entry that is saved to history and to the read log; showType is
     * always 1 and artType is the presenter's type.
     */
    private NormalItem buildNormalItem(ArticleDetailResp detailResp, int artType) {
        NormalItem item = new NormalItem();
        item.setId(detailResp.getId());
        item.setThumb(detailResp.getThumb());
        item.setInputTime(detailResp.getInputtime());
        item.setViewTimes(detailResp.getViewTimes());
        item.setTitle(detailResp.getTitle());
        item.setArtType(artType);
        item.setShowType(1);
        return item;
    }

    /**
     * Only the first block of type "p" is considered, so if it is empty the default is returned
     * even when a later paragraph has text. For blocks [img, p "", p "Hi"] the result is the
     * default, and an empty list also gives the default.
     */
    private String getFirstParagraphOr(ArrayList<DetailContent> contents, String defaultStr) {
        String value = null;
        Iterator<DetailContent> iterator = contents.iterator();
        while (iterator.hasNext()) {
            DetailContent content = iterator.next();
            if (content.getType().equals("p")) {
                value = content.getValue();
                break;
            }
        }
        if (!TextUtils.isEmpty(value))
            return value;
        return defaultStr;
    }

    /**
     * Links only the first occurrence of key: for content "A car B car" and key "car" the single
     * span runs from start 2 to end 5. An absent key gives an empty list, not null.
     */
    private ArrayList<DetailContent.ClickableText> buildClickableText(String content, String key, String articleId) {
        ArrayList<DetailContent.ClickableText> texts = new ArrayList<>();
        if (content.indexOf(key) != -1) {
            int start = content.indexOf(key);
            texts.add(new DetailContent.ClickableText(start, start + key.length(), key, articleId));
        }
        return texts;
    }

    /**
     * Same enrichment as loadArticleDetail, applied to the we-media endpoint.
     */
    private Observable<BaseModel<WeMediaDetailResp>> loadWeMediaDetail(String id, int trafficMode) {
        return attachUserState(articleModel.getWeMediaDetail(id, trafficMode));
    }

    /**
     * Keys already marked found are skipped and each matched key is marked found. The same key
     * list is passed for every block of one article, so a keyword becomes clickable only in the
     * first block where it appears.
     */
    private ArrayList<DetailContent.ClickableText> collectClickableTexts(String str, ArrayList<ArticleDetailResp.MatchKey> keys) {
        ArrayList<DetailContent.ClickableText> texts = new ArrayList<>();
        for (ArticleDetailResp.MatchKey key : keys) {
            if (key.isFind()) {
                continue;
            }
            ArrayList<DetailContent.ClickableText> clickableTexts = buildClickableText(str, key.getStr(), key.getId());
            if (clickableTexts == null || clickableTexts.size() <= 0) {
                continue;
            }
            texts.addAll(clickableTexts);
            key.setFind(true);
        }
        return texts;
    }

    /**
     * Sets the clickable texts, the read state of related articles and the favour state.
     */
    private <T extends ArticleDetailResp> Observable<BaseModel<T>> attachUserState(Observable<BaseModel<T>> observable) {
        // Both side sources are created here, and Long.parseLong runs now, so a non-numeric
        // articleId throws before anything is subscribed.
        Observable<List<UserArticleItemLog>> logs = readLogModel.loadArticleItemLogs();
        Observable<UserArticleFavour> favourSource = favourModel.queryArticleFavour(Long.parseLong(articleId));
        //loading keywords
        return observable.map(new Func1<BaseModel<T>, BaseModel<T>>() {
            @Override
            public BaseModel<T> call(BaseModel<T> tBaseModel) {
                ArticleDetailResp data = tBaseModel.data;
                // Spans are added only to "p" and "strong" blocks, and only when the response has
                // at least one match key.
                if (data != null && data.getContent() != null && data.getMatch() != null && data.getMatch().size() > 0) {
                    for (DetailContent content : data.getContent()) {
                        if (!content.getType().equals("p") && !content.getType().equals("strong")) {
                            continue;
                        }
                        content.setClickableTexts(collectClickableTexts(content.getValue(), data.getMatch()));
                    }
                }
                return tBaseModel;
            }
        }).zipWith(logs, new Func2<BaseModel<T>, List<UserArticleItemLog>, BaseModel<T>>() {
            @Override
            public BaseModel<T> call(BaseModel<T> tBaseModel, List<UserArticleItemLog> userArticleItemLogs) {
                if (tBaseModel.data != null && tBaseModel.data.getArticleList() != null
                        && userArticleItemLogs != null) {
                    for (NormalItem item : tBaseModel.data.getArticleList()) {
                        for (UserArticleItemLog log : userArticleItemLogs) {
                            // Related item ids are strings while log ids are numeric, hence the
                            // String.valueOf comparison; the first matching log is enough to mark
                            // the item.
                            if (item.getId().equals(String.valueOf(log.getId()))) {
                                item.setHaveRead(true);
                                break;
                            }
                        }
                    }
                }
                return tBaseModel;
            }
        }).zipWith(favourSource, new Func2<BaseModel<T>, UserArticleFavour, BaseModel<T>>() {
            @Override
            public BaseModel<T> call(BaseModel<T> tBaseModel, UserArticleFavour userArticleFavour) {
                // A non-null favour record sets the flag, while a null record leaves whatever
                // value the response already carried.
                if (tBaseModel.data != null) {
                    if (userArticleFavour != null) {
                        tBaseModel.data.setFavour(true);
                    }
                }
                return tBaseModel;
            }
        });
    }

    /**
     * This builds shareInfo and imageUrls. Both keep their earlier values, null and empty, until
     * the first detail arrives, and showMoreMenu and openPictureViewer read them.
     */
    private void applyArticleDetail(ArticleDetailResp data) {
        view.showContentBlocks(data.getContent());
        imageUrls = extractImages(data.getContent());
        shareInfo = new ShareInfo();
        shareInfo.setTitle(data.getTitle());
        shareInfo.setImageUrl(data.getThumb());
        shareInfo.setUrl(data.getArticleUrl());
        shareInfo.setDescription(getFirstParagraphOr(data.getContent(), data.getTitle()));
        isFavour = data.isFavour();
        view.hideLoading();
        // History and the read log are written on every successful load, including repeated loads
        // of the same article.
        normalItem = buildNormalItem(data, type);
        UserHistoryManager.saveArticleHistory(normalItem);
        UserHistoryManager.saveArticleItemLog(normalItem);
        /**
         * load comments
         */
        loadComments(false);
    }

    /**
     * Always requests page 1, so it also serves as a fresh reload after posting or replying;
     * scrollAfterLoad is true only for those reloads.
     */
    private void loadComments(final boolean scrollAfterLoad) {
        commentPage = 1;
        addSubscription(commentModel.getComments(articleId, commentPage)
                .compose(RxHelper.<ArticleCommentResp>handleResult())
                .subscribe(new RxSubscribe<ArticleCommentResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void _onNext(ArticleCommentResp resp) {
                        if (resp != null) {
                            // hasMore is computed before the increment: totalPage 3 with
                            // commentPage 1 gives true, and commentPage then becomes 2.
                            boolean hasMore = resp.getTotalPage() > commentPage;
                            view.showComments(resp.getList(), hasMore);
                            view.setPraiseCount(resp.getCount());
                            if (scrollAfterLoad)
                                view.scrollToComments();
                            commentPage++;
                        }
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                }));
    }

    private Observable<BaseModel<DetailResp>> loadArticleDetail(String id, int trafficMode) {
        return attachUserState(articleModel.getArticleDetail(id, trafficMode));
    }

    /**
     * Keeps the order of the blocks, so positions here match the order of images in the article,
     * which openPictureViewer uses for the start index.
     */
    ArrayList<String> extractImages(ArrayList<DetailContent> contents) {
        ArrayList<String> images = new ArrayList<>();
        for (DetailContent content : contents) {
            if (content.getType().equals("img")) {
                images.add(content.getValue());
            }
        }
        return images;
    }

    @Override
    public void openPictureViewer(Context context, String url) {
        // Starts at the last position whose URL equals url and falls back to 0 with no match; for
        // the list [a, b, a] and url a the index is 2.
        int index = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            if (url.equals(imageUrls.get(i))) {
                index = i;
            }
        }
        Intent intent = new Intent(context, PictureDetailActivity.class);
        // The whole list is passed so the viewer can page through every image of the article.
        intent.putExtra("imgs", imageUrls);
        intent.putExtra("init_pos", index);
        context.startActivity(intent);
    }

    @Override
    public void showMoreMenu(AppCompatActivity activity) {
        // The menu is rebuilt on each call with the current share data and the stored text size;
        // shareInfo is still null if no detail has loaded yet.
        int textSize = CacheHelper.getArticleTextSize();
        moreMenu = new ArticleMoreAlertView();
        moreMenu.setShareData(shareInfo, textSize);
        moreMenu.show(activity.getSupportFragmentManager(), "more");
        moreMenu.setCancelable(true);
        moreMenu.setListener(new ArticleMoreAlertView.OnMoreActionListener() {
            @Override
            public void onTrafficSaveChanged() {
                // Reads the mode at callback time and shows one of two fixed messages, one for on
                // and one for off.
                boolean mode = TrafficModeUtil.isTrafficSaveMode();
                String msg = "";
                if (mode)
                    msg = "已开启省流量模式";
                else
                    msg = "已关闭省流量模式";
                ToastUtil.showCustomer(context, R.layout.toast_default, R.id.tv_msg, msg);
            }

            @Override
            public void onTextSizeChanged(int value) {
                view.applyTextSize(value);
            }
        });
    }

    @Override
    public void postComment(String content) {
        // Nothing happens when no user is signed in: no request is made and no message is shown.
        User user = AccountManager.getCurrentUser();
        if (user != null) {
            addSubscription(commentModel.postComment(articleId, user.getUid(),
                    content, type == 2 ? "2" : "1")
                    .compose(RxHelper.<BaseModel>handleNoDataResult())
                    .subscribe(new RxSubscribe<BaseModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        protected void _onNext(BaseModel baseModel) {
                            // On success the comment list is reloaded from page 1 and scrolled
                            // into view.
                            loadComments(true);
                        }

                        @Override
                        protected void _onError(String message) {
                            ToastUtil.showToast(context, message);
                        }
                    }));
        }
    }

    @Override
    public void replyToComment(String commentId, String content) {
        // Same flow as postComment with the target comment id added; calls made while signed out
        // do nothing.
        User user = AccountManager.getCurrentUser();
        if (user != null) {
            addSubscription(commentModel.replyComment(commentId, articleId,
                    user.getUid(), content, type == 2 ? "2" : "1")
                    .compose(RxHelper.<BaseModel>handleNoDataResult())
                    .subscribe(new RxSubscribe<BaseModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        protected void _onNext(BaseModel baseModel) {
                            loadComments(true);
                        }

                        @Override
                        protected void _onError(String message) {
                            ToastUtil.showToast(context, message);
                        }
                    }));
        }
    }

    @Override
    public void loadDetail() {
        view.showLoading();
        // The request flag is 1 in traffic-saving mode and 0 otherwise.
        int trafficMode = TrafficModeUtil.isTrafficSaveMode() ? 1 : 0;
        if (type == 2) {
            addSubscription(loadWeMediaDetail(articleId, trafficMode)
                    .compose(RxHelper.<WeMediaDetailResp>handleResult())
                    .flatMap(new Func1<WeMediaDetailResp, Observable<PublisherDetail>>() {
                        @Override
                        public Observable<PublisherDetail> call(final WeMediaDetailResp detail) {
                            // authorId is parsed with Long.valueOf, so a non-numeric author id
                            // fails the stream instead of showing the article.
                            return publisherModel.fetchPublisher(Long.valueOf(detail.getAuthorId()))
                                    .map(new Func1<WeMediaPublisher, PublisherDetail>() {
                                        @Override
                                        public PublisherDetail call(WeMediaPublisher publisher) {
                                            PublisherDetail publisherDetail = new PublisherDetail();
                                            // Any non-null publisher result marks the detail as
                                            // subscribed; the detail is passed on either way.
                                            if (detail != null && publisher != null) {
                                                detail.setSubscribe(true);
                                            }
                                            publisherDetail.detail = detail;
                                            publisherDetail.publisher = publisher;
                                            return publisherDetail;
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscribe<PublisherDetail>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        protected void _onNext(PublisherDetail publisherDetail) {
                            WeMediaDetailResp detail = publisherDetail.detail;
                            view.showAuthorInfo(detail.getTitle(), detail.getAuthorPic(),
                                    detail.getAuthorName(), detail.getAuthorId(), detail.isSubscribe(),
                                    detail.getViewTimes(), detail.getInputtime());
                            // Author info is shown before the shared detail handling, and related
                            // items after it.
                            applyArticleDetail(detail);
                            view.showRelativeItems(detail.getArticleList(), detail.getRelatetypes());
                        }

                        @Override
                        protected void _onError(String message) {
                            view.showError(message);
                        }
                    }));
        } else {
            //article
            addSubscription(loadArticleDetail(articleId, trafficMode)
                    .compose(RxHelper.<DetailResp>handleResult())
                    .subscribe(new RxSubscribe<DetailResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        protected void _onNext(DetailResp dataDetailResp) {
                            view.showArticleInfo(dataDetailResp.getTitle(),
                                    dataDetailResp.getSource(), dataDetailResp.getAuther(),
                                    dataDetailResp.getViewTimes(), dataDetailResp.getInputtime());
                            // Normal articles show source and author info first, then the shared
                            // detail, then related items.
                            applyArticleDetail(dataDetailResp);
                            view.showMoreRelatedItems(dataDetailResp.getArticleList(), dataDetailResp.getRelatetypes());
                        }

                        @Override
                        protected void _onError(String message) {
                            view.showError(message);
                        }
                    }));
        }

    }

    @Override
    public boolean canGoBack() {
        // Returns false after closing a visible menu, so that back press only closes the menu.
        if (moreMenu != null && moreMenu.isVisible()) {
            moreMenu.dismiss();
            return false;
        }
        return true;
    }

    @Override
    public void refreshData() {
        /**
         * 头部不刷新,只更新收藏状态
         */

        addSubscription(favourModel.queryArticleFavour(Long.parseLong(articleId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserArticleFavour>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(UserArticleFavour userArticleFavour) {
                        // isFavour and the refreshing flag sent to the view both follow whether a
                        // favour record exists.
                        if (userArticleFavour != null) {
                            isFavour = true;
                            view.setRefreshing(true);
                        } else {
                            view.setRefreshing(false);
                            isFavour = false;
                        }
                    }
                }));
    }

    /**
     * Pairs the we-media detail with its publisher so that both travel through the stream as one
     * value.
     */
    private static class PublisherDetail {
        public WeMediaPublisher publisher;
        public WeMediaDetailResp detail;
    }
}
