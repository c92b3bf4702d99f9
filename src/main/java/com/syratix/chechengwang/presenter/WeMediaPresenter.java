/*
 * Presents one author's article feed. searchWeMedia loads the first page together with the
 * author's subscription state and the user's read history, and followAuthor appends later pages.
 * Requests go through the remote source held in model, and read history comes from a
 * UserHistoryManager. The page field holds the last page shown and is shared between the two
 * loaders. loadAuthor and shareMedia issue calls on the same source without reporting back, while
 * the loaders hand results and errors to the view.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.WeMediaContract;
import com.syratix.chechengwang.bean.Author;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.bean.WeMedia;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.request.WeMediaReq;
import com.syratix.chechengwang.bean.response.WeMediaOfAuthorResp;
import com.syratix.chechengwang.favour.AccountManager;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.favour.WeMediaRemoteSource;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;

public class WeMediaPresenter extends BasePresenter implements WeMediaContract.WeMediaPresenter{

    /**
     * Last page loaded; searchWeMedia resets it to 1 and followAuthor moves it forward only when a
     * page returns articles.
     */
    private int page = 1;
    private WeMediaContract.WeMediaView view;
    private WeMediaContract.WeMediaRepository model;
    private UserHistoryManager schedulers;

    public WeMediaPresenter(WeMediaContract.WeMediaView view) {
        this.view = view;
        this.model = new WeMediaRemoteSource();
        this.schedulers = new UserHistoryManager();
    }

    @Override public void loadAuthor(Author author) {
        String uid = AccountManager.getCurrentUser().getUid();
        // The author id must be numeric, since Long.parseLong throws NumberFormatException
        // otherwise.
        model.reportMedia(Long.parseLong(author.getId()), uid, author.getName(), author.getImgurl());
    }

    @Override
    public void searchWeMedia(final String id) {

        final WeMediaReq req = new WeMediaReq(id, 1);

        Observable<List<UserArticleItemLog>> articleLogs = schedulers.loadArticleItemLogs();

        Observable<BaseModel<WeMediaOfAuthorResp>> authorMedias = model.fetchAuthorMedias(req);
        Observable<WeMediaPublisher> followStates = model.fetchPublisher(Long.valueOf(id));

        // zip emits only after both the article request and the publisher lookup have emitted, and
        // an error from either fails the whole chain, which lands in _onError.
        addSubscription(
                Observable.zip(authorMedias, followStates, new Func2<BaseModel<WeMediaOfAuthorResp>, WeMediaPublisher, BaseModel<WeMediaOfAuthorResp>>() {
                    @Override public BaseModel<WeMediaOfAuthorResp> call(BaseModel<WeMediaOfAuthorResp> model, WeMediaPublisher publisher) {
                        if (model.data != null) {
                            // A non-null publisher record is taken to mean the current user
                            // subscribes to this author.
                            model.data.getAuthor().setSubscribed(publisher != null);
                        }
                        return model;
                    }
                }).zipWith(articleLogs, new Func2<BaseModel<WeMediaOfAuthorResp>, List<UserArticleItemLog>, BaseModel<WeMediaOfAuthorResp>>() {
                    @Override public BaseModel<WeMediaOfAuthorResp> call(BaseModel<WeMediaOfAuthorResp> model, List<UserArticleItemLog> logs) {
                        // 标已读
                        if (model.data != null && model.data.getArticles() != null && logs != null) {
                            List<WeMedia> articles = model.data.getArticles();
                            // Each article is compared against every log by id, with the numeric
                            // log id turned into a string to match the article's string id; the
                            // inner break stops at the first match.
                            for (WeMedia article : articles) {
                                for (UserArticleItemLog log : logs) {
                                    if (article.getId().equals(String.valueOf(log.getId()))) {
                                        article.setHaveRead(true);
                                        break;
                                    }
                                }
                            }
                        }
                        return model;
                    }
                })
                .compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WeMediaOfAuthorResp>() {
                    @Override
                    protected void _onNext(WeMediaOfAuthorResp object) {
                        onSuccess(object);
                    }

                    @Override protected void _onError(String msg) {
                        view.showMediaError(msg);
                    }

                    @Override public void onCompleted() {

                    }

                    protected void onSuccess(WeMediaOfAuthorResp result) {
                        // page is reset only on success, so a failed reload leaves the paging
                        // position where it was.
                        page = 1;
                        view.showAuthorMedia(result);
                    }
                }));

    }

    @Override
    public void followAuthor(String authorId) {

        // Requests the page after the last one loaded: after a fresh search page is 1, so this
        // asks for page 2.
        final WeMediaReq req = new WeMediaReq(authorId, this.page + 1);
        addSubscription(model.fetchAuthorMedias(req).compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WeMediaOfAuthorResp>() {
            @Override
            protected void _onNext(WeMediaOfAuthorResp object) {
                onSuccess(object);
            }

            @Override protected void _onError(String msg) {
                view.showMediaError(msg);
            }

            @Override public void onCompleted() {

            }

            protected void onSuccess(WeMediaOfAuthorResp result) {
                List<WeMedia> articles = result.getArticles();
                // An empty page does not advance page, so the next call asks for the same page
                // number again.
                if (!CheckUtil.isCollectionEmpty(articles)) {
                    page++;
                }
                view.showMediaList(articles);
            }

        }));
    }

    @Override public void shareMedia(final String id) {
        // Looks up the publisher first because followPublisher needs its sub id; errors and
        // completion are ignored.
        model.fetchPublisher(Long.valueOf(id)).subscribe(new Subscriber<WeMediaPublisher>() {
            @Override public void onCompleted() {

            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onNext(WeMediaPublisher weMediaPublisher) {
                model.followPublisher(Long.valueOf(id), weMediaPublisher.getSubId());
            }
        });
    }
}
