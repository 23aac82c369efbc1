/*
 * Lazily created singleton over a greenDAO session on advert.db that stores cached adverts, advert
 * events, per-event counts and click times. The constructor opens a writable database and keeps
 * one DaoSession that every method shares. The advert-list methods catch and print exceptions, so
 * their failures are silent and queryAdverts returns null; the event and count methods have no
 * such guard and let exceptions reach the caller. Counts are keyed by advert id, event type and
 * page id, and clearExpiredEventCounts keeps only rows dated today.
 */
package dalsanex.ixrovik.commonlib.advert.data.db;

import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEvent;
import dalsanex.ixrovik.commonlib.advert.data.db.model.AdvertEventHasCount;
import dalsanex.ixrovik.commonlib.basedata.AdvertInfo;
import dalsanex.ixrovik.commonlib.utils.AppContext;
import dalsanex.ixrovik.commonlib.utils.ListUtils;
import dalsanex.ixrovik.lib.aly.net.DateUtil;

import com.evronia.readfree.commonlib.greendao.AdvertClickTimeDao;
import com.evronia.readfree.commonlib.greendao.AdvertEventDao;
import com.evronia.readfree.commonlib.greendao.AdvertEventHasCountDao;
import com.evronia.readfree.commonlib.greendao.AdvertInfoDao;
import com.evronia.readfree.commonlib.greendao.DaoMaster;
import com.evronia.readfree.commonlib.greendao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.Property;

/**
 * 广告数据的 GreenDao 数据库访问。
 */
public class AdvertDatabase {
    private static AdvertDatabase sInstance;
    private DaoSession daoSession;

