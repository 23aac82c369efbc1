/*
 * Holds one DAO per entity type for a single database and identity scope. The constructor copies
 * each DAO's config from the map DaoMaster built and gives the copy its own identity scope of the
 * requested type. It then builds each DAO on that copy with this session as owner, and registers
 * the DAO under its entity class so the base session's generic insert, load and delete calls can
 * route an entity to the right DAO. clear() empties the per-session caches without touching the
 * database, and the getters expose the DAOs built once here.
 */
package com.evronia.readfree.greendao;

import com.evronia.readfree.dao.entity.ReadStatistics;
import com.evronia.readfree.model.BookStack;
import com.evronia.readfree.model.Cache;
import com.evronia.readfree.model.Chapters;
import com.evronia.readfree.model.Details;
import com.evronia.readfree.model.Download;
import com.evronia.readfree.model.History;
import com.evronia.readfree.model.SecurityKey;
import com.evronia.readfree.model.UpdateInfo;
import com.evronia.readfree.model.WelPageInfo;

import java.util.Map;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the configs; the entity caches set up on them belong to this
     * session alone.
     */
    private final DaoConfig readStatisticsDaoConfig;
    private final DaoConfig bookStackDaoConfig;
    private final DaoConfig cacheDaoConfig;
    private final DaoConfig chaptersDaoConfig;
    private final DaoConfig detailsDaoConfig;
    private final DaoConfig downloadDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig securityKeyDaoConfig;
    private final DaoConfig updateInfoDaoConfig;
    private final DaoConfig welPageInfoDaoConfig;

    private final ReadStatisticsDao readStatisticsDao;
    private final BookStackDao bookStackDao;
    private final CacheDao cacheDao;
    private final ChaptersDao chaptersDao;
    private final DetailsDao detailsDao;
    private final DownloadDao downloadDao;
    private final HistoryDao historyDao;
    private final SecurityKeyDao securityKeyDao;
    private final UpdateInfoDao updateInfoDao;
    private final WelPageInfoDao welPageInfoDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
                DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope means the scope set up next lives on this session's
        // copy rather than on the map entry that every session of the same DaoMaster reads from.
        readStatisticsDaoConfig = daoConfigMap.get(ReadStatisticsDao.class).clone();
        readStatisticsDaoConfig.initIdentityScope(type);

        bookStackDaoConfig = daoConfigMap.get(BookStackDao.class).clone();
        bookStackDaoConfig.initIdentityScope(type);

        cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        cacheDaoConfig.initIdentityScope(type);

        chaptersDaoConfig = daoConfigMap.get(ChaptersDao.class).clone();
        chaptersDaoConfig.initIdentityScope(type);

        detailsDaoConfig = daoConfigMap.get(DetailsDao.class).clone();
        detailsDaoConfig.initIdentityScope(type);

        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        downloadDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        securityKeyDaoConfig = daoConfigMap.get(SecurityKeyDao.class).clone();
        securityKeyDaoConfig.initIdentityScope(type);

        updateInfoDaoConfig = daoConfigMap.get(UpdateInfoDao.class).clone();
        updateInfoDaoConfig.initIdentityScope(type);

        welPageInfoDaoConfig = daoConfigMap.get(WelPageInfoDao.class).clone();
        welPageInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs have their scopes, and each keeps a reference
        // to this session.
        readStatisticsDao = new ReadStatisticsDao(readStatisticsDaoConfig, this);
        bookStackDao = new BookStackDao(bookStackDaoConfig, this);
        cacheDao = new CacheDao(cacheDaoConfig, this);
        chaptersDao = new ChaptersDao(chaptersDaoConfig, this);
        detailsDao = new DetailsDao(detailsDaoConfig, this);
        downloadDao = new DownloadDao(downloadDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        securityKeyDao = new SecurityKeyDao(securityKeyDaoConfig, this);
        updateInfoDao = new UpdateInfoDao(updateInfoDaoConfig, this);
        welPageInfoDao = new WelPageInfoDao(welPageInfoDaoConfig, this);

        // The key is the entity class, so generic calls such as insert(entity) find the DAO from
        // the object's runtime class; an entity type not registered here cannot go through those
        // calls.
        registerDao(ReadStatistics.class, readStatisticsDao);
        registerDao(BookStack.class, bookStackDao);
        registerDao(Cache.class, cacheDao);
        registerDao(Chapters.class, chaptersDao);
        registerDao(Details.class, detailsDao);
        registerDao(Download.class, downloadDao);
        registerDao(History.class, historyDao);
        registerDao(SecurityKey.class, securityKeyDao);
        registerDao(UpdateInfo.class, updateInfoDao);
        registerDao(WelPageInfo.class, welPageInfoDao);
    }
    
    /**
     * Drops cached entities only; rows in the database stay, and the next load reads them afresh
     * instead of returning an object cached earlier.
     */
    public void clear() {
        readStatisticsDaoConfig.clearIdentityScope();
        bookStackDaoConfig.clearIdentityScope();
        cacheDaoConfig.clearIdentityScope();
        chaptersDaoConfig.clearIdentityScope();
        detailsDaoConfig.clearIdentityScope();
        downloadDaoConfig.clearIdentityScope();
        historyDaoConfig.clearIdentityScope();
        securityKeyDaoConfig.clearIdentityScope();
        updateInfoDaoConfig.clearIdentityScope();
        welPageInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance on every call for the life of this session.
     */
    public ReadStatisticsDao getReadStatisticsDao() {
        return readStatisticsDao;
    }

    public BookStackDao getBookStackDao() {
        return bookStackDao;
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public ChaptersDao getChaptersDao() {
        return chaptersDao;
    }

    public DetailsDao getDetailsDao() {
        return detailsDao;
    }

    public DownloadDao getDownloadDao() {
        return downloadDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public SecurityKeyDao getSecurityKeyDao() {
        return securityKeyDao;
    }

    public UpdateInfoDao getUpdateInfoDao() {
        return updateInfoDao;
    }

    public WelPageInfoDao getWelPageInfoDao() {
        return welPageInfoDao;
    }

}
