/*
 * Builds the brand home screen from a first load off an index endpoint, followed by further
 * recommendation pages fetched by number. The first load tries the network index and falls back to
 * the cached index when the network call fails or emits nothing. HomeDataMapper then flags read
 * articles, turns the response into typed HomeItem rows and, for this first load, saves the index
 * as cache. refreshHome and loadMoreHome both fetch the page held in page and advance it on
 * success; the first shows the rows as recommendations, the second appends them after a fixed
 * delay. Subscriptions go to the base class for cancellation.
 */
package com.syratix.chechengwang.presenter;

import com.syratix.chechengwang.R;
import com.syratix.chechengwang.contract.HomeContract;
import com.syratix.chechengwang.bean.Banner;
import com.syratix.chechengwang.bean.Brand;
import com.syratix.chechengwang.bean.HomeItem;
import com.syratix.chechengwang.bean.HomeItemType;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.bean.response.HomeIndexResp;
import com.syratix.chechengwang.favour.HomeRepository;
import com.syratix.chechengwang.favour.UserHistoryManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.chechengwang.network.RxSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class HomeBrandPresenter extends BasePresenter implements HomeContract.HomePresenter {

    HomeContract.HomeView view;
    UserHistoryManager articleLogRepo;
    /**
     * Next page number for fetchHomeMore. loadHomeItems sets it to 2 because the index supplies
     * the first page, and each successful refresh or load-more raises it by one.
     */
    private int page;
    HomeRepository homeRepo = new HomeRepository();

    public HomeBrandPresenter(HomeContract.HomeView view){
        this.view = view;
        articleLogRepo =new UserHistoryManager();
    }

    @Override
    public void loadHomeItems() {

        //获取首页首次加载的数据
        page=2;
        Observable<BaseModel<HomeIndexResp>> networkIndex = homeRepo.fetchHomeIndex();
        Observable<BaseModel<HomeIndexResp>> cacheIndex   = homeRepo.loadHomeIndex();
        // cacheIndex is used twice: onErrorResumeNext swaps it in when the network call fails, and
        // switchIfEmpty swaps it in when the call completes with no item. The mapper runs with
        // refresh=true either way, so an index read from cache is saved back as cache too.
        addSubscription(networkIndex.onErrorResumeNext(cacheIndex)
                .switchIfEmpty(cacheIndex)
                .map(new HomeDataMapper(true))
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

                    private void onItemsLoaded(ArrayList<HomeItem> homeItems){
                        view.showHomeItems(homeItems);
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    @Override
    public void refreshHome() {
        rx.Subscription t = homeRepo.fetchHomeMore(page)
                .map(new HomeDataMapper(false))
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
                        view.showRecommendItems(categories);
                        // page rises after every successful response, even one with no rows.
                        page++;
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(t);
    }

    @Override
    public void loadMoreHome() {
        rx.Subscription t = homeRepo.fetchHomeMore(page)
                .delay(3000, TimeUnit.MILLISECONDS)
                .map(new HomeDataMapper(false))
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
                        page++;
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        addSubscription(t);
    }


    /**
     * Turns a raw index response into a response carrying HomeItem rows, keeping its code and msg;
     * refresh decides whether the index is also written to the home cache.
     */
    private static class HomeDataMapper implements rx.functions.Func1<BaseModel<HomeIndexResp>, BaseModel<ArrayList<HomeItem>>>{

        private boolean refresh;

        public HomeDataMapper(boolean refresh){
            this.refresh = refresh;
        }

        /**
         * Chooses a row type for each article. ARTICLE_NORMAL articles with artType 2 become
         * ARTICLE_WE_MEDIA rows and the rest stay ARTICLE_NORMAL. Any other show type is used as
         * the row type, except ARTICLE_MULTI_IMG, which is first rewritten on the item itself to
         * ARTICLE_WE_MEDIA_MULTI_IMG. Null or empty input gives an empty list.
         */
        private ArrayList<HomeItem> buildNormalItems(ArrayList<NormalItem> normalItems) {
            ArrayList<HomeItem> normalItemsList = new ArrayList<>();
            if (normalItems != null && normalItems.size() > 0) {
                for (NormalItem item : normalItems) {
                    if (item.getShowType() == HomeItemType.ARTICLE_NORMAL.getType()) {
                        if (item.getArtType() == 2) {
                            HomeItem<NormalItem> normalHomeItem = new HomeItem<>(HomeItemType.ARTICLE_WE_MEDIA.getType());
                            normalHomeItem.setData(item);
                            normalItemsList.add(normalHomeItem);
                        } else {
                            HomeItem<NormalItem> normalHomeItem = new HomeItem<>(HomeItemType.ARTICLE_NORMAL.getType());
                            normalHomeItem.setData(item);
                            normalItemsList.add(normalHomeItem);
                        }
                    } else {

                        if(item.getShowType() ==  HomeItemType.ARTICLE_MULTI_IMG.getType()){
                            item.setShowType(HomeItemType.ARTICLE_WE_MEDIA_MULTI_IMG.getType());
                        }
                        HomeItem<NormalItem> normalHomeItem = new HomeItem<>(item.getShowType());

                        normalHomeItem.setData(item);
                        normalItemsList.add(normalHomeItem);
                    }
                }
            }

            return normalItemsList;
        }


        /**
         * Row order is fixed: one banner row holding all pictures, then one brand row, then the
         * article rows. A section whose list is null or empty is left out.
         */
        private ArrayList<HomeItem> buildHomeItems(BaseModel<HomeIndexResp> homeIndex){
            ArrayList<HomeItem> homeItems = new ArrayList<>();

            if(homeIndex.data.getPicShow() !=null && homeIndex.data.getPicShow().size()>0){
                HomeItem<ArrayList<Banner>> banner = new HomeItem<ArrayList<Banner>>(HomeItemType.BANNER.getType());
                banner.setData(homeIndex.data.getPicShow());
                homeItems.add(banner);
            }

            if(homeIndex.data.getBrand()!=null && homeIndex.data.getBrand().size()>0){
                HomeItem<ArrayList<Brand>> brandHomeItem = new HomeItem<>(HomeItemType.BRAND.getType());
                brandHomeItem.setData(homeIndex.data.getBrand());
                // Appends a trailing entry with id "-1" whose image is a drawable resource id
                // written as a string; it goes into the response's own brand list.
                brandHomeItem.getData().add(new Brand("-1","更多",String.valueOf(R.drawable.ic_more)));
                homeItems.add(brandHomeItem);
            }

            ArrayList<NormalItem> normalItems = homeIndex.data.getNormalItems();
            if(normalItems !=null && normalItems.size()>0){
                homeItems.addAll(buildNormalItems(normalItems));
            }
            return homeItems;
        }

        @Override
        public BaseModel<ArrayList<HomeItem>> call(BaseModel<HomeIndexResp> homeIndex) {
            BaseModel<ArrayList<HomeItem>> result = new BaseModel<>();
            ArrayList<HomeItem> homeItems = new ArrayList<>();
            // Without data or an article list, the result carries an empty list, yet code and msg
            // are still copied below.
            if(homeIndex!=null&&homeIndex.data!=null&&homeIndex.data.getNormalItems()!=null){

                //保存首页缓存
                if(refresh){
                    // Only the first load saves the index, and it does so before read flags are
                    // set and before the extra brand entry is added.
                    new HomeRepository().saveHomeIndexCache(homeIndex.data);
                }
                //设置HAVE_READ标记
                List<UserArticleItemLog> articleLogs = new UserHistoryManager().listArticleItemLogs();
                for (NormalItem article: homeIndex.data.getNormalItems()) {
                    for (UserArticleItemLog articleLog: articleLogs) {
                        if(article.getId().equals(String.valueOf(articleLog.getId()))){
                            article.setHaveRead(true);
                            break;
                        }
                    }
                }
                homeItems = buildHomeItems(homeIndex);

            }

            result.data = homeItems;
            result.code = homeIndex.code;
            result.msg = homeIndex.msg;
            return  result;
        }
    }
}
