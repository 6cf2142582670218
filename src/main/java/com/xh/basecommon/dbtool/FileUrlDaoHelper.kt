/*
 * Stores and looks up a local file path keyed by URL through a greenDAO session. Writes use
 * insertOrReplace inside a transaction. A failed write is logged, and it ends without being marked
 * successful, so it is rolled back.
 */
package com.xh.basecommon.dbtool

import com.xh.basecommon.database.FileUrlEntity
import com.xh.common.log.HLog
import com.xh.greendao.FileUrlEntityDao

object FileUrlDaoHelper {

    private val TAG = "FileUrlDaoHelper"

    /**
     * The DAO is fetched once, when the object is first initialized.
     */
    private val fileUrlEntityDao = DaoManager.getInstance().daoSession.fileUrlEntityDao

    fun insertOrUpdate(url: String?, localPath: String?) {
        DaoManager.getInstance().daoSession.database.beginTransaction()
        try {
            fileUrlEntityDao.insertOrReplace(FileUrlEntity(url, localPath))
            DaoManager.getInstance().daoSession.database.setTransactionSuccessful()
        } catch (e: Exception) {
            HLog.d(TAG, "insertOrUpdate: 更新异常了。。。${e.message}")
        } finally {
            DaoManager.getInstance().daoSession.database.endTransaction()
        }
    }

    fun getLocalPath(url: String?): String? {
        // A null URL skips the query. A URL with no row also yields null.
        if (url == null) return null
        val fileUrlEntity = fileUrlEntityDao.queryBuilder()
            .where(FileUrlEntityDao.Properties.Url.eq(url) ).unique()
        return fileUrlEntity?.localPath
    }
}
