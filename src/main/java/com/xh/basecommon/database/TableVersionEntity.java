/*
 * greenDAO entity storing a long version number under a name.
 */
package com.xh.basecommon.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 按名称记录的数据版本(如时间戳)
 */
@Entity
public class TableVersionEntity {
    /**
     * Unique constraint on tableName, so a name has at most one row; TableVersionDaoHelper
     * replaces and reads rows by this name.
     */
    @Unique
    private String tableName;
    private long dataVersion;

    @Keep
    public TableVersionEntity(String tableName, long dataVersion) {
        this.tableName = tableName;
        this.dataVersion = dataVersion;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getDataVersion() {
        return this.dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }
}
