/*
 * Lazily created singleton over a greenDAO session on search.db that keeps search history per
 * type, newest first. saveHistory removes any row with the same name and type, inserts the new
 * one, then drops the oldest row if that type holds more than 20.
 */
package dalsanex.ixrovik.commonlib.advert.data.db;

import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.evronia.readfree.commonlib.greendao.DaoMaster;
import com.evronia.readfree.commonlib.greendao.DaoSession;
import com.evronia.readfree.commonlib.greendao.HistoryInfoDao;

import java.util.List;

/**
 * 搜索历史的 GreenDao 数据库访问。
 */
public class SearchHistoryDatabase {
    private static SearchHistoryDatabase sInstance;
    private DaoSession daoSession;

    private SearchHistoryDatabase() {
        DaoMaster.DevOpenHelper helper;
        helper = new DaoMaster.DevOpenHelper(AppContext.getApplication().getApplicationContext(), "search.db");
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static SearchHistoryDatabase getInstance() {
        synchronized (SearchHistoryDatabase.class) {
            if (sInstance == null) {
                synchronized (SearchHistoryDatabase.class) {
                    sInstance = new SearchHistoryDatabase();
                }
            }
        }

        return sInstance;
    }

    /**
     * 向数据库中保存一条查询历史。
     */
    public void saveHistory(HistoryInfo historyInfo) {
        // Deleting first keeps at most one row per name and type, which also lets deleteHistory's
        // unique() lookup find a single match.
        deleteHistory(historyInfo);

        HistoryInfoDao infoDao = daoSession.getHistoryInfoDao();
        infoDao.insertOrReplace(historyInfo);

        List<HistoryInfo> list = queryHistory(historyInfo.getType());
        // The list is ordered by Id descending, so the last element is the oldest; one deletion
        // brings 21 rows back to 20.
        if (list != null && list.size() > 20) { // 本地只保留20条
            deleteHistory(list.get(list.size() - 1));
        }
    }

    /**
     * 删除一条查询历史。
     */
    public void deleteHistory(HistoryInfo info) {
        HistoryInfoDao infoDao = daoSession.getHistoryInfoDao();
        // Matches on both name and type; greenDAO's unique() throws if more than one row matches.
        HistoryInfo historyInfo = infoDao.queryBuilder()
                .where(HistoryInfoDao.Properties.HistoryName.eq(info.getHistoryName()))
                .where(HistoryInfoDao.Properties.Type.eq(info.getType()))
                .unique();
        if (historyInfo != null) {
            infoDao.delete(historyInfo);
        }
    }

    /**
     * 查询对应类型。
     */
    public List<HistoryInfo> queryHistory(int type) {
        HistoryInfoDao infoDao = daoSession.getHistoryInfoDao();
        return infoDao.queryBuilder()
                .where(HistoryInfoDao.Properties.Type.eq(type))
                .orderDesc(HistoryInfoDao.Properties.Id)
                .list();
    }

}
