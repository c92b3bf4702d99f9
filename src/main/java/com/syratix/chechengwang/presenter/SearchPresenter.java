/*
 * Drives a search screen: keyword suggestions while typing, hot keywords merged with local search
 * history, a full search, paging through more article results, and posting a search log. Searches
 * and article pages are zipped with the user's article logs so articles already read are flagged
 * before display. searchFor stores the keyword and resets page, and loadMoreArticles depends on
 * both. A successful search also adds the keyword to the local history. Every request is
 * registered with the base class so unsubscribe cancels what is pending.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.SearchContract;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.SearchKey;
import com.syratix.chechengwang.bean.TipKey;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.bean.request.ArticleMoreReq;
import com.syratix.chechengwang.bean.response.ArticleResp;
import com.syratix.chechengwang.bean.response.SearchResp;
import com.syratix.chechengwang.cache.CacheHelper;
import com.syratix.chechengwang.favour.SearchRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

import rx.Observable;

public class SearchPresenter extends BasePresenter implements SearchContract.SearchPresenter {

    private SearchContract.SearchView view;
    /**
     * Last article page loaded for searchKeyword. loadMoreArticles asks for page+1 and advances it only
     * when that page returned articles.
     */
    private  int  page = 1;
    private SearchContract.SearchModel searchRepo;
    private UserHistoryManager articleLogRepo;
    /**
     * Set by searchFor. loadMoreArticles pages articles for this keyword, so a search has to run
     * first or the request carries null.
     */
    private String searchKeyword;

    public SearchPresenter(SearchContract.SearchView view) {
        this.view =view;
        this.searchRepo = new SearchRepository();
        articleLogRepo = new UserHistoryManager();
    }

    /**
     * Pairs one article response with the log list through zipWith, so output waits for both.
     * Articles are flagged in place when their id equals a log id turned into a string; for
     * example, log id 7 matches article id "7". Nothing is flagged if data, articles or logs are
     * null.
     */
    Observable<BaseModel<ArticleResp>> markRead(Observable<BaseModel<ArticleResp>> source){

        return  source.zipWith(articleLogRepo.loadArticleItemLogs(), new rx.functions.Func2<BaseModel<ArticleResp>, List<UserArticleItemLog>, BaseModel<ArticleResp>>() {
            @Override
            public BaseModel<ArticleResp> call(BaseModel<ArticleResp> model, List<UserArticleItemLog> userArticleItemLogs) {
                if(model.data !=null && model.data.getArticles()!=null && userArticleItemLogs!=null){
                    for (NormalItem article : model.data.getArticles()) {
                        for (UserArticleItemLog articleLog: userArticleItemLogs) {
                            if(article.getId().equals(String.valueOf(articleLog.getId()))){
                                article.setHaveRead(true);
                                break;
                            }
                        }
                    }
                }

                return model;
            }
        });
    }
    @Override
    public void loadRecommendKeys(String key) {
        // Fetches suggestions for the partial key; results go to showKeys and errors to
        // showErrorHint.
        addSubscription(searchRepo.fetchTipKeys(key)
                .compose(RxHelper.<List<SearchKey>>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        onKeysLoaded((List<SearchKey>) o);
                    }

                    @Override
                    protected void _onError(String error) {
                        view.showErrorHint(error);
                    }
                    private  void onKeysLoaded(List<SearchKey> list){
                        view.showKeys(list);
                    }
                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    @Override
    public void loadHotKeysAndHistory() {
        // zip waits for the hot-keyword response and the local history list, then builds one
        // TipKey. The merged model takes code and msg from the network response only, since
        // history is read locally. History is read when the zip subscribes, not when this method
        // is called.
        addSubscription(Observable.zip(searchRepo.fetchSearchKeys(), Observable.create(new Observable.OnSubscribe<List<String>>() {
                    @Override
                    public void call(rx.Subscriber<? super List<String>> subscriber) {
                        com.socks.library.KLog.d("test");
                        subscriber.onNext(CacheHelper.getSearchHistory());
                        subscriber.onCompleted();
                    }
                }), new rx.functions.Func2<BaseModel<List<SearchKey>>, List<String>, BaseModel<TipKey>>() {
                    @Override
                    public BaseModel<TipKey> call(BaseModel<List<SearchKey>> searchKeys, List<String> history) {
                        BaseModel<TipKey> result = new BaseModel<>();
                        result.code = searchKeys.code;
                        result.msg = searchKeys.msg;

                        result.data = new TipKey(searchKeys.data, history);
                        return result;
                    }
                }).compose(RxHelper.<TipKey>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object tipKey) {
                        onTipKeyLoaded((TipKey) tipKey);
                    }

                    @Override
                    protected void _onError(String error) {
                        view.showErrorHint(error);
                    }

                    private void onTipKeyLoaded(TipKey tipKey){
                        view.showTip(tipKey);
                    }
                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    @Override
    public void searchFor(String keyword) {
        // Keyword and page are set before the request, so a loadMoreArticles issued afterward
        // pages this keyword from page 2 even if the search fails.
        searchKeyword = keyword;
        page = 1;
        addSubscription(searchRepo.searchContent(keyword)
                .zipWith(articleLogRepo.loadArticleItemLogs(), new rx.functions.Func2<BaseModel<SearchResp>, List<UserArticleItemLog>, BaseModel<SearchResp>>() {
                    @Override
                    public BaseModel<SearchResp> call(BaseModel<SearchResp> searchRespBaseModel, List<UserArticleItemLog> userArticleItemLogs) {
                        if(searchRespBaseModel.data !=null && searchRespBaseModel.data.getArticleResp()!=null && searchRespBaseModel.data.getArticleResp().getArticles() !=null && userArticleItemLogs!=null){
                            for (NormalItem article : searchRespBaseModel.data.getArticleResp().getArticles()) {
                                for (UserArticleItemLog articleLog: userArticleItemLogs) {
                                    if(article.getId().equals(String.valueOf(articleLog.getId()))){
                                        article.setHaveRead(true);
                                        break;
                                    }
                                }
                            }

                        }
                        return searchRespBaseModel;
                    }
                }).compose(RxHelper.<SearchResp>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        onSearchResult((SearchResp) o);
                    }

                    @Override
                    protected void _onError(String error) {
                        view.showErrorHint(error);
                    }

                    private  void onSearchResult(SearchResp resp){
                        // History is written only after a successful search. It uses searchKeyword
                        // as it stands when the result arrives, which is the keyword of the latest
                        // searchFor call.
                        CacheHelper.addSearchHistory(searchKeyword);
                        view.showSearchResult(resp);
                    }
                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    @Override
    public void loadMoreArticles() {
        // After searchFor, page is 1, so this asks for page 2. If page 2 has articles, page
        // becomes 2 and the next call asks for page 3.
        addSubscription(markRead(searchRepo.fetchMoreArticles(new ArticleMoreReq(searchKeyword,page+1)))
                .compose(RxHelper.<ArticleResp>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        onArticlesLoaded((ArticleResp) o);
                    }

                    @Override
                    protected void _onError(String error) {
                        view.showErrorHint(error);
                    }

                    private  void onArticlesLoaded(ArticleResp articleResp){
                        // page moves before the view is told, and the view gets the response even
                        // when it holds no articles.
                        if(!CheckUtil.isCollectionEmpty(articleResp.getArticles())) {
                            page++;
                        }
                        view.showArticleResult(articleResp);
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    @Override
    public void saveKeyword(String keyword) {
        // Posts the keyword to the search log. The chain uses handleNoDataResult instead of
        // handleResult, and neither success nor error updates the view.
        addSubscription(searchRepo.postSearchLog(keyword)
                .compose(RxHelper.<BaseModel>handleNoDataResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        onLogPosted((BaseModel) o);
                    }

                    @Override
                    protected void _onError(String error) {

                    }

                    private void onLogPosted(BaseModel baseModel){
                    }
                    @Override
                    public void onCompleted() {
                    }
                }));
    }

}
