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

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Holds one DAO per entity, each built from its own config taken from the master's map and set to
 * this session's identity scope type.
 */
public class DaoSession extends c_2 {

    private final a_2 readStatisticsDaoConfig;
    private final a_2 bookStackDaoConfig;
    private final a_2 cacheDaoConfig;
    private final a_2 chaptersDaoConfig;
    private final a_2 detailsDaoConfig;
    private final a_2 downloadDaoConfig;
    private final a_2 historyDaoConfig;
    private final a_2 securityKeyDaoConfig;
    private final a_2 updateInfoDaoConfig;
    private final a_2 welPageInfoDaoConfig;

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

    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>,
                a_2> daoConfigMap) {
        super(db);

        // A missing map entry for ReadStatisticsDao throws NullPointerException here. The same
        // holds for each lookup below. Only the result of a() is kept and configured, never the
        // map entry itself.
        readStatisticsDaoConfig = daoConfigMap.get(ReadStatisticsDao.class).a();
        // Every config gets the same identity scope type that was passed to the constructor.
        readStatisticsDaoConfig.a(type);

        bookStackDaoConfig = daoConfigMap.get(BookStackDao.class).a();
        bookStackDaoConfig.a(type);

        cacheDaoConfig = daoConfigMap.get(CacheDao.class).a();
        cacheDaoConfig.a(type);

        chaptersDaoConfig = daoConfigMap.get(ChaptersDao.class).a();
        chaptersDaoConfig.a(type);

        detailsDaoConfig = daoConfigMap.get(DetailsDao.class).a();
        detailsDaoConfig.a(type);

        downloadDaoConfig = daoConfigMap.get(DownloadDao.class).a();
        downloadDaoConfig.a(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).a();
        historyDaoConfig.a(type);

        securityKeyDaoConfig = daoConfigMap.get(SecurityKeyDao.class).a();
        securityKeyDaoConfig.a(type);

        updateInfoDaoConfig = daoConfigMap.get(UpdateInfoDao.class).a();
        updateInfoDaoConfig.a(type);

        welPageInfoDaoConfig = daoConfigMap.get(WelPageInfoDao.class).a();
        welPageInfoDaoConfig.a(type);

        // DAOs are created only after all ten configs are set up. Each one receives this session.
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

        // Registration is keyed by entity class. ReadStatistics comes from the dao.entity package,
        // while the other entities come from model.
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
     * Calls c() on every config this session keeps. A DAO added to the session must be added here
     * too, or its config is skipped.
     */
    public void clear() {
        readStatisticsDaoConfig.c();
        bookStackDaoConfig.c();
        cacheDaoConfig.c();
        chaptersDaoConfig.c();
        detailsDaoConfig.c();
        downloadDaoConfig.c();
        historyDaoConfig.c();
        securityKeyDaoConfig.c();
        updateInfoDaoConfig.c();
        welPageInfoDaoConfig.c();
    }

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
