/*
 * Keeps the user's local browsing history in the greenDAO database reached through App's
 * DaoSession. Article, series, model and word-of-mouth entries each go in a table with a Date, and
 * there is also an article item log without one. The static save methods write one row each with
 * insertOrReplace, so a row with an existing primary key is overwritten instead of duplicated. The
 * instance methods read rows back, mostly as RxJava observables sorted newest first by Date. They
 * also delete chosen keys in a single transaction or clear the item log.
 */
package com.syratix.chechengwang.favour;

import android.text.TextUtils;

import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.bean.NormalItem;
import com.syratix.chechengwang.bean.UserArticleHistory;
import com.syratix.chechengwang.bean.UserArticleHistoryDao;
import com.syratix.chechengwang.bean.UserArticleItemLog;
import com.syratix.chechengwang.bean.UserModelHistory;
import com.syratix.chechengwang.bean.UserModelHistoryDao;
import com.syratix.chechengwang.bean.UserSeriesHistory;
import com.syratix.chechengwang.bean.UserSeriesHistoryDao;
import com.syratix.chechengwang.bean.UserWordOfMouthHistory;
import com.syratix.chechengwang.bean.UserWordOfMouthHistoryDao;

import java.util.Date;
import java.util.List;

import rx.Observable;

public class UserHistoryManager {
    /**
     * Fills an empty author name with a fixed default before saving, which also changes the passed
     * item. The id must be numeric, since Long.parseLong throws NumberFormatException otherwise:
     * "123" works, but "a1" fails. The stored date is the time of the call.
     */
    public static void saveArticleHistory(NormalItem item) {
        if (TextUtils.isEmpty(item.getAuthorName())) {
            item.setAuthorName("示例资讯");
        }
        UserArticleHistory history = new UserArticleHistory(new Date(), Long.parseLong(item.getId()), item.getTitle(),
                item.getThumb(), item.getInputTime(), item.getViewTimes(), item.getShowType(), item.getArtType(),
                "", item.getAuthorName());
        App.getInstance().getDaoSession().insertOrReplace(history);
    }

    /**
     * The caller supplies the date that orders the series history list.
     */
    public static void saveSeriesHistory(Date date, long id, String name, String thumb, String categoryName) {
        UserSeriesHistory seriesHistory = new UserSeriesHistory(date, id, name,
                thumb, categoryName);
        App.getInstance().getDaoSession().insertOrReplace(seriesHistory);
    }

    /**
     * As with series, the passed date decides where this model appears in loadModelHistory.
     */
    public static void saveModelHistory(Date date, long id, String modelName, String thumb, String categoryName, String serialName) {
        UserModelHistory modelHistory = new UserModelHistory(date, id,
                modelName, thumb, categoryName, serialName);
        App.getInstance().getDaoSession().insertOrReplace(modelHistory);
    }

    /**
     * Stores the id and title only. Long.valueOf carries the same numeric-id requirement as
     * saveArticleHistory.
     */
    public static void saveArticleItemLog(NormalItem item) {
        UserArticleItemLog itemLog = new UserArticleItemLog(Long.valueOf(item.getId()), item.getTitle());
        App.getInstance().getDaoSession().insertOrReplace(itemLog);
    }

    public static void saveWordOfMouthHistory(Date date, long id, String name, String thumb, String categoryName) {
        UserWordOfMouthHistory history = new UserWordOfMouthHistory(date, id, name,
                thumb, categoryName);
        App.getInstance().getDaoSession().insertOrReplace(history);
    }

    /**
     * Emits all article history rows as one list, newest Date first.
     */
    public Observable<List<UserArticleHistory>> loadArticleHistory() {
        return App.getInstance().getDaoSession().getUserArticleHistoryDao().queryBuilder()
                .orderDesc(UserArticleHistoryDao.Properties.Date)
                .rx()
                .list();
    }

    /**
     * Deletes the given primary keys inside one transaction.
     */
    public void deleteArticleHistory(Iterable<Long> articleIds) {
        App.getInstance().getDaoSession().getUserArticleHistoryDao().deleteByKeyInTx(articleIds);
    }

    /**
     * Unlike the history loaders, no order is set, so rows come back in the database's default
     * order.
     */
    public Observable<List<UserArticleItemLog>> loadArticleItemLogs() {
        return App.getInstance().getDaoSession().getUserArticleItemLogDao().queryBuilder()
                .rx()
                .list();
    }

    public void deleteSeriesHistory(Iterable<Long> seriesIds) {
        App.getInstance().getDaoSession().getUserSeriesHistoryDao().deleteByKeyInTx(seriesIds);
    }

    /**
     * Synchronous counterpart of loadArticleItemLogs; it queries on the calling thread.
     */
    public List<UserArticleItemLog> listArticleItemLogs() {
        return App.getInstance().getDaoSession().getUserArticleItemLogDao().queryBuilder()
                .list();
    }

    public void deleteModelHistory(Iterable<Long> modelIds) {
        App.getInstance().getDaoSession().getUserModelHistoryDao().deleteByKeyInTx(modelIds);
    }

    public Observable<List<UserSeriesHistory>> loadSeriesHistory() {
        return App.getInstance().getDaoSession().getUserSeriesHistoryDao().queryBuilder()
                .orderDesc(UserSeriesHistoryDao.Properties.Date)
                .rx()
                .list();
    }

    public void deleteWordOfMouthHistory(Iterable<Long> modelIds) {
        App.getInstance().getDaoSession().getUserWordOfMouthHistoryDao().deleteByKeyInTx(modelIds);
    }

    public Observable<List<UserModelHistory>> loadModelHistory() {
        return App.getInstance().getDaoSession().getUserModelHistoryDao().queryBuilder()
                .orderDesc(UserModelHistoryDao.Properties.Date)
                .rx()
                .list();
    }

    public Observable<List<UserWordOfMouthHistory>> loadWordOfMouthHistory() {
        return App.getInstance().getDaoSession().getUserWordOfMouthHistoryDao().queryBuilder()
                .orderDesc(UserWordOfMouthHistoryDao.Properties.Date)
                .rx()
                .list();
    }

    /**
     * Removes every item log row; the history tables are left untouched.
     */
    public void clearArticleItemLogs() {
        App.getInstance().getDaoSession().getUserArticleItemLogDao().deleteAll();
    }
}
