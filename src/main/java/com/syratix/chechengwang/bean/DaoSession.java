/*
 * Opens one session over the schema: for each of the ten entities it clones the master's
 * DaoConfig, sets the identity scope type on that clone, builds the DAO on it and registers the
 * DAO under its entity class. Because the configs are clones, each session keeps its own entity
 * cache while sharing the master's database. clear empties all ten caches at once, and the getters
 * hand out the DAOs built in the constructor.
 */
package com.syratix.chechengwang.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the app's greenDAO schema, written the way the greenDAO generator writes it.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO; each holds this session's identity scope, which clear empties.
     */
    private final DaoConfig userArticleFavourDaoConfig;
    private final DaoConfig userArticleHistoryDaoConfig;
    private final DaoConfig userModelFavourDaoConfig;
    private final DaoConfig userModelHistoryDaoConfig;
    private final DaoConfig userSeriesFavourDaoConfig;
    private final DaoConfig userSeriesHistoryDaoConfig;
    private final DaoConfig userWordOfMouthFavourDaoConfig;
    private final DaoConfig userWordOfMouthHistoryDaoConfig;
    private final DaoConfig userArticleItemLogDaoConfig;
    private final DaoConfig weMediaPublisherDaoConfig;

    /**
     * Built once per session and reused; the getters below return these same instances.
     */
    private final UserArticleFavourDao userArticleFavourDao;
    private final UserArticleHistoryDao userArticleHistoryDao;
    private final UserModelFavourDao userModelFavourDao;
    private final UserModelHistoryDao userModelHistoryDao;
    private final UserSeriesFavourDao userSeriesFavourDao;
    private final UserSeriesHistoryDao userSeriesHistoryDao;
    private final UserWordOfMouthFavourDao userWordOfMouthFavourDao;
    private final UserWordOfMouthHistoryDao userWordOfMouthHistoryDao;
    private final UserArticleItemLogDao userArticleItemLogDao;
    private final WeMediaPublisherDao weMediaPublisherDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched; without clone, initIdentityScope
        // would put one cache on the shared config and every session would read and write the same
        // entity cache. A DAO the master never registered gives null here, and clone would then
        // throw.
        userArticleFavourDaoConfig = daoConfigMap.get(UserArticleFavourDao.class).clone();
        // The type decides caching: IdentityScopeType.Session keeps loaded entities by key for
        // this session, while IdentityScopeType.None keeps none.
        userArticleFavourDaoConfig.initIdentityScope(type);

        userArticleHistoryDaoConfig = daoConfigMap.get(UserArticleHistoryDao.class).clone();
        userArticleHistoryDaoConfig.initIdentityScope(type);

        userModelFavourDaoConfig = daoConfigMap.get(UserModelFavourDao.class).clone();
        userModelFavourDaoConfig.initIdentityScope(type);

        userModelHistoryDaoConfig = daoConfigMap.get(UserModelHistoryDao.class).clone();
        userModelHistoryDaoConfig.initIdentityScope(type);

        userSeriesFavourDaoConfig = daoConfigMap.get(UserSeriesFavourDao.class).clone();
        userSeriesFavourDaoConfig.initIdentityScope(type);

        userSeriesHistoryDaoConfig = daoConfigMap.get(UserSeriesHistoryDao.class).clone();
        userSeriesHistoryDaoConfig.initIdentityScope(type);

        userWordOfMouthFavourDaoConfig = daoConfigMap.get(UserWordOfMouthFavourDao.class).clone();
        userWordOfMouthFavourDaoConfig.initIdentityScope(type);

        userWordOfMouthHistoryDaoConfig = daoConfigMap.get(UserWordOfMouthHistoryDao.class).clone();
        userWordOfMouthHistoryDaoConfig.initIdentityScope(type);

        userArticleItemLogDaoConfig = daoConfigMap.get(UserArticleItemLogDao.class).clone();
        userArticleItemLogDaoConfig.initIdentityScope(type);

        weMediaPublisherDaoConfig = daoConfigMap.get(WeMediaPublisherDao.class).clone();
        weMediaPublisherDaoConfig.initIdentityScope(type);

        // Each config already has its scope at this point, which matters because a greenDAO DAO
        // takes its config's identity scope when it is constructed.
        userArticleFavourDao = new UserArticleFavourDao(userArticleFavourDaoConfig, this);
        userArticleHistoryDao = new UserArticleHistoryDao(userArticleHistoryDaoConfig, this);
        userModelFavourDao = new UserModelFavourDao(userModelFavourDaoConfig, this);
        userModelHistoryDao = new UserModelHistoryDao(userModelHistoryDaoConfig, this);
        userSeriesFavourDao = new UserSeriesFavourDao(userSeriesFavourDaoConfig, this);
        userSeriesHistoryDao = new UserSeriesHistoryDao(userSeriesHistoryDaoConfig, this);
        userWordOfMouthFavourDao = new UserWordOfMouthFavourDao(userWordOfMouthFavourDaoConfig, this);
        userWordOfMouthHistoryDao = new UserWordOfMouthHistoryDao(userWordOfMouthHistoryDaoConfig, this);
        userArticleItemLogDao = new UserArticleItemLogDao(userArticleItemLogDaoConfig, this);
        weMediaPublisherDao = new WeMediaPublisherDao(weMediaPublisherDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic methods, such as
        // insert(entity) or load(class, key), find the right DAO from the entity's class.
        registerDao(UserArticleFavour.class, userArticleFavourDao);
        registerDao(UserArticleHistory.class, userArticleHistoryDao);
        registerDao(UserModelFavour.class, userModelFavourDao);
        registerDao(UserModelHistory.class, userModelHistoryDao);
        registerDao(UserSeriesFavour.class, userSeriesFavourDao);
        registerDao(UserSeriesHistory.class, userSeriesHistoryDao);
        registerDao(UserWordOfMouthFavour.class, userWordOfMouthFavourDao);
        registerDao(UserWordOfMouthHistory.class, userWordOfMouthHistoryDao);
        registerDao(UserArticleItemLog.class, userArticleItemLogDao);
        registerDao(WeMediaPublisher.class, weMediaPublisherDao);
    }

    /**
     * Empties the identity scope of all ten configs, so the next load of any entity builds a fresh
     * object from the database instead of returning a cached one.
     */
    public void clear() {
        userArticleFavourDaoConfig.clearIdentityScope();
        userArticleHistoryDaoConfig.clearIdentityScope();
        userModelFavourDaoConfig.clearIdentityScope();
        userModelHistoryDaoConfig.clearIdentityScope();
        userSeriesFavourDaoConfig.clearIdentityScope();
        userSeriesHistoryDaoConfig.clearIdentityScope();
        userWordOfMouthFavourDaoConfig.clearIdentityScope();
        userWordOfMouthHistoryDaoConfig.clearIdentityScope();
        userArticleItemLogDaoConfig.clearIdentityScope();
        weMediaPublisherDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the final DAO built in the constructor, never null and the same object
     * for the whole life of this session.
     */
    public UserArticleFavourDao getUserArticleFavourDao() {
        return userArticleFavourDao;
    }

    public UserArticleHistoryDao getUserArticleHistoryDao() {
        return userArticleHistoryDao;
    }

    public UserModelFavourDao getUserModelFavourDao() {
        return userModelFavourDao;
    }

    public UserModelHistoryDao getUserModelHistoryDao() {
        return userModelHistoryDao;
    }

    public UserSeriesFavourDao getUserSeriesFavourDao() {
        return userSeriesFavourDao;
    }

    public UserSeriesHistoryDao getUserSeriesHistoryDao() {
        return userSeriesHistoryDao;
    }

    public UserWordOfMouthFavourDao getUserWordOfMouthFavourDao() {
        return userWordOfMouthFavourDao;
    }

    public UserWordOfMouthHistoryDao getUserWordOfMouthHistoryDao() {
        return userWordOfMouthHistoryDao;
    }

    public UserArticleItemLogDao getUserArticleItemLogDao() {
        return userArticleItemLogDao;
    }

    public WeMediaPublisherDao getWeMediaPublisherDao() {
        return weMediaPublisherDao;
    }
}
