/*
 * Holds one DAO for each of the nine entity types, all sharing a single database and a per-session
 * identity scope. The constructor clones each DaoConfig from the master's map and initialises its
 * identity scope with the requested type. It then builds the DAO on that copy and registers it
 * against its entity class, so sessions never share cached entities. clear empties every scope at
 * once, after which loads go back to the database for fresh objects.
 */
package com.evronia.readfree.commonlib.greendao;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertClickTime;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertClickTimeSuspend;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEventHasCount;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertPos;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertTencent;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.basedata.AdvertPosPlayPoint;
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These config copies are owned by this session; clear resets the identity scope held in each.
     */
    private final DaoConfig advertClickTimeDaoConfig;
    private final DaoConfig advertClickTimeSuspendDaoConfig;
    private final DaoConfig advertEventDaoConfig;
    private final DaoConfig advertEventHasCountDaoConfig;
    private final DaoConfig advertPosDaoConfig;
    private final DaoConfig advertTencentDaoConfig;
    private final DaoConfig advertInfoDaoConfig;
    private final DaoConfig advertPosPlayPointDaoConfig;
    private final DaoConfig historyInfoDaoConfig;

    /**
     * Each DAO is built once per session and returned by the getters, so every caller of one
     * session sees the same DAO and the same cache.
     */
    private final AdvertClickTimeDao advertClickTimeDao;
    private final AdvertClickTimeSuspendDao advertClickTimeSuspendDao;
    private final AdvertEventDao advertEventDao;
    private final AdvertEventHasCountDao advertEventHasCountDao;
    private final AdvertPosDao advertPosDao;
    private final AdvertTencentDao advertTencentDao;
    private final AdvertInfoDao advertInfoDao;
    private final AdvertPosPlayPointDao advertPosPlayPointDao;
    private final HistoryInfoDao historyInfoDao;

    /**
     * Every DAO class must have an entry in daoConfigMap. A missing one makes get return null, and
     * the clone call then throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the master's configs and from
        // other sessions. The scope is set up before the DAO is built because the DAO takes the
        // config with its scope already in place.
        advertClickTimeDaoConfig = daoConfigMap.get(AdvertClickTimeDao.class).clone();
        advertClickTimeDaoConfig.initIdentityScope(type);

        advertClickTimeSuspendDaoConfig = daoConfigMap.get(AdvertClickTimeSuspendDao.class).clone();
        advertClickTimeSuspendDaoConfig.initIdentityScope(type);

        advertEventDaoConfig = daoConfigMap.get(AdvertEventDao.class).clone();
        advertEventDaoConfig.initIdentityScope(type);

        advertEventHasCountDaoConfig = daoConfigMap.get(AdvertEventHasCountDao.class).clone();
        advertEventHasCountDaoConfig.initIdentityScope(type);

        advertPosDaoConfig = daoConfigMap.get(AdvertPosDao.class).clone();
        advertPosDaoConfig.initIdentityScope(type);

        advertTencentDaoConfig = daoConfigMap.get(AdvertTencentDao.class).clone();
        advertTencentDaoConfig.initIdentityScope(type);

        advertInfoDaoConfig = daoConfigMap.get(AdvertInfoDao.class).clone();
        advertInfoDaoConfig.initIdentityScope(type);

        advertPosPlayPointDaoConfig = daoConfigMap.get(AdvertPosPlayPointDao.class).clone();
        advertPosPlayPointDaoConfig.initIdentityScope(type);

        historyInfoDaoConfig = daoConfigMap.get(HistoryInfoDao.class).clone();
        historyInfoDaoConfig.initIdentityScope(type);

        // Passing this gives each DAO a link back to the session that owns it.
        advertClickTimeDao = new AdvertClickTimeDao(advertClickTimeDaoConfig, this);
        advertClickTimeSuspendDao = new AdvertClickTimeSuspendDao(advertClickTimeSuspendDaoConfig, this);
        advertEventDao = new AdvertEventDao(advertEventDaoConfig, this);
        advertEventHasCountDao = new AdvertEventHasCountDao(advertEventHasCountDaoConfig, this);
        advertPosDao = new AdvertPosDao(advertPosDaoConfig, this);
        advertTencentDao = new AdvertTencentDao(advertTencentDaoConfig, this);
        advertInfoDao = new AdvertInfoDao(advertInfoDaoConfig,this);

        advertPosPlayPointDao = new AdvertPosPlayPointDao(advertPosPlayPointDaoConfig, this);
        historyInfoDao = new HistoryInfoDao(historyInfoDaoConfig,this);

        // Maps each entity class to its DAO, so the session's generic methods can find the right
        // DAO when given only an entity or its class.
        registerDao(AdvertClickTime.class, advertClickTimeDao);
        registerDao(AdvertClickTimeSuspend.class, advertClickTimeSuspendDao);
        registerDao(AdvertEvent.class, advertEventDao);
        registerDao(AdvertEventHasCount.class, advertEventHasCountDao);
        registerDao(AdvertPos.class, advertPosDao);
        registerDao(AdvertTencent.class, advertTencentDao);
        registerDao(AdvertInfo.class,advertInfoDao);

        registerDao(AdvertPosPlayPoint.class, advertPosPlayPointDao);
        registerDao(HistoryInfo.class,historyInfoDao);
    }

    /**
     * Only cached objects are dropped; rows in the database are untouched. Entities already handed
     * out stay usable, but later loads return new objects instead of them.
     */
    public void clear() {
        advertClickTimeDaoConfig.clearIdentityScope();
        advertClickTimeSuspendDaoConfig.clearIdentityScope();
        advertEventDaoConfig.clearIdentityScope();
        advertEventHasCountDaoConfig.clearIdentityScope();
        advertPosDaoConfig.clearIdentityScope();
        advertTencentDaoConfig.clearIdentityScope();
        advertInfoDaoConfig.clearIdentityScope();

        advertPosPlayPointDaoConfig.clearIdentityScope();
        historyInfoDaoConfig.clearIdentityScope();
    }

    public AdvertClickTimeDao getAdvertClickTimeDao() {
        return advertClickTimeDao;
    }

    public AdvertClickTimeSuspendDao getAdvertClickTimeSuspendDao() {
        return advertClickTimeSuspendDao;
    }

    public AdvertEventDao getAdvertEventDao() {
        return advertEventDao;
    }

    public AdvertEventHasCountDao getAdvertEventHasCountDao() {
        return advertEventHasCountDao;
    }

    public AdvertPosDao getAdvertPosDao() {
        return advertPosDao;
    }

    public AdvertTencentDao getAdvertTencentDao() {
        return advertTencentDao;
    }

    public AdvertInfoDao getAdvertInfoDao(){
        return advertInfoDao;
    }

    public AdvertPosPlayPointDao getAdvertPosPlayPointDao() {
        return advertPosPlayPointDao;
    }

    public HistoryInfoDao getHistoryInfoDao() {
        return historyInfoDao;
    }
}
