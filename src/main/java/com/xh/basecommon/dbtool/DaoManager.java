/*
 * Lazy singleton that opens the database file once and hands out one shared DaoSession.
 */
package com.xh.basecommon.dbtool;

import com.xh.basecommon.utils.FilePathUtil;
import com.xh.basecommon.utils.FileUtil;
import com.xh.common.util.Utils;
import com.xh.greendao.DaoMaster;
import com.xh.greendao.DaoSession;

/**
 * 数据库管理: 在当前用户的数据库目录下打开数据库, 提供DaoSession
 */
public class DaoManager {
    private static final String DB_NAME = "basecommon.db";
    private static volatile DaoManager instance;
    private final DaoSession daoSession;

    private DaoManager() {
        // The database file name is appended straight to this path, and the directory is prepared
        // before opening.
        String dbPath = FilePathUtil.INSTANCE.getDbPath();
        FileUtil.initHideDirectory(dbPath);
        // Not DevOpenHelper, which drops every table on a schema upgrade
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(Utils.getContext(), dbPath + DB_NAME) {
        };
        // getWritableDb opens or creates the file on the calling thread inside the first
        // getInstance call; a new file gets its tables from the helper's onCreate.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
