/*
 * Loads article lists for a car type or a car series and pushes them to an item-list view, one
 * page at a time. Each request goes through markReadState, which pairs the response with the
 * user's stored article logs and flags articles already read. It then passes through
 * RxHelper.handleResult before an RxSubscribe hands the result to the view. loadItems fetches page
 * 1 and resets the shared page counter, while refreshItems asks for the page after it and appends.
 * The same counter serves both type and series requests, and every subscription is registered with
 * the base class so unsubscribe cancels pending loads.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.NormalItemListContract;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.bean.request.CarSeriesArticlesReq;
import com.syratix.chechengwang.bean.request.CarTypeArticlesReq;
import com.syratix.chechengwang.bean.response.ArticleResp;
import com.syratix.chechengwang.favour.CarArticleRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;
import com.syratix.commonlib.utils.CheckUtil;

import java.util.List;

import rx.Observable;

public class CarArticlesPresenter extends BasePresenter implements NormalItemListContract.ItemListPresenter {

    private NormalItemListContract.ItemListView view;
    private CarArticleRepository articleRepo;
    private UserHistoryManager articleLogRepo;
    /**
     * Last page shown, starting at 1; type and series requests share it, so switching between them
     * keeps counting from the same number.
     */
    private  int page  = 1;
    public CarArticlesPresenter(NormalItemListContract.ItemListView view){
        this.view = view;
        this.articleRepo = new CarArticleRepository();
        this.articleLogRepo = new UserHistoryManager();
    }

    /**
     * zipWith waits for one response and one list of logs and pairs them, so the mapped item comes
     * out only after both sources have emitted. Matching compares the article's id with the log's
     * id passed through String.valueOf: a log with id 42 marks the article whose id is "42". The
     * inner loop stops at the first match, and articles are flagged in place on the response.
     */
    Observable<BaseModel<ArticleResp>> markReadState(Observable<BaseModel<ArticleResp>> source){
        return source.zipWith(articleLogRepo.loadArticleItemLogs(), new rx.functions.Func2<BaseModel<ArticleResp>, List<UserArticleItemLog>, BaseModel<ArticleResp>>() {
            @Override
            public BaseModel<ArticleResp> call(BaseModel<ArticleResp> model, List<UserArticleItemLog> userArticleItemLogs) {
                // Marking is skipped when the response has no data or articles, or when no log
                // list came back; the model is still passed on.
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
    public void loadItems(String typeId, String mainId, boolean isSeries) {
        rx.Subscription t;
        // isSeries only chooses the request class and the repository call; both branches handle
        // the result the same way.
        if(!isSeries){
            // The first load always requests page 1, whatever page currently holds.
            CarTypeArticlesReq req = new CarTypeArticlesReq(typeId,mainId,1);
           t =  markReadState(articleRepo.fetchCarTypeArticles(req))
                    .compose(RxHelper.<ArticleResp>handleResult())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onNext(Object o) {
                            onArticlesLoaded((ArticleResp) o);
                        }

                        @Override
                        protected void _onError(String error) {
                            view.showError(error);
                        }

                        private void onArticlesLoaded(ArticleResp resp){
                            view.showItems(resp.getArticles());
                            // page is reset only once the first page arrives, so a refreshItems
                            // started before then still counts from the old value.
                            page = 1;
                        }
                        @Override
                        public void onCompleted() {
                        }
                    });

        }else{
            CarSeriesArticlesReq req = new CarSeriesArticlesReq(typeId,mainId,1);
           t =  markReadState(articleRepo.fetchCarSeriesArticles(req))
                    .compose(RxHelper.<ArticleResp>handleResult())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onNext(Object o) {
                            onArticlesLoaded((ArticleResp) o);
                        }

                        @Override
                        protected void _onError(String error) {
                            view.showError(error);
                        }

                        private void onArticlesLoaded(ArticleResp resp){
                            view.showItems(resp.getArticles());
                            page =1;
                        }
                        @Override
                        public void onCompleted() {
                        }
                    });
        }
        // Registered so unsubscribe cancels this request if it is still pending.
        addSubscription(t);

    }

    @Override
    public void refreshItems(String typeId, String mainId, boolean isSeries) {
        rx.Subscription t;
        if(!isSeries){
            // Asks for the page after the last one loaded: with page at 1, this requests page 2.
            CarTypeArticlesReq req = new CarTypeArticlesReq(typeId,mainId,page+1);
          t=  markReadState(articleRepo.fetchCarTypeArticles(req))
                    .compose(RxHelper.<ArticleResp>handleResult())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onNext(Object o) {
                            onArticlesLoaded((ArticleResp) o);
                        }

                        @Override
                        protected void _onError(String error) {
                            view.showError(error);
                        }

                        private  void onArticlesLoaded(ArticleResp resp){
                            List<NormalItem> articles = resp.getArticles();
                            view.appendItems(articles);
                            // page advances only when the page returned articles. With page 2
                            // loaded, a request for page 3 that comes back empty leaves page at 2,
                            // so the next refresh asks for page 3 again. The view still receives
                            // the empty list.
                            if(!CheckUtil.isCollectionEmpty(articles))
                                page++;
                        }
                        @Override
                        public void onCompleted() {
                        }
                    });

        }else{
            CarSeriesArticlesReq req = new CarSeriesArticlesReq(typeId,mainId,page+1);
            t=  markReadState(articleRepo.fetchCarSeriesArticles(req))
                    .compose(RxHelper.<ArticleResp>handleResult())
                    .subscribe(new RxSubscribe() {
                        @Override
                        protected void _onNext(Object o) {
                            onArticlesLoaded((ArticleResp) o);
                        }

                        @Override
                        protected void _onError(String error) {
                            view.showError(error);
                        }

                        private  void onArticlesLoaded(ArticleResp resp){
                            List<NormalItem> articles = resp.getArticles();
                            view.appendItems(articles);
                            if(!CheckUtil.isCollectionEmpty(articles))
                                page++;
                        }
                        @Override
                        public void onCompleted() {
                        }
                    });

        }
        addSubscription(t);
    }
}
