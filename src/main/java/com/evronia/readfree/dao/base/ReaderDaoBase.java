package com.evronia.readfree.dao.base;

import dalsanex.ixrovik.commonlib.utils.AppContext;

import com.evronia.readfree.dao.ReadFreeOpenHelper;
import com.evronia.readfree.greendao.DaoMaster;
import com.evronia.readfree.greendao.DaoSession;

public abstract class ReaderDaoBase implements ReaderDao {

    /**
     * onSessionReady runs from this constructor, so subclass field initializers have not run yet
     * when it is called.
     */
    public ReaderDaoBase() {
        DaoSession daoSession = new DaoMaster(
                new ReadFreeOpenHelper(AppContext.getApplication(), "reader.db", null)
                        .getWritableDatabase()).newSession();
        this.onSessionReady(daoSession);
    }

    public abstract void onSessionReady(final DaoSession session);

}
