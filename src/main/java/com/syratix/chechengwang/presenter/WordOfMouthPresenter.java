/*
 * Drives a paged list of koubei entries and its header for either a car series or a car type, with
 * the isSeries flag choosing the repository call and request type. setKoubeiFilter loads the
 * header for a key, and submitComment loads page 1 and replaces the list. replyKoubei fetches the
 * page after page and appends it. All three hand failures to view.showEmptyHint and register their
 * subscription through addSubscription. page is the only state the calls share.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.WordOfMouthContract;
import com.syratix.chechengwang.bean.request.WOMByCarTypeReq;
import com.syratix.chechengwang.bean.request.WOMHeadByCarTypeReq;
import com.syratix.chechengwang.bean.request.WordOfMouthByCarSeriesReq;
import com.syratix.chechengwang.bean.request.WordOfMouthHeadByCarSeriesReq;
import com.syratix.chechengwang.bean.response.WordOfMouthHeadResp;
import com.syratix.chechengwang.bean.response.WordOfMouthResp;
import com.syratix.chechengwang.favour.WordOfMouthRepository;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

import rx.Subscription;

public class WordOfMouthPresenter extends BasePresenter implements WordOfMouthContract.WordOfMouthPresenter {

    /**
     * Last page appended. setKoubeiFilter resets it to 1; submitComment loads page 1 and resets it
     * to 1.
     */
    private int page = 1;
    /**
     * Receives headers, replaced or appended lists and error hints; every callback below reports
     * to it.
     */
    private WordOfMouthContract.WordOfMouthView view;
    private WordOfMouthRepository repository;

    public WordOfMouthPresenter(WordOfMouthContract.WordOfMouthView view) {
        this.view = view;
        this.repository = new WordOfMouthRepository();
    }

    @Override
    public void submitComment(String coreId, String levelId, boolean isSeries) {
        // Holds whichever branch's subscription was created, so a single addSubscription call
        // covers both.
        Subscription kb;
        if (isSeries) {
            // Always page 1, independent of the current page field.
            WordOfMouthByCarSeriesReq params = new WordOfMouthByCarSeriesReq(coreId, levelId, 1);
            Subscription subscribe = repository.loadMoreByCarSeries(params)
                    .compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WordOfMouthResp>() {
                        @Override
                        protected void _onNext(WordOfMouthResp result) {
                            onSuccess(result);
                        }

                        @Override
                        protected void _onError(String msg) {
                            view.showEmptyHint(msg);
                        }

                        protected void onSuccess(WordOfMouthResp result) {
                            // A null response reaches the view as a null list rather than an empty
                            // one.
                            List<WordOfMouthHeadResp.KoubeiBean> koubeiBeens = result != null ? result.getKoubeiBeens() : null;
                            view.showKoubeiList(koubeiBeens);
                            // page is set only after a successful load, so a failed reload keeps
                            // the previous paging position for replyKoubei.
                            page = 1;

                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
            kb = subscribe;
        } else {
            // Same flow as the series branch, using the car-type request and repository call.
            WOMByCarTypeReq params = new WOMByCarTypeReq(coreId, levelId, 1);
            Subscription subscribe = repository.loadMoreByCarType(params)
                    .compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WordOfMouthResp>() {
                        @Override
                        protected void _onNext(WordOfMouthResp result) {
                            onSuccess(result);
                        }

                        @Override
                        protected void _onError(String msg) {
                            view.showEmptyHint(msg);
                        }

                        protected void onSuccess(WordOfMouthResp result) {
                            List<WordOfMouthHeadResp.KoubeiBean> koubeiBeens = result == null ? null : result.getKoubeiBeens();
                            view.showKoubeiList(koubeiBeens);
                            page = 1;
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
            kb = subscribe;
        }

        addSubscription(kb);
    }

    @Override
    public void setKoubeiFilter(String key, boolean isSeries) {
        // The ternary picks the series or car-type header request; both arms produce a
        // Subscription, so one addSubscription call registers either.
        addSubscription(isSeries ? repository.loadHeadByCarSeries(new WordOfMouthHeadByCarSeriesReq(key))
                .compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WordOfMouthHeadResp>() {
                    @Override
                    protected void _onNext(WordOfMouthHeadResp result) {
                        onSuccess(result);
                    }

                    @Override
                    protected void _onError(String msg) {
                        view.showEmptyHint(msg);
                    }

                    protected void onSuccess(WordOfMouthHeadResp result) {
                        // A null header is replaced by an empty WordOfMouthHeadResp so showHeader
                        // never receives null.
                        if (result == null) {
                            result = new WordOfMouthHeadResp();
                        }
                        view.showHeader(result);
                        // Loading a header also restarts paging, so the next replyKoubei asks for
                        // page 2.
                        page = 1;
                    }

                    @Override
                    public void onCompleted() {

                    }
                }) : repository.loadHeadByCarType(new WOMHeadByCarTypeReq(key))
                .compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WordOfMouthHeadResp>() {
                    @Override
                    protected void _onNext(WordOfMouthHeadResp result) {
                        onSuccess(result);
                    }

                    @Override
                    protected void _onError(String msg) {
                        view.showEmptyHint(msg);
                    }

                    // Mirrors the series handler: an empty header is substituted for null, then
                    // paging restarts.
                    protected void onSuccess(WordOfMouthHeadResp result) {
                        if (result == null) {
                            result = new WordOfMouthHeadResp();
                        }
                        view.showHeader(result);
                        page = 1;
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    @Override
    public void replyKoubei(String coreId, String levelId, boolean isSeries) {
        Subscription kb;
        if (isSeries) {
            // Asks for the page after the last one appended: with page at 1 this requests page 2,
            // and after that succeeds with entries, page 3.
            WordOfMouthByCarSeriesReq params = new WordOfMouthByCarSeriesReq(coreId, levelId, this.page + 1);
            Subscription subscribe = repository.loadMoreByCarSeries(params)
                    .compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WordOfMouthResp>() {
                        @Override
                        protected void _onNext(WordOfMouthResp result) {
                            onSuccess(result);
                        }

                        @Override
                        protected void _onError(String msg) {
                            // A failed page load only shows a hint and leaves page unchanged, so
                            // the same page is requested next time.
                            view.showEmptyHint(msg);
                        }

                        protected void onSuccess(WordOfMouthResp result) {
                            List<WordOfMouthHeadResp.KoubeiBean> koubeiBeens = result == null ? null : result.getKoubeiBeens();
                            view.appendKoubeiList(koubeiBeens);
                            // page advances only when isCollectionEmpty reports the batch
                            // non-empty, so once no entries come back further calls keep asking
                            // for the same page.
                            if (!CheckUtil.isCollectionEmpty(koubeiBeens)) {
                                page++;
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
            kb = subscribe;
        } else {
            // Car-type counterpart of the series request, built from the same page + 1 rule.
            WOMByCarTypeReq params = new WOMByCarTypeReq(coreId, levelId, this.page + 1);
            Subscription subscribe = repository.loadMoreByCarType(params)
                    .compose(RxHelper.handleResult()).subscribe(new RxSubscribe<WordOfMouthResp>() {
                        @Override
                        protected void _onNext(WordOfMouthResp result) {
                            onSuccess(result);
                        }

                        @Override
                        protected void _onError(String msg) {
                            view.showEmptyHint(msg);
                        }

                        protected void onSuccess(WordOfMouthResp result) {
                            // appendKoubeiList receives the batch even when it is null or empty,
                            // before the page check runs.
                            List<WordOfMouthHeadResp.KoubeiBean> koubeiBeens = result == null ? null : result.getKoubeiBeens();
                            view.appendKoubeiList(koubeiBeens);
                            if (!CheckUtil.isCollectionEmpty(koubeiBeens)) {
                                page++;
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
            kb = subscribe;
        }

        addSubscription(kb);
    }
}
