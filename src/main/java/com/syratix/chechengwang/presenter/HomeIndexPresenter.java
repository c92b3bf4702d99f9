/*
 * Builds a city-specific home screen from a category endpoint: the first load shows a loading
 * state and then the rows, and load-more appends further pages. Every response is first zipped
 * with the user's article logs by markRead to flag read articles. HomeItemMapper then turns it
 * into a banner row followed by one row per article. cityCode is fixed at construction and sent
 * with every request, and page holds the next page for load-more.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.contract.HomeContract;
import com.syratix.chechengwang.bean.Banner;
import com.syratix.chechengwang.bean.HomeItem;
import com.syratix.chechengwang.bean.HomeItemType;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.bean.response.HomeIndexResp;
import com.syratix.chechengwang.favour.HomeCategoryRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HomeIndexPresenter extends BasePresenter implements HomeContract.HomePresenter {

    HomeContract.HomeView view;
    UserHistoryManager articleLogRepo;
    /**
     * Next page for fetchHomeCategoryMore; loadHomeItems sets it to 2 and each successful
     * load-more raises it by one.
     */
    private int page;
    HomeCategoryRepository homeRepo = new HomeCategoryRepository();
    private String cityCode;

    public HomeIndexPresenter(HomeContract.HomeView view,String cityCode){
        this.view = view;
        this.cityCode = cityCode;
        articleLogRepo =new UserHistoryManager();
    }

    /**
     * zipWith emits only once both the response and the log list have arrived. An article is
     * flagged read when its id equals a log id turned into a string, and the response is changed
     * in place. If data, its article list or the logs are null, the response passes through
     * unmarked.
     */
    private Observable<BaseModel<HomeIndexResp>> markRead(Observable<BaseModel<HomeIndexResp>> source){

        return  source.zipWith(articleLogRepo.loadArticleItemLogs(), new rx.functions.Func2<BaseModel<HomeIndexResp>, List<UserArticleItemLog>, BaseModel<HomeIndexResp>>() {
            @Override
            public BaseModel<HomeIndexResp> call(BaseModel<HomeIndexResp> homeIndexRespBaseModel, List<UserArticleItemLog> userArticleItemLogs) {
                if(homeIndexRespBaseModel.data !=null && homeIndexRespBaseModel.data.getNormalItems()!=null &&userArticleItemLogs!=null){
                    for (NormalItem article: homeIndexRespBaseModel.data.getNormalItems()) {
                        for (UserArticleItemLog articleLog: userArticleItemLogs) {
                            if(article.getId().equals(String.valueOf(articleLog.getId()))){
                                article.setHaveRead(true);
                                break;
                            }
                        }

                    }

                }

                return homeIndexRespBaseModel;
            }
        });
    }
    @Override
    public void loadHomeItems() {

        //获取首页首次加载的数据
        page=2;

       // page has just been reset to 2 regardless of how this load ends, so a later load-more
       // starts there.
       final Observable<BaseModel<HomeIndexResp>>  categories = markRead(homeRepo.fetchHomeCategory(cityCode));
        // Loading is shown before subscribing and hidden only on success; on an error or with no
        // network, the view gets hideRefresh instead.
        view.showLoading();
        addSubscription(categories
                .map(new HomeItemMapper())
                .compose(RxHelper.<ArrayList<HomeItem>>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        onItemsLoaded((ArrayList<HomeItem>) o);
                    }

                    @Override
                    protected void _onError(String error) {
                        view.hideRefresh();
                    }

                    @Override
                    protected void _onNoNetWork() {
                        view.hideRefresh();
                    }

                    private void onItemsLoaded(ArrayList<HomeItem> categories) {
                        view.hideLoading();
                        view.showHomeItems(categories);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));


    }

    @Override
    public void refreshHome() {

    }

    @Override
    public void loadMoreHome() {

        addSubscription(markRead(homeRepo.fetchHomeCategoryMore(cityCode,page))
                .map(new HomeItemMapper())
                .compose(RxHelper.<ArrayList<HomeItem>>handleResult())
                .subscribe(new RxSubscribe() {
                    @Override
                    protected void _onNext(Object o) {
                        onItemsLoaded((ArrayList<HomeItem>) o);
                    }

                    @Override
                    protected void _onError(String error) {
                        view.showError(error);
                    }

                    private void onItemsLoaded(ArrayList<HomeItem> categories) {
                        view.appendHomeItems(categories);
                        // Raised on every successful response, including an empty one.
                        page++;
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));

    }


    /**
     * Maps a category response into HomeItem rows and copies its code and msg. resp.data is read
     * without a null check, so the response must carry data.
     */
    private static class HomeItemMapper implements rx.functions.Func1<BaseModel<HomeIndexResp>, BaseModel<ArrayList<HomeItem>>> {

        @Override
        public BaseModel<ArrayList<HomeItem>> call(BaseModel<HomeIndexResp> resp) {
            BaseModel<ArrayList<HomeItem>> result = new BaseModel<>();
            ArrayList<HomeItem> items = new ArrayList<>();

            // At most one banner row, placed first, holds every picture.
            ArrayList<Banner> picShow = resp.data.getPicShow();
            if (picShow != null && picShow.size() > 0) {
                HomeItem<ArrayList<Banner>> banner = new HomeItem<>(HomeItemType.BANNER.getType());
                banner.setData(picShow);
                items.add(banner);
            }

            ArrayList<NormalItem> normalItems = resp.data.getNormalItems();
            if (normalItems != null && normalItems.size() > 0) {
                for (NormalItem item : normalItems) {
                    // artType 2 yields an ARTICLE_WE_MEDIA row unless the show type is
                    // ARTICLE_MULTI_IMG, which overrides it. Other articles use their show type as
                    // the row type, so an item with show type ARTICLE_MULTI_IMG ends as that type
                    // on either path.
                    if (item.getArtType() == 2) {
                        HomeItem<NormalItem> normalItemHomeItem = new HomeItem<>(HomeItemType.ARTICLE_WE_MEDIA.getType());
                        normalItemHomeItem.setData(item);
                        if (item.getShowType() == HomeItemType.ARTICLE_MULTI_IMG.getType()) {
                            normalItemHomeItem.setType(HomeItemType.ARTICLE_MULTI_IMG.getType());
                        }
                        items.add(normalItemHomeItem);
                    } else {
                        HomeItem<NormalItem> homeItem = new HomeItem<>(item.getShowType());
                        homeItem.setData(item);
                        if (item.getShowType() == HomeItemType.ARTICLE_MULTI_IMG.getType()) {
                            homeItem.setType(HomeItemType.ARTICLE_MULTI_IMG.getType());
                        }
                        items.add(homeItem);
                    }
                }
            }
            result.data = items;
            result.code = resp.code;
            result.msg = resp.msg;
            return result;
        }

    }
}
