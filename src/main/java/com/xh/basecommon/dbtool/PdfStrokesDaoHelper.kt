/*
 * Keeps one strokes record per business number through greenDAO: a sync time, a local path, an
 * online URL and an upload flag. Every write goes through the transactional insertOrUpdate, which
 * replaces any existing record. updateOnlineUrl reads the record, changes it and writes it back.
 */
package com.xh.basecommon.dbtool

import com.xh.basecommon.database.PdfStrokesEntity
import com.xh.common.log.HLog
import com.xh.greendao.PdfStrokesEntityDao

object PdfStrokesDaoHelper {

    private val TAG = "PdfStrokesDaoHelper"

    private val pdfStrokesEntityDao =
        DaoManager.getInstance().daoSession.pdfStrokesEntityDao

    /**
     * Defaults to the current time, no online URL and not uploaded. A null isUpload is also stored
     * as false.
     */
    fun insertOrUpdate(businessNo: String?,
        localPath: String?,
        syncTime: Long = System.currentTimeMillis(),
        onlineUrl: String? = null,
        isUpload: Boolean? = false
    ) {
        val pdfStrokesEntity = PdfStrokesEntity(
            businessNo,
            syncTime,
            localPath,
            onlineUrl,
            isUpload ?: false
        )
        insertOrUpdate(pdfStrokesEntity)
    }

    fun insertOrUpdate(pdfStrokesEntity: PdfStrokesEntity) {
        // Failures are logged and not rethrown. Without setTransactionSuccessful, endTransaction
        // rolls the write back.
        DaoManager.getInstance().daoSession.database.beginTransaction()
        try {
            pdfStrokesEntityDao.insertOrReplace(pdfStrokesEntity)
            DaoManager.getInstance().daoSession.database.setTransactionSuccessful()
        } catch (e: Exception) {
            HLog.d(TAG, "insertOrUpdate: 更新异常了。。。${e.message}")
        } finally {
            DaoManager.getInstance().daoSession.database.endTransaction()
        }
    }

    fun getLocalPath(businessNo: String?): String? {
        return getPdfStrokesEntity(businessNo)?.localPath
    }

    fun getPdfStrokesEntity(businessNo: String?): PdfStrokesEntity? {
        // A null key returns null without a query.
        if (businessNo == null) return null
        return pdfStrokesEntityDao.queryBuilder()
            .where(PdfStrokesEntityDao.Properties.BusinessNo.eq(businessNo))
            .unique()
    }

    fun updateOnlineUrl(businessNo: String?, onlineFileUrl: String) {
        val pdfStrokesEntity = getPdfStrokesEntity(businessNo)
        // Does nothing when no record exists. Otherwise it marks the record uploaded and saves it
        // again.
        pdfStrokesEntity?.apply {
            onlineUrl = onlineFileUrl
            isUpload = true
            insertOrUpdate(this)
        }
    }
}
