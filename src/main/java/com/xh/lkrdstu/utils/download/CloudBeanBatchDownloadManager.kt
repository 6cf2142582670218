package com.xh.lkrdstu.utils.download

import com.xh.basecommon.utils.FilePathUtil
import com.xh.common.util.ViewHandler
import java.io.File
import java.util.zip.ZipFile

/**
 * Unpacks a downloaded courseware file (.cwp, a zip) into the download folder, in a folder named
 * after the file without its extension, and hands back each unpacked file's local path by its
 * name inside the courseware. The callbacks run on the main thread.
 */
class CloudBeanBatchDownloadManager {
    private val localPathMap = HashMap<String, String?>()

    interface IBatchDownloadCallback {
        fun onDownloadSuccess(localPathMap: Map<String, String?>?)
        fun onDownloadFailed(code: Int, msg: String)
        fun onUnZipFailed(code: Int, msg: String)
    }

    fun unzipCwpFile(cwpPath: String, callback: IBatchDownloadCallback) {
        val cwpFile = File(cwpPath)
        if (!cwpFile.isFile) {
            callback.onDownloadFailed(CODE_NO_FILE, "课件文件不存在：$cwpPath")
            return
        }
        val unzipDir = File(FilePathUtil.getDownLoadPath() + cwpFile.name.substringBeforeLast('.'))
        Thread {
            try {
                ZipFile(cwpFile).use { zip ->
                    for (entry in zip.entries()) {
                        val target = File(unzipDir, entry.name)
                        val dirPath = unzipDir.canonicalPath
                        val targetPath = target.canonicalPath
                        if (targetPath != dirPath && !targetPath.startsWith(dirPath + File.separator)) {
                            throw SecurityException("课件条目路径不在解压目录内：${entry.name}")
                        }
                        if (entry.isDirectory) {
                            target.mkdirs()
                            continue
                        }
                        target.parentFile?.mkdirs()
                        zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                        localPathMap[entry.name] = target.absolutePath
                    }
                }
                // A copy, as the caller clears this manager once it has handed the map on.
                ViewHandler.runOnMain { callback.onDownloadSuccess(HashMap(localPathMap)) }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewHandler.runOnMain { callback.onUnZipFailed(CODE_UNZIP, e.message ?: e.toString()) }
            }
        }.start()
    }

    fun clear() {
        localPathMap.clear()
    }

    companion object {
        const val CODE_NO_FILE = -1
        const val CODE_UNZIP = -2
    }
}
