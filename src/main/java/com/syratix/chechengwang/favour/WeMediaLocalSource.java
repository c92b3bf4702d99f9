/*
 * Keeps the user's followed we-media publishers in the local database session that App supplies.
 * Reads are returned as RxJava Observables built from the DAO query builder, while writes run at
 * once on the calling thread. The method named followPublisher deletes one row by key, and
 * fetchFollowingList empties the table.
 */
package com.syratix.chechengwang.favour;

import com.syratix.chechengwang.base.App;
import com.syratix.chechengwang.bean.WeMediaPublisher;
import com.syratix.chechengwang.bean.WeMediaPublisherDao;
import com.syratix.chechengwang.contract.WeMediaContract;

import java.util.Date;
import java.util.List;

import rx.Observable;

public class WeMediaLocalSource implements WeMediaContract.WeMediaDataSource {
    @Override
    public Observable<List<WeMediaPublisher>> fetchPublishers() {
        // Lists every stored publisher with the most recently saved first, because rows are
        // ordered by their Date column descending.
        return App.getInstance().getDaoSession()
                .getWeMediaPublisherDao()
                .queryBuilder()
                .orderDesc(WeMediaPublisherDao.Properties.Date)
                .rx()
                .list();
    }

    @Override
    public Observable<WeMediaPublisher> fetchPublisher(Long authorId) {
        // Matches on the primary key Id and emits at most the single matching row.
        return App.getInstance().getDaoSession()
                .getWeMediaPublisherDao()
                .queryBuilder()
                .where(WeMediaPublisherDao.Properties.Id.eq(authorId))
                .rx()
                .unique();
    }

    public void save(long authorId, String subscribeId, String authorName, String authorPic) {
        // The date is stamped at save time, so saving the same publisher again moves it to the top
        // of fetchPublishers' order.
        WeMediaPublisher publisher = new WeMediaPublisher(authorId, authorName, authorPic, subscribeId, new Date());
        // insertOrReplace overwrites any row with the same key, so saving the same authorId twice
        // never creates a duplicate.
        App.getInstance()
                .getDaoSession()
                .insertOrReplace(publisher);
    }

    @Override
    public void followPublisher(Long id, String publisherId) {
        // Removes only the row keyed by id. publisherId plays no part in the local delete.
        App.getInstance().getDaoSession()
                .getWeMediaPublisherDao()
                .deleteByKeyInTx(id);

    }

    @Override
    public void fetchFollowingList() {
        // Clears every stored publisher.
        App.getInstance().getDaoSession()
                .getWeMediaPublisherDao()
                .deleteAll();
    }
}
