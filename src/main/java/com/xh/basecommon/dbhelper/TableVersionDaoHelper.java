/*
 * Lazy singleton that saves and reads name-to-version rows through the shared DaoSession from
 * DaoManager.
 */
package com.xh.basecommon.dbhelper;

import com.xh.basecommon.database.TableVersionEntity;
import com.xh.basecommon.dbtool.DaoManager;
import com.xh.greendao.TableVersionEntityDao;

/**
 * 按名称保存数据版本(时间戳等)
 */
public class TableVersionDaoHelper {
    private static volatile TableVersionDaoHelper instance;

    public static TableVersionDaoHelper getInstance() {
        if (instance == null) {
            synchronized (TableVersionDaoHelper.class) {
                if (instance == null) {
                    instance = new TableVersionDaoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Fetched on every call, so the first use opens the database through DaoManager.
     */
    private TableVersionEntityDao getDao() {
        return DaoManager.getInstance().getDaoSession().getTableVersionEntityDao();
    }

    /**
     * 记录名称对应的新版本
     */
    public void tabVersionChange(String tableName, long dataVersion) {
        // insertOrReplace runs INSERT OR REPLACE, so a row with the same unique tableName is
        // replaced.
        getDao().insertOrReplace(new TableVersionEntity(tableName, dataVersion));
    }

    /**
     * 没有记录时返回版本为0的对象
     */
    public TableVersionEntity getTableVersion(String tableName) {
        TableVersionEntity entity = getDao().queryBuilder()
                .where(TableVersionEntityDao.Properties.TableName.eq(tableName)).unique();
        // A missing name yields a new, unsaved entity with version 0, so callers never get null.
        return entity != null ? entity : new TableVersionEntity(tableName, 0);
    }
}
