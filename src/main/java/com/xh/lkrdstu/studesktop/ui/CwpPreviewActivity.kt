/*
 * Plays a packaged courseware archive: the URL taken from the base player's testUrl is downloaded
 * and unpacked by CloudBeanBatchDownloadManager, and on success the player controller receives the
 * extracted directory and a map of local video paths. initView runs the base setup first because
 * initCourse dereferences mPlayerController with !!. Download failures and unzip failures both
 * free the manager and end in a single-button dialog whose button closes the activity.
 */
package com.xh.lkrdstu.studesktop.ui

import com.xh.basecommon.utils.FilePathUtil
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.utils.download.CloudBeanBatchDownloadManager

/**
 * cwp播放预览
 */
class CwpPreviewActivity : BaseVideoPlayerActivity() {
    val TAG: String = "CwpPreviewActivity"
    override fun initView() {
        super.initView()
        HLog.d("TeaVideoPreviewActivity", "cwp播放预览页面开启")
        initCourse(testUrl)
    }

    override fun initCourse(materialUrl: String?) {
        // A null or empty URL closes the activity at once with a toast, and nothing is downloaded.
        if (materialUrl.isNullOrEmpty()) {
            finish()
            ToastUtils.showShort("url地址为空")
            return
        }
        mPlayerController!!.setPptAllWaysFullScreen(true)
        mPlayerController!!.setPlayerPrepareCallBack(this)
        mPlayerController!!.setPlayerProgressChangeCallBack(this)

        //压缩包文件名作为解压目录名
        val name = materialUrl.substring(materialUrl.lastIndexOf("/") + 1, materialUrl.lastIndexOf("."))
        HLog.d(TAG, "***zipUrl:$materialUrl    name:$name")
        // The directory is the download path plus the archive name between the last slash and the
        // last dot, so .../pack/course01.zip gives course01. It is computed here from the URL, not
        // reported by the download manager.
        val unzipPath = FilePathUtil.getDownLoadPath() + name
        HLog.d(TAG, "---本地路径是: $unzipPath")

        val cloudBeanBatchDownloadManager = CloudBeanBatchDownloadManager()
        cloudBeanBatchDownloadManager.unzipCwpFile(materialUrl, object : CloudBeanBatchDownloadManager.IBatchDownloadCallback {
            override fun onDownloadSuccess(localPathMap: Map<String, String?>?) {
                HLog.d("CloudBeanBatchDownloadManager", "onDownloadSuccess")
                // A null map skips setting the path map, but the extracted directory is still
                // opened below.
                if (localPathMap != null && mPlayerController != null) {
                    mPlayerController!!.setVideoUrlPathMap(localPathMap)
                }
                onUnZipCwpComplete(unzipPath)
                //释放掉相关内存（集合）
                cloudBeanBatchDownloadManager.clear()
            }

            override fun onDownloadFailed(code: Int, msg: String) {
                HLog.d("CloudBeanBatchDownloadManager", "onDownloadFailed code:$code,msg:$msg")
                ToastUtils.showLong("加载失败，code:$code,msg:$msg")
                //释放掉相关内存（集合）
                cloudBeanBatchDownloadManager.clear()
                // Both failure paths call clear before showing the dialog. Download failures also
                // show the code and message in a toast, while unzip failures only log them.
                showUnzipFailed()
            }

            override fun onUnZipFailed(code: Int, msg: String) {
                HLog.d("CloudBeanBatchDownloadManager", "StuPreviewRecordActivity onUnZipFailed code:$code,msg:$msg")
                //释放掉相关内存（集合）
                cloudBeanBatchDownloadManager.clear()
                showUnzipFailed()
            }
        })
    }

    fun onUnZipCwpComplete(unzipPath: String) {
        HLog.d(TAG, "onUnZipCwpComplete 解压后的目录: $unzipPath")
        mPlayerController!!.initCourse(unzipPath)
    }

    private fun showUnzipFailed() {
        CommonDialogHelper.getInstance()
                .setMsgContent("课件解压失败!")
                .setFirstButtonText("退出")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        finish()
                    }

                    override fun secButtonClick() {

                    }
                })
                .showSingleDialog(false)
    }
}