    private AdvertDatabase() {
        DaoMaster.DevOpenHelper helper;
        // greenDAO's DevOpenHelper drops and recreates all tables on a schema version change, so
        // stored rows do not survive an upgrade.
        helper = new DaoMaster.DevOpenHelper(AppContext.getApplication().getApplicationContext(), "advert.db");
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * The null test runs inside the class lock, so only one instance is created even with
     * concurrent first calls; each call takes the lock.
     */
    public static AdvertDatabase getInstance() {
        synchronized (AdvertDatabase.class) {
            if (sInstance == null) {
                synchronized (AdvertDatabase.class) {
                    sInstance = new AdvertDatabase();
                }
            }
        }

        return sInstance;
    }

    /**
     * 保存到数据库广告数据。
     */
    public void saveAdverts(List<AdvertInfo> adverts) {
        try {
            AdvertInfoDao advertInfoDao = daoSession.getAdvertInfoDao();
            // Rows with an existing primary key are replaced, so re-saving a list refreshes
            // entries instead of duplicating them; all rows go in one transaction.
            advertInfoDao.insertOrReplaceInTx(adverts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除广告数据。
     */
    public void deleteAdvert(long advertInfoId) {
        try {
            AdvertInfoDao advertInfoDao = daoSession.getAdvertInfoDao();
            advertInfoDao.deleteByKey(advertInfoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除全部广告数据。
     */
    public void clearAdverts() {
        try {
            AdvertInfoDao advertInfoDao = daoSession.getAdvertInfoDao();
            advertInfoDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询本地缓存广告，按 Sort 排序。
     *
     * @param type 类型
     * @return 缓存广告记录，出错时为 null
     */
    public List<AdvertInfo> queryAdverts(List<Integer> type) {
        try {
            AdvertInfoDao advertInfoDao = daoSession.getAdvertInfoDao();

            // Matches any type in the given list and sorts by Sort ascending; callers must handle
            // the null returned when the query throws.
            return advertInfoDao.queryBuilder()
                    .where(AdvertInfoDao.Properties.Type.in(type))  // type
                    .orderAsc(new Property[]{AdvertInfoDao.Properties.Sort})
                    .build()
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存单条广告事件记录。
     */
    public void saveAdvertEvent(AdvertEvent advertEvent) {
        AdvertEventDao advertEventDao = daoSession.getAdvertEventDao();
        advertEventDao.insert(advertEvent);
    }

    /**
     * 保存每条事件点击的次数。
     *
     * @param id       广告id
     * @param type     事件类型
     * @param pageId   页面id
     * @param count    点击次数
     */
    public void saveEventCount(long id, int type, long pageId, long count) {
        AdvertEventHasCountDao eventDao = daoSession.getAdvertEventHasCountDao();

        // Looks up the row for the (id, type, pageId) triple; the count passed in is stored as is,
        // not added, so callers supply the new total.
        List<AdvertEventHasCount> advertEventHasCounts = eventDao.queryBuilder()
                .where(AdvertEventHasCountDao.Properties.Id.eq(id),
                        AdvertEventHasCountDao.Properties.Type.eq(type),
                        AdvertEventHasCountDao.Properties.PageId.eq(pageId))
                .list();

        if (!ListUtils.isEmpty(advertEventHasCounts)) {
            // If several rows match, only the first is updated.
            AdvertEventHasCount advertEventHasCount = advertEventHasCounts.get(0);
            advertEventHasCount.setCount(count);
            eventDao.insertOrReplace(advertEventHasCount);
        } else {
            eventDao.insertOrReplace(new AdvertEventHasCount(id, type, pageId, count));
        }
    }

    /**
     * 清除非当天的点击次数记录。
     */
    public void clearExpiredEventCounts() {
        // Compares formatted day strings rather than timestamps, so a record from late yesterday
        // is removed while one from early today is kept.
        String dateString = DateUtil.formatDate(System.currentTimeMillis());

        AdvertEventHasCountDao eventDao = daoSession.getAdvertEventHasCountDao();
        List<AdvertEventHasCount> advertEventHasCounts = eventDao.queryBuilder().list();
        if (!ListUtils.isEmpty(advertEventHasCounts)) {
            for (AdvertEventHasCount advertClickTime : advertEventHasCounts) {
                String s = DateUtil.formatDate(advertClickTime.getTime());
                if (!dateString.equals(s)) {
                    eventDao.delete(advertClickTime);
                }
            }
        }
    }

    /**
     * 查询每条事件点击的次数。
     *
     * @param id       广告id
     * @param type     事件类型
     * @param pageId   页面id
     */
    public long queryEventCount(long id, int type, long pageId) {
        AdvertEventHasCountDao eventDao = daoSession.getAdvertEventHasCountDao();

        List<AdvertEventHasCount> advertEventHasCounts = eventDao.queryBuilder()
                .where(AdvertEventHasCountDao.Properties.Id.eq(id),
                        AdvertEventHasCountDao.Properties.Type.eq(type),
                        AdvertEventHasCountDao.Properties.PageId.eq(pageId))
                .list();

        // No stored row means 0 clicks.
        if (!ListUtils.isEmpty(advertEventHasCounts)) {
            return advertEventHasCounts.get(0).getCount();
        } else {
            return 0;
        }
    }

    /**
     * 按 {@code time} 条件查询广告事件。
     */
    public List<AdvertEvent> queryEventsSince(long time) {
        AdvertEventDao advertEventDao = daoSession.getAdvertEventDao();
        // Strictly after time: an event stamped exactly at time is excluded.
        List<AdvertEvent> advertEventList = advertEventDao.queryBuilder().where(AdvertEventDao.Properties.Time.gt(time)).build().list();
        return advertEventList;
    }

    /**
     * 清除全部广告事件。
     */
    public void clearAdvertEvents() {
        AdvertEventDao advertEventDao = daoSession.getAdvertEventDao();
        // Deletes every event regardless of age, unlike the time-filtered query above.
        advertEventDao.deleteAll();
    }

    /**
     * 清除全部广告点击时间记录。
     */
    public void clearAdvertClickTimes() {
        AdvertClickTimeDao clickTimeDao = daoSession.getAdvertClickTimeDao();
        // Clears only the click-time table; cached adverts, events and counts are untouched.
        clickTimeDao.deleteAll();
    }
}
