/*
 * Sits between callers and FavourDbStore. All reads come straight from the local tables, while
 * syncs and deletes go through the server API first. filterFavours fetches a logged-in user's
 * favourites, unwraps the response with RxHelper.handleResult and copies each list into the
 * database through saveRemoteFavours. Each delete method sends the server ids through
 * deleteRemoteFavours and removes the local rows by their Long keys only when the server emits a
 * response. Errors are dropped without a callback, so a failed request leaves the local rows in
 * place. The one FavourDbStore instance is the only state the class holds.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.bean.UserArticleFavour;
import com.syratix.chechengwang.bean.UserModelFavour;
import com.syratix.chechengwang.bean.UserSeriesFavour;
import com.syratix.chechengwang.bean.UserWordOfMouthFavour;
import com.syratix.chechengwang.bean.response.FavourListResp;
import com.syratix.chechengwang.contract.FavourContract;
import com.syratix.chechengwang.network.ApiManager;
import com.syratix.chechengwang.network.BaseModel;
import com.syratix.chechengwang.network.RxHelper;
import com.syratix.commonlib.utils.DayUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Keeps the user's favourites in sync between the server and the local database.
 */

public class FavourRepository implements FavourContract.FavourPresenter {

    /**
     * Shared by every method, so reads, sync writes and deletes all go to the same local tables.
     */
    FavourDbStore localStore = new FavourDbStore();

    /**
     * The callback receives whatever the delete call emits, and the local removal is performed in
     * its onNext.
     */
    private void deleteRemoteFavours(Iterable<String> remoteIds,final rx.Subscriber subscriber){
        // The ids are copied into a plain list and sent under the single key "ids"; for example,
        // remote ids "a" and "b" become {"ids": ["a", "b"]}.
        Map<String, List<String>> ids = new HashMap<>();
        List<String> idList = new ArrayList<>();
        for (String id : remoteIds){
            idList.add(id);
        }
        ids.put("ids", idList);

        // Both subscription and observation use the io scheduler, so the subscriber's callbacks,
        // and therefore the local deletes, run off the main thread.
        ApiManager.getmCommonService()
                .deleteFavour(ids)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(subscriber);
    }

    @Override
    public Observable<List<UserArticleFavour>> queryArticleFavours() {
        return localStore.queryArticleFavours();
    }

    @Override
    public Observable<UserArticleFavour> queryArticleFavour(Long id) {
        return localStore.queryArticleFavour(id);
    }

    /**
     * This copies a server favourite list into the local tables. Each of the four lists is
     * skipped when null. Each colTime is parsed with the year-to-second pattern.
     * Long.parseLong throws NumberFormatException on a non-numeric colId; entries saved before
     * that stay and the rest are not saved. Because saves replace by key, running this twice on
     * the same response leaves one row per favourite.
     */
    public void saveRemoteFavours(FavourListResp model) {
        // Each list is read from the response and handled in the same way: parse the time, parse
        // colId into a long key, then save.
        List<FavourListResp.FavourCarModel> carModels = model.getModel();
        if (carModels != null) {
            for (FavourListResp.FavourCarModel firstBean : carModels) {
                Date colDate = DayUtil.formate(firstBean.getColTime(), DayUtil.dateFormatYMDHMS);
                long colId = Long.parseLong(firstBean.getColId());
                localStore.saveModelFavour(colDate, colId, firstBean.getName(),
                        firstBean.getTypeName(),
                        firstBean.getImgurl(), firstBean.getZhidaoPrice(), firstBean.getId());
            }
        }
        List<FavourListResp.SeriesBean> series = model.getSeries();
        if (series != null) {
            for (FavourListResp.SeriesBean bean : series) {
                Date colDate = DayUtil.formate(bean.getColTime(), DayUtil.dateFormatYMDHMS);
                long colId = Long.parseLong(bean.getColId());
                localStore.saveSeriesFavour(colDate, colId, bean.getName()
                        , bean.getImgurl(), bean.getZhidaoPrice(), bean.getId());
            }
        }

        List<FavourListResp.ArtBean> articles = model.getArticle();
        if (articles != null) {
            for (FavourListResp.ArtBean bean : articles) {
                Date colDate = DayUtil.formate(bean.getColTime(), DayUtil.dateFormatYMDHMS);
                long colId = Long.parseLong(bean.getColId());
                // The summary is passed as "" and click is converted with String.valueOf; an empty
                // authorName receives the fallback set in FavourDbStore.
                localStore.saveArticleFavour(colDate, colId, bean.getTitle()
                        , bean.getImgurl(), "", String.valueOf(bean.getClick()), bean.getArtType(), bean.getAuthorName(),
                        bean.getId());
            }
        }

        List<FavourListResp.ReputationBean> wordOfMouth = model.getWordOfMouth();
        if (wordOfMouth != null) {
            for (FavourListResp.ReputationBean bean : wordOfMouth) {
                Date colDate = DayUtil.formate(bean.getColTime(), DayUtil.dateFormatYMDHMS);
                long colId = Long.parseLong(bean.getColId());
                localStore.saveWordOfMouthFavour(colDate, colId, bean.getTitle()
                        , bean.getAddtime(), bean.getClick(), bean.getId());
            }
        }

    }

