/*
 * Opens a preview screen for a remote file chosen by its URL. Names ending in .cwp are cached
 * under the download directory and opened in CwpPreviewActivity. Any other URL is exchanged for a
 * temporary address through UrlSecurityUtil and shown in StuBannerVideoPreviewActivity. An
 * existing cached cwp file is reused; otherwise DownloadFileManager fetches it first, and the jump
 * happens in its success callback.
 */
package com.xh.lkrdstu.utils.download

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.xh.basecommon.utils.FilePathUtil
import com.xh.common.log.HLog
import com.xh.common.log.ZhLog
import com.xh.common.util.FileUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.ViewHandler
import com.xh.lkrdstu.studesktop.manager.UrlSecurityUtil
import com.xh.lkrdstu.studesktop.ui.CwpPreviewActivity
import com.xh.lkrdstu.studesktop.ui.StuBannerVideoPreviewActivity
import com.xh.lkrdstu.utils.DownloadFileManager
import com.xh.xhcore.common.util.XHActivityUtil

object VideoOrCwpJumpHelper {

    fun previewVideoOrCwp(context: Context?, url: String) {
        // An empty url only shows a toast; nothing is downloaded or opened.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLongSafe("文件地址为空!")
            return
        }
        // The name is everything after the last slash, so ".../b/lesson.cwp" gives "lesson.cwp".
        // With no slash, lastIndexOf returns -1 and the whole URL is used; a trailing slash gives
        // an empty name.
        val name = url.substring(url.lastIndexOf("/") + 1)
        ZhLog.log("***zipUrl:$url    name:$name")
        var newName = name
        if (!TextUtils.isEmpty(newName)) {
            // Every "?!" pair is removed, so both the local file name and the .cwp check below see
            // the name without them.
            newName = newName.replace("?!", "")
        }
        // The cache path depends only on the name, so two URLs with the same last segment share
        // one local file.
        val downloadFileRoot = FilePathUtil.getDownLoadPath() + newName
        // The check is case-sensitive, so a name ending in ".CWP" takes the video branch.
        if (newName.endsWith(".cwp")) {
            // An existing file is opened as it is, with no comparison against the remote copy.
            if (FileUtil.isFileExist(downloadFileRoot)) {
                realJumpCwpActivity(context, downloadFileRoot)
            } else {
                DownloadFileManager.downloadFile(
                    url,
                    downloadFileRoot,
                    object : DownloadFileManager.DownloadFileObserver() {
                        override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                            // The jump uses the precomputed downloadFileRoot, not the localPath
                            // the callback receives.
                            realJumpCwpActivity(context, downloadFileRoot)
                        }

                        override fun onDownloadFailed(code: Int, msg: String) {
                            ViewHandler.runOnMain {
                                ToastUtils.showLongSafe(
                                    "下载失败" + "code:" + code
                                            + " msg:" + msg
                                )
                            }
                        }
                    })
            }
        } else {
            //换取安全临时地址后预览视频
            UrlSecurityUtil.secureExchangeTempUrl(url){
                // it is the exchanged temporary address, passed on as the "testUrl" extra.
                realJumpMp4Activity(context,it)
            }

        }
    }

    private fun realJumpCwpActivity(context: Context?, downloadFileRoot: String) {
        HLog.d("VideoOrCwpJumpHelper", " 准备跳转cwp 预览页面 downloadFileRoot=$downloadFileRoot")
        // The Intent only carries extras; the target class is given to XHActivityUtil separately.
        val bundle = Intent()
        bundle.putExtra("testUrl", "$downloadFileRoot")
        bundle.putExtra("isCwp", true)
        XHActivityUtil.startActivity(
            context, CwpPreviewActivity::class.java, bundle
        )
    }


    /**
     * Here downloadFileRoot holds the exchanged address rather than a local path, and no isCwp
     * extra is set.
     */
    private fun realJumpMp4Activity(context: Context?, downloadFileRoot: String) {
        HLog.d("VideoOrCwpJumpHelper", " 准备mp4 预览页面 url=$downloadFileRoot")
        val bundle = Intent()
        bundle.putExtra("testUrl", "$downloadFileRoot")
        XHActivityUtil.startActivity(
            context, StuBannerVideoPreviewActivity::class.java, bundle
        )
    }

}
