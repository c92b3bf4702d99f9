/*
 * Reads and writes the local tables of article, series, model and word-of-mouth favourites through
 * the greenDAO session that it fetches from App on every call, so the class holds no state of its
 * own. List queries return Observables sorted newest first by Date. Single-row queries match on
 * Id. Saves build an entity from the arguments and insert or replace it by primary key. Removals
 * delete the given keys inside one transaction, and the clear methods empty a whole table.
 * FavourRepository calls these methods after a server sync or a server delete.
 */
package com.syratix.chechengwang.favour;

import android.text.TextUtils;

import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.bean.UserArticleFavour;
import com.syratix.chechengwang.bean.UserArticleFavourDao;
import com.syratix.chechengwang.bean.UserModelFavour;
import com.syratix.chechengwang.bean.UserModelFavourDao;
import com.syratix.chechengwang.bean.UserSeriesFavour;
import com.syratix.chechengwang.bean.UserSeriesFavourDao;
import com.syratix.chechengwang.bean.UserWordOfMouthFavour;
import com.syratix.chechengwang.bean.UserWordOfMouthFavourDao;
import com.syratix.chechengwang.contract.FavourContract;

import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * Local database storage of the user's favourites.
 */

public class FavourDbStore implements FavourContract.FavourModel {


    /**
     * Emits one list holding every stored article favour, with the latest Date first; an empty
     * table yields an empty list rather than an error.
     */
    @Override
    public Observable<List<UserArticleFavour>> queryArticleFavours() {
        return App.getInstance().getDaoSession().getUserArticleFavourDao().queryBuilder()
                .orderDesc(UserArticleFavourDao.Properties.Date)
                .rx().list();
    }

    /**
     * Emits the row whose Id equals id, or null when no row matches; greenDAO's unique() reports
     * an error if more than one row matches.
     */
    @Override
    public Observable<UserArticleFavour> queryArticleFavour(Long id) {
        return App.getInstance().getDaoSession().getUserArticleFavourDao().queryBuilder()
                .where(UserArticleFavourDao.Properties.Id.eq(id))
                .rx().unique();
    }

    /**
     * Deletes all the given keys in a single transaction, so they are removed together or not at
     * all; keys without a row delete nothing.
     */
    public void removeArticleFavours(Iterable<Long> colIds) {
        App.getInstance().getDaoSession().getUserArticleFavourDao()
                .deleteByKeyInTx(colIds);
    }

    /**
     * insertOrReplace overwrites a row that already has the same primary key, so saving the same
     * favourite again updates it instead of duplicating it.
     */
    public void saveSeriesFavour(Date date, long colId, String name, String imgurl, String zhidaoPrice, String id) {
        UserSeriesFavour favour = new UserSeriesFavour(date, colId, name, imgurl, zhidaoPrice, id);
        App.getInstance().getDaoSession().insertOrReplace(favour);
    }

    /**
     * Both null and "" count as empty for the author check, and either one is replaced by the
     * fixed fallback name.
     */
    public void saveArticleFavour(Date date, long colId, String title, String imgUrl, String summary, String click, int type,
                  String authorName, String id) {
        // Articles without an author are attributed to the site itself
        if (TextUtils.isEmpty(authorName))
            authorName = "示例媒体";
        // The summary argument is stored as given, while the column after click is always written
        // as 0 and the column after type as an empty string.
        UserArticleFavour favour = new UserArticleFavour(date, colId, title, imgUrl, summary, click, 0, type, "", authorName, id);
        App.getInstance().getDaoSession().insertOrReplace(favour);
    }

    public void saveModelFavour(Date date, long colId, String name, String typeName, String imgurl, String zhidaoPrice, String id) {
        UserModelFavour favour = new UserModelFavour(date, colId, name, typeName, imgurl, zhidaoPrice, id);
        App.getInstance().getDaoSession().insertOrReplace(favour);
    }

    /**
     * Same newest-first ordering as the article list, here over the series table.
     */
    @Override
    public Observable<List<UserSeriesFavour>> querySeriesFavours() {
        return App.getInstance().getDaoSession().getUserSeriesFavourDao().queryBuilder()
                .orderDesc(UserSeriesFavourDao.Properties.Date)
                .rx().list();
    }

    /**
     * Emits null when no series row has this Id.
     */
    @Override
    public Observable<UserSeriesFavour> querySeriesFavour(Long id) {
        return App.getInstance().getDaoSession().getUserSeriesFavourDao().queryBuilder()
                .where(UserSeriesFavourDao.Properties.Id.eq(id))
                .rx().unique();
    }

    public void removeSeriesFavours(Iterable<Long> serIds) {
        App.getInstance().getDaoSession().getUserSeriesFavourDao()
                .deleteByKeyInTx(serIds);
    }

    /**
     * Saved with insertOrReplace like the other tables, so a repeated save for the same key
     * replaces the earlier row.
     */
    public void saveWordOfMouthFavour(Date date, long colId, String title, String addTime, String click, String id) {
        UserWordOfMouthFavour favour = new UserWordOfMouthFavour(date, colId, title, addTime, click, id);
        App.getInstance().getDaoSession().insertOrReplace(favour);
    }

    @Override
    public Observable<List<UserModelFavour>> queryModelFavours() {
        return App.getInstance().getDaoSession().getUserModelFavourDao().queryBuilder()
                .orderDesc(UserModelFavourDao.Properties.Date)
                .rx().list();
    }

    /**
     * Emits null when no model row has this Id.
     */
    @Override
    public Observable<UserModelFavour> queryModelFavour(Long id) {
        return App.getInstance().getDaoSession().getUserModelFavourDao().queryBuilder()
                .where(UserModelFavourDao.Properties.Id.eq(id))
                .rx().unique();
    }

    public void removeModelFavours(Iterable<Long> modIds) {
        App.getInstance().getDaoSession().getUserModelFavourDao()
                .deleteByKeyInTx(modIds);
    }

    /**
     * Word-of-mouth favours offer only this list query; no single-row lookup exists here.
     */
    @Override
    public Observable<List<UserWordOfMouthFavour>> queryWordOfMouthFavours() {
        return App.getInstance().getDaoSession().getUserWordOfMouthFavourDao().queryBuilder()
                .orderDesc(UserWordOfMouthFavourDao.Properties.Date)
                .rx().list();
    }

    public void removeWordOfMouthFavours(Iterable<Long> wordIds) {
        App.getInstance().getDaoSession().getUserWordOfMouthFavourDao()
                .deleteByKeyInTx(wordIds);
    }

    /**
     * Deletes every article favour row without a transaction-per-key step, unlike the remove
     * methods, which delete only the given keys.
     */
    public void clearArticleFavours() {
        App.getInstance().getDaoSession().getUserArticleFavourDao()
                .deleteAll();
    }

    public void clearSeriesFavours() {
        App.getInstance().getDaoSession().getUserSeriesFavourDao()
                .deleteAll();
    }

    public void clearModelFavours() {
        App.getInstance().getDaoSession().getUserModelFavourDao()
                .deleteAll();
    }

    /**
     * Empties the word-of-mouth table; the other three tables are left untouched.
     */
    public void clearWordOfMouthFavours() {
        App.getInstance().getDaoSession().getUserWordOfMouthFavourDao()
                .deleteAll();

    }

}
