/*
 * Starts a download through HttpBaseDownload and forwards its callbacks to an optional
 * DownloadFileObserver. The short overload builds the local path from the download directory and
 * the file name taken from the URL, then delegates to the full overload. Any extra vararg values
 * are captured by the callback and handed back unchanged only on success, so a caller can tag
 * which download finished. Observer methods have empty defaults, so callers override only the
 * events they need.
 */
package com.xh.lkrdstu.utils

import com.xh.basecommon.utils.FilePathUtil
import com.xh.common.http.HttpBaseDownload
import com.xh.common.util.FileUtil
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy

object DownloadFileManager {

    /**
     * 下载在线文件
     *
     * @param onlineUrl 在线url
     * @param downloadFileObserver 下载观察者
     * @param objectParameter 额外参数回调
     */

    fun downloadFile(onlineUrl:String,downloadFileObserver: DownloadFileObserver, vararg objectParameter: Any?){
        // The spread operator passes the varargs on as separate elements; without it they would
        // arrive as one array argument.
        downloadFile(onlineUrl,getDownloadFileRoot(onlineUrl),downloadFileObserver,*objectParameter)
    }

    /**
     * 下载在线文件
     * */
    fun downloadFile(onlineUrl:String,localPath:String, downloadFileObserver: DownloadFileObserver?, vararg objectParameter: Any?){

        HttpBaseDownload.download(onlineUrl, localPath, true, object : HttpBaseDownload.BaseDownloadCallBack(){
            override fun beforeStart(downloadType :Int, downloadProxy: XHDownloadOkHttpProxy) {
                super.beforeStart(downloadType, downloadProxy)
                // 下载类型 3 视为外部下载
                if(downloadType == 3){
                    downloadFileObserver?.onStartDownload(true)
                }else{
                    downloadFileObserver?.onStartDownload(false)
                }

            }

            override fun onSuccess(savePath: String) {

                downloadFileObserver?.onDownloadSuccess(savePath,*objectParameter)
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                downloadFileObserver?.onDownloadFailed(errorCode,errorMsg)
            }

            override fun onProgress(id: Int, total: Double, now: Double, jsonParam: String) {
                super.onProgress(id, total, now, jsonParam)
                // Converts to a whole percentage, e.g. now 512 of total 2048 gives 25; a total of
                // 0 gives Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
                downloadFileObserver?.onDownloadProgress(((now*100)/total).toInt())
            }

        })
    }

    /**
     * 获取在线图片应该存储的本地地址
     * @param onlineUrl 在线图片地址
     * @return  只文件路径
     * */

    fun getDownloadFileRoot(onlineUrl:String):String{

        // The two results are joined as-is, with no separator inserted here.
        return FilePathUtil.getDownLoadPath() + FileUtil.getFileName(onlineUrl)
    }

    abstract class DownloadFileObserver {

        open fun onStartDownload(isOutSide:Boolean){}

        open fun onDownloadProgress(currentProgress: Int){}

        open fun onDownloadSuccess(localPath:String?, vararg objectParameter: Any?){}

        open fun onDownloadFailed(code: Int, msg: String){}
    }
}