    /**
     * colIds are the local keys and remoteIds the server ids; the two are used separately, so
     * their order and count are not checked against each other.
     */
    @Override
    public void deleteArticleFavours(final Iterable<Long> colIds, Iterable<String> remoteIds) {
        deleteRemoteFavours(remoteIds, new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Runs only after the server emits a response; if the server call errors, onError
                // does nothing and the local rows remain.
                localStore.removeArticleFavours(colIds);
            }
        });
    }

    @Override
    public void filterFavours(String uid) {
        // A guest performs no request and no local change, and uid is ignored.
        if (AccountManager.isLoggedIn()) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);

            // handleResult turns the BaseModel<FavourListResp> wrapper into the FavourListResp
            // that onNext receives.
            ApiManager.getmCommonService()
                    .getFavour(params)
                    .compose(RxHelper
                            .handleResult())
                    .subscribe(new rx.Subscriber<FavourListResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onNext(FavourListResp favourListResp) {
                            // Merges the server data into the local tables by replacing rows with
                            // the same key; local rows that the server no longer lists are not
                            // deleted.
                            saveRemoteFavours(favourListResp);
                        }
                    });

        }
    }

    @Override
    public Observable<List<UserSeriesFavour>> querySeriesFavours() {
        return localStore.querySeriesFavours();
    }

    @Override
    public Observable<UserSeriesFavour> querySeriesFavour(Long id) {
        return localStore.querySeriesFavour(id);
    }

    /**
     * Unlike filterFavours, this returns the still-wrapped BaseModel and saves nothing, and no
     * request starts until the caller subscribes. Only subscribeOn is set here, so the caller
     * chooses which thread receives the result.
     */
    public Observable<BaseModel<FavourListResp>> requestFavours(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        return ApiManager.getmCommonService().getFavour(params)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    public void deleteSeriesFavours(final Iterable<Long> serIds, Iterable<String> remoteIds) {
        deleteRemoteFavours(remoteIds, new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Local series rows are removed only after the server emits a response, in the
                // same way as for articles.
                localStore.removeSeriesFavours(serIds);
            }
        });

    }

    @Override
    public Observable<List<UserModelFavour>> queryModelFavours() {
        return localStore.queryModelFavours();
    }

    @Override
    public Observable<UserModelFavour> queryModelFavour(Long id) {
        return localStore.queryModelFavour(id);
    }

    @Override
    public void deleteModelFavours(final Iterable<Long> modIds, Iterable<String> remoteIds) {
        deleteRemoteFavours(remoteIds, new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Local model rows are removed only after the server emits a response, in the same
                // way as for articles.
                localStore.removeModelFavours(modIds);
            }
        });
    }

    @Override
    public Observable<List<UserWordOfMouthFavour>> queryWordOfMouthFavours() {
        return localStore.queryWordOfMouthFavours();
    }

    @Override
    public void deleteWordOfMouthFavours(final Iterable<Long> wordIds, Iterable<String> remoteIds) {
        deleteRemoteFavours(remoteIds, new rx.Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Local word-of-mouth rows are removed only after the server emits a response; an
                // error leaves them in place.
                localStore.removeWordOfMouthFavours(wordIds);
            }
        });
    }
}
