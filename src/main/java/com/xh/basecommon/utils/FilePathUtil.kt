/*
 * Builds per-student file and database paths under external storage, in the layout
 * xuehai/<stuSchoolId>/<kind>/<package name>/<studentId>. Both ids are read from
 * StudentClassRoomConfig on every access, so the paths follow whichever student is current. Most
 * members only build strings. operationLogPath and getFilePathWithTime create missing directories,
 * homeWorkShotPath passes its path to FileUtil.initHideDirectory, and getPdfStrokesFilePath hands
 * strokes to FileUtil.writeFile before it returns the path.
 */
package com.xh.basecommon.utils

import android.os.Environment
import com.xh.basecommon.StudentClassRoomConfig
import com.xh.xhcore.common.util.XHAppUtil
import com.xh.xhcore.common.util.XHLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FilePathUtil {

    private const val XUEHAI = "xuehai"
    private const val PATH_DATABASE = "databases"
    private const val FILE_BASE = "filebases"
    private const val CACHE_FILE = "browser_cache"
    private const val IMAGE_LOCAL_CACHE = "image_local_cache"
    private const val HOMEWORK_SHOT = "homework_shot"

    // 操作记录
    private const val OPERATION_LOG = "oper_log"

    // 云智能样例视频本地缓存
    private const val CLOUD_SAMPLE_VIDEO = "sample_video"

    /**
     * Same folder name as the literal in getDownLoadPath; changing one does not change the other.
     */
    const val DOWNLOADRES = "xhmoralapp_resource"

    val imageLocalCache: String
        get() = xueHaiFileBasePath + File.separator + IMAGE_LOCAL_CACHE

    val homeWorkShotPath: String
        get() {
            val filePath = xueHaiFileBasePath + File.separator + HOMEWORK_SHOT
            // This runs on every read of the property, so each access calls
            // FileUtil.initHideDirectory again.
            FileUtil.initHideDirectory(filePath)
            return filePath
        }

    /**
     * 使用时间规则命名文件名
     *
     * @param index 拼接在时间之后，区分同一时间生成的文件
     * @param suffix 文件后缀名
     */
    fun getFilePathWithTime(index: Int, suffix: String): String {
        // 使用当前时间戳拼接形成文件名（格式：yyyyMMddHHmmssSSS）
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
        val file = File(homeWorkShotPath)
        // mkdir creates only the last directory level, unlike the mkdirs used in operationLogPath.
        if (!file.isDirectory) {
            try {
                file.mkdir()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // For example, index 3 with suffix ".jpg" gives the 17-digit timestamp followed by
        // "3.jpg". The suffix must include its own dot, and index is appended with no separator.
        return file.toString() + File.separator + simpleDateFormat.format(Date()) + index + suffix
    }

    val userIdByPackage: Int
        get() = StudentClassRoomConfig.getInstance().studentId

    /**
     * Gives <external storage>/xuehai/<stuSchoolId>/filebases/<package>/<studentId> with no
     * trailing separator, so every caller adds File.separator itself.
     */
    val xueHaiFileBasePath: String
        get() = "${Environment.getExternalStorageDirectory().absoluteFile.path}${File.separator}${XUEHAI}${File.separator}${StudentClassRoomConfig.getInstance().stuSchoolId.toString()}${File.separator}${FILE_BASE}${File.separator}${XHAppUtil.getPackageName()}${File.separator}$userIdByPackage"

    val dbPath: String
        get() {
            val userIdByPackage = userIdByPackage
            // Same layout as xueHaiFileBasePath but with databases in place of filebases, and this
            // path ends with a separator.
            return ("${Environment.getExternalStorageDirectory().absoluteFile.path}${File.separator}${XUEHAI}${File.separator}${StudentClassRoomConfig.getInstance().stuSchoolId.toString()}${File.separator}${PATH_DATABASE}${File.separator}${XHAppUtil.getPackageName()}${File.separator}${userIdByPackage}${File.separator}")
        }

    val operationLogPath: String
        get() {
            val s =
                ("${xueHaiFileBasePath}${File.separator}${OPERATION_LOG}")
            val file = File(s)
            // mkdirs also creates any missing parent directories.
            if (!file.exists()) file.mkdirs()
            XHLog.d("xhhyj", "getOperationLogPath:$s")
            return s
        }

    fun getCachePath(): String =
        xueHaiFileBasePath + File.separator + CACHE_FILE

    /**
     * 获取单词卡快拼示范音频的本地路径
     */
    fun getWordAudioLocalPath(audioUrl: String): String {
        // Takes the text between the last "/" and the last ".", so "a/b/cat.mp3" gives "cat". The
        // URL must have a "." after its last "/"; otherwise the end index is -1 or lies before the
        // start, and substring throws.
        val s = audioUrl.substring(audioUrl.lastIndexOf("/") + 1, audioUrl.lastIndexOf("."))
        // The returned path has no file extension.
        return xueHaiFileBasePath + File.separator + "word_audio" + File.separator + s
    }

    /**
     * Unlike the other paths here, this one ends with a separator.
     */
    fun getDownLoadPath(): String =
        xueHaiFileBasePath + File.separator + "xhmoralapp_resource" + File.separator

    /**
     * 获取云智能样例视频下载路径
     */
    fun getCloudBeanDownloadPath(fileName: String): String =
        xueHaiFileBasePath + File.separator + CLOUD_SAMPLE_VIDEO + File.separator + fileName

    /**
     * 获取云智能样例视频下载临时路径
     */
    fun getCloudBeanDownloadTempPath(fileName: String): String =
        xueHaiFileBasePath + File.separator + CLOUD_SAMPLE_VIDEO + File.separator + fileName + "temp"

    fun getPdfStrokesFilePath(businessNo: String?, strokes: String?): String {
        // A null businessNo becomes the text "null" in the file name.
        val s = getCachePath() + File.separator + "pdf_strokes" + File.separator + businessNo + "_local.txt"
        FileUtil.writeFile(s, strokes)
        return s
    }

}
