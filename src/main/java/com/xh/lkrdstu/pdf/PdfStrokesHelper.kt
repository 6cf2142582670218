/*
 * Keeps a document's handwriting strokes in step across a local file, a local database record and
 * a server copy. insertOrUpdate writes changed strokes to a file, records it with a timestamp and
 * uploads it, then reports the online URL and that timestamp through a callback. checkNeedUpdate
 * takes the server's sync time and URL and picks the newest source it can find: the recorded local
 * file, a cached download of that URL, or a fresh download. It then hands the chosen path to the
 * restore callback.
 */
package com.xh.lkrdstu.pdf

import android.text.TextUtils
import android.util.Log
import com.xh.basecommon.database.PdfStrokesEntity
import com.xh.basecommon.dbtool.FileUrlDaoHelper
import com.xh.basecommon.dbtool.PdfStrokesDaoHelper
import com.xh.basecommon.utils.FilePathUtil
import com.xh.common.log.HLog
import com.xh.common.util.FileUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.utils.DownloadFileManager
import com.xh.lkrdstu.utils.UploadFileManager

object PdfStrokesHelper {
    private val TAG = "PdfStrokesHelper"

    /**
     * 增加笔迹，需要同步到服务器
     */
    fun insertOrUpdate(
        businessNo: String?,
        strokes: String?,
        onUploadSuccess: (syncTime:Long,onlineUrl:String) -> Unit,
    ) {
        //先对比是否有变化，对比要对比文件，有可能是从服务端获取下来的
        if (TextUtils.equals(FileUtil.readFile(PdfStrokesDaoHelper.getLocalPath(businessNo)), strokes)) {
            // When the new strokes equal the saved file's content, nothing is written, recorded or
            // uploaded, and onUploadSuccess never runs.
            return
        }
        val localPath = FilePathUtil.getPdfStrokesFilePath(businessNo, strokes)
        val strokeIsSave = FileUtil.writeFile(localPath, strokes)
        Log.d(
            TAG,
            "insertOrUpdate: businessNo=$businessNo localPath=$localPath strokeIsSave=$strokeIsSave"
        )
        if (strokeIsSave) {
            // One timestamp is both stored locally and passed to onUploadSuccess, so a later
            // checkNeedUpdate can compare the server's value with the local record.
            val syncTime = System.currentTimeMillis()
            PdfStrokesDaoHelper.insertOrUpdate(businessNo, localPath, syncTime)
            UploadFileManager.singleUpload(localPath, object : UploadFileManager.UploadFileResultObserver() {
                override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                    // Mapping the local path to its URL lets checkNeedUpdate find this file by URL
                    // instead of downloading it again.
                    FileUrlDaoHelper.insertOrUpdate(localPath, onlineFileUrl)
                    onUploadSuccess.invoke(syncTime,onlineFileUrl)
                    PdfStrokesDaoHelper.updateOnlineUrl(businessNo, onlineFileUrl)
                }
            },false)
        }
    }

    fun getPdfStrokesEntity(businessNo: String?): PdfStrokesEntity? {
        return PdfStrokesDaoHelper.getPdfStrokesEntity(businessNo);
    }

    fun checkNeedUpdate(
        businessNo: String?,
        syncTime: Long?,
        onlineUrl: String?,
        onRestoreStrokes: (localPath: String) -> Unit
    ) {
        // Without a server URL there is nothing to restore, and onRestoreStrokes is not called.
        if (onlineUrl == null) {
            return
        }
        val pdfStrokesEntity = getPdfStrokesEntity(businessNo)
        if (pdfStrokesEntity == null) {
            //没有记录，下载一份本地
            downloadStrokesFile(businessNo, onlineUrl, onRestoreStrokes)
            return
        }

        // A null syncTime counts as 0, so any record whose file exists wins, and an equal time
        // also keeps the local copy; for example, local 500 against server 500 restores locally.
        if (pdfStrokesEntity.syncTime >= syncTime ?: 0 && FileUtil.isFileExist(pdfStrokesEntity.localPath)) {
            //本地已经是最新，直接使用本地笔迹
            onRestoreStrokes.invoke(pdfStrokesEntity.localPath)
            return
        }
        //有记录但是不是最新，检查是否已有缓存
        val localPath = FileUrlDaoHelper.getLocalPath(onlineUrl)
        if (FileUtil.isFileExist(localPath)) {
            // The record is pointed at the cached file without passing a sync time.
            PdfStrokesDaoHelper.insertOrUpdate(businessNo, localPath)
            onRestoreStrokes.invoke(localPath!!)
            return
        }
        //前面都不是，下载一份
        downloadStrokesFile(businessNo, onlineUrl, onRestoreStrokes)
    }

    private fun downloadStrokesFile(
        businessNo: String?,
        onlineUrl: String,
        onRestoreStrokes: (String) -> Unit
    ) {
        DownloadFileManager.downloadFile(onlineUrl, object : DownloadFileManager.DownloadFileObserver() {
            override fun onStartDownload(isOutSide: Boolean) {

            }

            override fun onDownloadProgress(currentProgress: Int) {
            }

            override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                HLog.d(TAG, "onDownloadSuccess: localPath=$localPath")
                // The restore callback runs before the record is updated to the downloaded path.
                if (FileUtil.isFileExist(localPath)) {
                    onRestoreStrokes.invoke(localPath!!)
                    PdfStrokesDaoHelper.insertOrUpdate(businessNo, localPath)
                } else {
                    ToastUtils.showShort("笔迹文件下载失败，请稍后再试！")
                }
            }

            // On failure only a toast is shown, and onRestoreStrokes is never invoked.
            override fun onDownloadFailed(code: Int, msg: String) {
                HLog.d(TAG, "onDownloadFailed: code=$code msg=$msg")
                ToastUtils.showShort("笔迹文件下载失败，请稍后再试！")
            }

        })
    }

}
