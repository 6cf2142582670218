/*
 * Uploads one local file to a fixed upload address through HttpBaseUpload and passes the outcome
 * to a caller-supplied UploadFileResultObserver. Progress is forwarded unchanged. On a reported
 * success the local file can be deleted before the observer is told anything. An empty returned
 * address is turned into a failure callback instead of a success.
 */
package com.xh.lkrdstu.utils

import com.xh.basecommon.utils.FileUtil
import com.xh.basecommon.utils.TextUtil
import com.xh.common.http.HttpBaseUpload
import com.xh.common.http.RequestCallBack
import com.xh.common.log.HLog

object UploadFileManager {

    private val TAG = "UploadFileManager"

    private var mUploadFileResultObserver: UploadFileResultObserver? = null

    /**
     * With isClearFile set, the local file is deleted on any success the upload layer reports,
     * including one whose returned address is empty, so that case leaves nothing at localFilePath
     * to upload again.
     */
    fun singleUpload(
        localFilePath: String, observer: UploadFileResultObserver, isClearFile: Boolean
    ) {
        HLog.d(TAG, "singleUpload: $localFilePath")
        val requestUrl = "http://upload.example/XHFileServer/file/upload/CA104004"
        HttpBaseUpload.httpUpload(
            requestUrl, localFilePath, object : RequestCallBack.UploadListener {
                override fun onProgress(progress: Double) {
                    observer?.onUploadProgress(progress)
                }

                override fun onSuccess(
                    reqFlag: String?, message: String?, fileNetUrl: String?, vararg fileNetUrls: String?
                ) {
                    HLog.d(TAG, "单个文件上传 onSuccess: fileNetUrl=$fileNetUrl")
                    // Deletion runs before the observer is called, and its result is only logged;
                    // a failed delete does not change what the observer receives.
                    if (isClearFile) {
                        val deleteFile = FileUtil.deleteFile(localFilePath)
                        HLog.d(TAG, "endConvert: 删除文件" + localFilePath + if (deleteFile) "成功" else "失败")
                    }
                    // A null or empty address is reported as a failure with an empty flag, code 0
                    // and empty text, and this check is what makes the !! below safe from null.
                    if (TextUtil.isEmpty(fileNetUrl)) {
                        observer?.onFailedCallBack("", 0, "")
                    } else {
                        observer?.onSingleSuccessCallBack(fileNetUrl!!)
                    }
                }

                override fun onFailed(reqFlag: String?, errorCode: Int, errorStr: String?) {
                    // Null flag and text from the upload layer become empty strings, because the
                    // observer's parameters are non-null.
                    observer?.onFailedCallBack(reqFlag ?: "", errorCode, errorStr ?: "")
                }
            })
    }

    /**
     * Every callback has an empty default, so a subclass overrides only the ones it needs.
     */
    abstract class UploadFileResultObserver {
        open fun onUploadProgress(progress: Double) {}
        open fun onSingleSuccessCallBack(onlineFileUrl: String) {

        }

        open fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {

        }
    }

}
