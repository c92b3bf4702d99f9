/*
 * Defines the parts of the favourites feature for four kinds of favourite: article, model, series
 * and word-of-mouth. FavourRepository returns RxJava Observables that query whole lists, or one
 * item by Long id. FavourModel only inherits those queries. FavourPresenter adds batch deletes and
 * keyword filtering. FavourTypePresenter drives the list screen's type switch, edit mode and item
 * opening, and FavourView shows the list through a BaseHistoryAdapter.
 */
package com.syratix.chechengwang.contract;

import android.content.Context;

import com.syratix.chechengwang.bean.FavourType;
import com.syratix.chechengwang.bean.UserArticleFavour;
import com.syratix.chechengwang.bean.UserModelFavour;
import com.syratix.chechengwang.bean.UserSeriesFavour;
import com.syratix.chechengwang.bean.UserWordOfMouthFavour;
import com.syratix.chechengwang.view.adapter.BaseHistoryAdapter;

import java.util.List;

import rx.Observable;

public interface FavourContract {
    /**
     * Results come back as rx Observables rather than direct values.
     */
    interface FavourRepository {
        Observable<List<UserArticleFavour>> queryArticleFavours();
        Observable<UserArticleFavour> queryArticleFavour(Long id);
        Observable<List<UserModelFavour>> queryModelFavours();
        Observable<UserModelFavour> queryModelFavour(Long id);
        Observable<List<UserSeriesFavour>> querySeriesFavours();
        Observable<UserSeriesFavour> querySeriesFavour(Long id);
        /**
         * Word-of-mouth favours have a list query but no single-item query, unlike the other three
         * kinds.
         */
        Observable<List<UserWordOfMouthFavour>> queryWordOfMouthFavours();
    }

    interface FavourModel extends FavourRepository {
    }

    interface FavourPresenter extends FavourRepository {
        /**
         * Each delete takes two separate id groups, local Long ids and remote String ids, typed as
         * Iterable so any collection fits.
         */
        void deleteArticleFavours(Iterable<Long> localIds, Iterable<String> remoteIds);

        void deleteModelFavours(Iterable<Long> localIds, Iterable<String> remoteIds);

        void deleteSeriesFavours(Iterable<Long> localIds, Iterable<String> remoteIds);

        void deleteWordOfMouthFavours(Iterable<Long> localIds, Iterable<String> remoteIds);

        void filterFavours(String keyword);
    }

    interface FavourTypePresenter {
        void loadFavours();

        void switchType(FavourType type);

        void enterEditMode();

        void exitEditMode();

        void selectAll();

        /**
         * Opens an entry by list position, with a Context supplied on each call.
         */
        void openFavourDetail(Context context, int position);
    }

    interface FavourView {
        void setAdapter(BaseHistoryAdapter adapter);

        void setEditable(boolean allowEdit);

        /**
         * Gets the edit state along with the size, so the count display can depend on both.
         */
        void showFavourCount(boolean editable, int size);

        void showEmptyState();

        void onRefreshComplete();

        void showToast(String failure);
    }
}
