/*
 * Builds per-school and per-student directory paths under external storage, and reads, writes and
 * deletes files there. The path getters nest: getFileCachePath gives the school-level cache
 * directory, getUserFileCachePath adds the student id, and the answer, note, log, handwriting and
 * image directories hang off that. Those getters read the school and student ids from
 * StudentClassRoomConfig on every call, so the config must be filled first; otherwise 0 ends up in
 * the path, and getBaseDatabasePath returns null instead. Writers create missing parent
 * directories before opening a stream, and most swallow IOException, reporting through a boolean,
 * a null, or a path returned either way.
 */
package com.xh.lkrdstu.doquestion.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.xh.basecommon.StudentClassRoomConfig;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHFileUtil;

import io.reactivex.Single;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers only; the private constructor below keeps it from being instantiated.
 */
public class FileUtils {
    /**
     * Directory name segments; several are joined with File.separator by the path getters below.
     */
    public static final String DIR_IMAGE = "images";
    public static final String DIR_HOMEWORK = "homework";
    public static final String DIR_DATABASE = "databases";
    public static final String DIR_XUEHAI = "xuehai";
    public static final String DIR_FILE = "filebases";
    public static final String DIR_CACHE = "cache";
    public static final String DIR_STROKE = "stroke";
    public static final String DIR_CAMERA = "Camera";
    /**
     * 缩略图
     */
    public static final String DIR_IMAGE_TEMP = "temp";

    public static final String DIR_NOTE_CACHE = "note";

    public static final String DIR_HANDWRITING = "handwriting";

    public static final String DIR_ANSWER_FILES = "answerfiles";

    public static final String DIR_GLIDE_CACHE = "glidecache";

    public static final String DIR_LOCAL_LOG = "localLog";


    private FileUtils() {

    }

    /**
     * 获取基类数据库的父目录
     *
     * @return string
     */
    public static String getBaseDatabasePath() {
        // Example: school 12 and student 345 give <sd>/xuehai/12/databases/<package>/345. Unlike
        // the other getters, it creates no directory and takes the package name from the
        // application instance rather than sPackageName.
        File sd = Environment.getExternalStorageDirectory();
        int stuSchoolId = StudentClassRoomConfig.getInstance().getStuSchoolId();
        long studentId = StudentClassRoomConfig.getInstance().getStudentId();

        String path = null;
        // Either id still 0 means the config is not yet filled, so null is returned and callers
        // must check for it.
        if (stuSchoolId != 0 && studentId != 0) {
            path = sd.getPath() + File.separator + DIR_XUEHAI + File.separator + stuSchoolId + File.separator + DIR_DATABASE + File.separator + XhBaseApplication.getXhBaseApplication().getPackageName() + File.separator + studentId;

        }


        return path;
    }


    /**
     * 获取朗读文件的缓存路径
     *
     * @param remotePath 路径
     * @return string
     */
    public static String getLocalPathForLecture(String remotePath) {
        if (TextUtils.isEmpty(remotePath))
            return "";
        String fileName = FileUtils.getMD5FromServerPath(remotePath);
        String localCachePath = FileUtils.getFileCachePath() + File.separator + "lecture" + File.separator;
        return localCachePath + fileName + ".le";
    }

    /**
     * 获取缓存的父目录
     *
     * @return string
     */
    public static String getFileCachePath() {
        // Layout is <sd>/xuehai/<school>/filebases/<package>/cache. mkdir creates only the last
        // segment, so if any parent is missing nothing is created, yet the path is still returned.
        File sd = Environment.getExternalStorageDirectory();
        int stuSchoolId = StudentClassRoomConfig.getInstance().getStuSchoolId();

        String path = sd.getPath() + File.separator + DIR_XUEHAI + File.separator
                + stuSchoolId + File.separator + DIR_FILE + File.separator + XhBaseApplication.sPackageName + File.separator + DIR_CACHE;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return path;
    }


    /**
     * 获取用户文件缓存目录
     *
     * @return 文件路径
     */
    public static String getUserFileCachePath() {
        // Same as getFileCachePath plus a student-id segment. Because of mkdir, this directory is
        // made only when the cache directory already exists.
        File sd = Environment.getExternalStorageDirectory();
        int stuSchoolId = StudentClassRoomConfig.getInstance().getStuSchoolId();
        long studentId = StudentClassRoomConfig.getInstance().getStudentId();

        String path = sd.getPath() + File.separator + DIR_XUEHAI + File.separator
                + stuSchoolId + File.separator + DIR_FILE + File.separator + XhBaseApplication.sPackageName + File.separator + DIR_CACHE + File.separator + studentId;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return path;
    }

    /**
     * 获取回答问题文件存储的目录
     *
     * @return 文件路径
     */
    public static String getAnswerFilesDirPath() {
        // The answerfiles directory is not created here; writers such as write2SD or createFile
        // make it on demand.
        return getUserFileCachePath() + File.separator + DIR_ANSWER_FILES;
    }

    /**
     * 获取解答问题下载文件存储的路径
     *
     * @param url url
     * @return path
     */
    public static String getAnswerFileSavePath(String url) {
        return getAnswerFilesDirPath() + File.separator + FileUtils.getFileNameByUrl(url);
    }


    /**
     * 从远程路径中解析出文件名（md5 值，不含扩展名）
     *
     * @param remotePath 远程路径
     * @return string
     */
    private static String getMD5FromServerPath(String remotePath) {
        if (TextUtils.isEmpty(remotePath))
            return "";
        int lastHostIndex = remotePath.lastIndexOf('/');
        int lastDotIndex = remotePath.lastIndexOf('.');
        int startMD5 = lastHostIndex + 1;
        // A path ending in '/' has no name part.
        if (startMD5 >= remotePath.length()) {
            return "";
        }
        if (startMD5 > lastDotIndex)
            return "";

        return remotePath.substring(startMD5, lastDotIndex);
    }


    /**
     * 获取mmkv存储的目录
     *
     * @return path
     */
    public static String getMMKVPath() {
        // Ends in a separator. The base directory is created by getBaseFilePath, but the mmkv
        // subdirectory is not.
        return getBaseFilePath() + File.separator + "mmkv" + File.separator;
    }


    /**
     * 获取缓存的根目录
     *
     * @return string
     */
    public static String getBaseFilePath() {
        // Layout is <sd>/xuehai/<school>/filebases/<package>/<student>, a sibling of the cache
        // directory, not inside it. Like the other getters, mkdir creates only the final segment.
        File sd = Environment.getExternalStorageDirectory();
        int stuSchoolId = StudentClassRoomConfig.getInstance().getStuSchoolId();
        long studentId = StudentClassRoomConfig.getInstance().getStudentId();
        String path = sd.getPath() + File.separator + DIR_XUEHAI + File.separator
                + stuSchoolId + File.separator + DIR_FILE + File.separator + XhBaseApplication.sPackageName + File.separator + studentId;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return path;
    }

    /**
     * 获取数据库字段，音频的后缀
     *
     * @param dbPath path
     * @return string
     */
    private static String getListenerPostFixFromDbPath(String dbPath) {
        // Keeps everything after the last '/', extension included. Without a '/', the whole string
        // is returned; a trailing '/' gives "".
        if (TextUtils.isEmpty(dbPath))
            return "";
        int lastHostIndex = dbPath.lastIndexOf('/');
        int start = lastHostIndex + 1;

        if (start >= dbPath.length()) {
            return "";
        }

        return dbPath.substring(start);
    }

    /**
     * 获取听力音频缓存
     *
     * @param dbPath 数据库路径
     * @return path
     */
    public static String getLocalPathForListener(String dbPath) {
        // Unlike the lecture path, the original file name and extension are kept. Example:
        // "audio/q1.mp3" gives <cache>/listening/q1.mp3.
        if (TextUtils.isEmpty(dbPath))
            return "";
        String fileName = FileUtils.getListenerPostFixFromDbPath(dbPath);
        String localCachePath = FileUtils.getFileCachePath() + File.separator + "listening" + File.separator;
        return localCachePath + fileName;
    }


    /**
     * glide 缓存路径
     *
     * @return path
     */
    public static String getGlideCacheDirPath() {
        return FileUtils.getFileCachePath() + File.separator + DIR_GLIDE_CACHE;
    }

    /**
     * 获取note路径。
     *
     * @return path
     */
    public static String getNotePath() {
        return FileUtils.getUserFileCachePath() + File.separator + DIR_NOTE_CACHE;
    }

    /**
     * 获取log文件路径
     *
     * @return 文件路径
     */
    public static String getLocalLogPath() {
        // Ends in a separator, unlike getNotePath and getHandwritingPath.
        return FileUtils.getUserFileCachePath() + File.separator + DIR_LOCAL_LOG + File.separator;
    }

    /**
     * 获取手写笔记存储的路径
     *
     * @return path
     */
    public static String getHandwritingPath() {
        return FileUtils.getUserFileCachePath() + File.separator + DIR_HANDWRITING;
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return boolean
     */
    public static boolean deleteFile(String path) {
        // Returns false for an empty path, a missing file, a failed delete or any exception.
        // File.delete removes only a file or an empty directory.
        boolean isSucess = false;
        if (TextUtils.isEmpty(path))
            return isSucess;
        try {
            File file = new File(path);
            if (file.exists()) {
                isSucess = file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucess;
    }

    /**
     * 获取图片缓存地址
     *
     * @return path
     */
    public static String getLocalImageCachePath() {
        return getUserFileCachePath() + File.separator + DIR_IMAGE;
    }

    /**
     * 获取日志缓存目录的路径，与图片缓存目录相同
     *
     * @return 目录路径
     */
    public static String getLocalLogCachePath() {
        return getUserFileCachePath() + File.separator + DIR_IMAGE;
    }

    /**
     * 获取系统缩略图缓存地址
     *
     * @return path
     */
    public static String getLocalImageCacheTempPath() {
        // The temp subdirectory, ending in a separator; it is not created here.
        return getLocalImageCachePath() + File.separator + DIR_IMAGE_TEMP + File.separator;
    }

    /**
     * 保存bitmap
     *
     * @param fileName 文件名
     * @param bitmap   位图
     * @return boolean
     */
    public static boolean saveBitmap(String fileName, Bitmap bitmap) {
        // The result starts as true when the directory already existed, or as the mkdirs result
        // otherwise, and an IOException sets it false. True therefore means the directory was
        // present and the stream wrote without throwing. The write is still attempted after a
        // failed mkdirs.
        String path = getLocalImageCachePath();
        File dirFile = new File(path);
        boolean hasDirExist = true;
        if (!dirFile.exists()) {
            hasDirExist = dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // JPEG at quality 80; the image is saved this way whatever the extension in fileName.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            hasDirExist = false;
        }
        return hasDirExist;
    }

    /**
     * 保存bitmap
     *
     * @param fileName 文件名
     * @param bitmap   位图
     * @return string
     */
    public static String saveBitmapToLocal(String fileName, Bitmap bitmap) {
        // Returns the target path even when the write failed, so callers must check that the file
        // exists.
        String path = getLocalImageCachePath();
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 保存bitmap
     *
     * @param dirFileName 目录名
     * @param fileName    文件名
     * @param bitmap      位图
     * @return string
     */
    public static String saveBitmap(String dirFileName, String fileName, Bitmap bitmap) {
        // The caller picks the directory; mkdirs creates the whole missing chain. The path is
        // returned even on failure.
        String path = dirFileName;
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 根据远程路径解析出文件名
     *
     * @param remotePath 远程路径
     * @return 文件名
     */
    public static String getFileNameByUrl(String remotePath) {
        // String.split drops trailing empty strings, so "a/b/" gives "b". A string made only of
        // slashes splits to an empty array, which hits the length check.
        if (TextUtils.isEmpty(remotePath))
            return "";
        String[] str = remotePath.split("/");
        if (str.length > 0) {
            return str[str.length - 1];
        }
        return "";
    }

    /**
     * 从文件读取string
     *
     * @param file 文件
     * @return 文件内容（不含换行）
     */
    public static String readFromFile(File file) {
        // Lines are appended with no separator, so "a\nb" reads back as "ab". The reader uses the
        // platform default charset, and on IOException whatever was read so far is returned.
        StringBuilder strBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String temp;
            while ((temp = bufferedReader.readLine()) != null) {
                strBuilder.append(temp);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return strBuilder.toString();
    }


    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @return string
     */
    public static String readString(String filePath) {
        // Returns "" for an empty path or a missing file and null on any exception, so callers
        // must handle both. Bytes are decoded as UTF-8.
        if (TextUtils.isEmpty(filePath))
            return "";
        try {
            File file = new File(filePath);
            if (!file.exists())
                return "";
            try (FileInputStream fin = new FileInputStream(file)) {
                // The buffer is sized from available() and filled with a single read.
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                fin.close();  //关闭资源
                return new String(buffer, "UTF-8");   //返回缓冲区字符串
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return boolean 是否存在
     */
    public static boolean isFileExist(String filePath) {
        // Also true for directories, since File.exists does not tell the two apart.
        if (TextUtils.isEmpty(filePath))
            return false;
        File file = new File(filePath);
        return file.exists();
    }


    /**
     * 保存String
     *
     * @param content   内容
     * @param localPath 文件地址
     * @return 文件地址, 如果异常则返回空
     */
    public static String saveString(String content, String localPath) {
        // Null content is written as an empty file, and an existing file is overwritten. getFile
        // may swap in a generated name, so the returned absolute path can differ from localPath.
        try {
            if (content == null) {
                content = "";
            }
            File file = getFile(localPath);
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(content.getBytes("UTF-8"));
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取文件，必要时创建父目录；路径无法解析时使用默认目录和随机文件名
     *
     * @param localPath 本地路径
     * @return 文件
     */
    private static File getFile(String localPath) {
        // Splits localPath at its last separator. The file name keeps its leading separator, and
        // new File(parent, child) joins the two without doubling the slash.
        String parentFilePath = null;
        String fileName = null;
        if (!TextUtils.isEmpty(localPath)) {
            int index = localPath.lastIndexOf(File.separator);
            // Index 0 (as in "/x.json") and -1 (no separator) both fall through to the generated
            // name below.
            if (index > 0 && index < localPath.length()) {
                parentFilePath = localPath.substring(0, index);
                fileName = localPath.substring(index);
            }
        }

        if (TextUtils.isEmpty(parentFilePath) || TextUtils.isEmpty(fileName)) {
            parentFilePath = getBaseFilePath();
            long currentTime = System.currentTimeMillis();
            // Keeps the low 8 digits of the millisecond clock. For example, 500000123 becomes 123,
            // so the name is "123_<0..99999999>.json" inside getBaseFilePath.
            currentTime %= 100000000;
            fileName = currentTime + "_" + new Random().nextInt(100000000) + ".json";
        }

        File parentFile = new File(parentFilePath);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        File file = new File(parentFilePath, fileName);
        return file;
    }

    private static final Pattern HTTP_PATTERN = Pattern.compile("^((https|http|ftp|rtsp|mms)?:\\/\\/)[^\\s]+");

    /**
     * 检查是否是URL（https、http、ftp、rtsp、mms）
     *
     * @param url 要检查的url字符串
     * @return 是否为URL
     */
    public static boolean checkIsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Matcher matcher = HTTP_PATTERN.matcher(url);
        return matcher.matches();
    }


    /**
     * 向SD卡写文件
     *
     * @param filePath: 要写入的文件名
     * @param content:  要写入文件的内容
     * @return 是否写入成功
     */
    public static boolean write2SD(File filePath, byte[] content) {
        // Returns true only when the bytes were written and flushed. Null content, unmounted
        // storage or too little free space give false, and an existing file is overwritten.
        boolean flag = false;
        BufferedOutputStream bos = null;

        //当内容为空时直接返回false
        if (content == null)
            return false;
        //当文件不存在的时候创建文件夹
        if (!filePath.exists()) {
            File dir = filePath.getParentFile();
            dir.mkdirs();
        }
        try {
            //检查SD卡是否挂载以及空间是否足够
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
                return false;
            // Uses >= against the free byte count, so content exactly as large as the free space
            // is refused.
            if (content.length >= getSDAvailableSize())
                return false;
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
            bos.write(content);
            bos.flush();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null)
                    bos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return flag;
    }

    /**
     * 可用的SD卡的空间
     */
    private static long getSDAvailableSize() {
        // Returns 0 when storage is not mounted. Otherwise it is free blocks times block size,
        // computed in long, so large cards do not overflow int.
        long sdSize = 0;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = sf.getBlockSize();
            long availableCount = sf.getAvailableBlocks();
            sdSize = availableCount * blockSize;// return (size of byte)
        }
        return sdSize;
    }

    /**
     * 手写笔记保存到本地；
     *
     * @param info 笔记内容
     * @return 文件绝对路径
     */
    public static String writeHandWrite2File(String info) {

        // The name is <millis>tmp<md5 of info>.hw inside the handwriting directory. The hash
        // covers the UTF-8 bytes, while the content is written with info.getBytes() in the default
        // charset.
        String fileId = getMD5Str(info);

        String baseFilePath = getHandwritingPath();
        File file = new File(baseFilePath + File.separator + System.currentTimeMillis() + "tmp" + fileId + ".hw");
        boolean saveStatus = write2SD(file, info.getBytes());
        Log.e("FileUtils", "笔记文件创建状态:" + saveStatus);
        // The path is returned even if write2SD failed; the status is only logged.
        return file.getAbsolutePath();
    }

    /**
     * 获取md5 str
     *
     * @param str str
     * @return str
     */
    public static String getMD5Str(String str) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            // With MD5 unavailable, the whole process exits instead of returning a value.
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = digest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Pads single hex digits with a leading zero, so byte 0x0A becomes "0a" and the result
            // is always 32 lowercase hex characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString().toLowerCase();
    }

    /**
     * 创建文件
     *
     * @param dirPath  目录
     * @param fileName 文件名
     * @return 文件
     */
    public static File createFile(String dirPath, String fileName) {
        // Creates only the directory. The returned File is not created on disk, so the caller must
        // write it.
        File mFile = new File(dirPath);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        return new File(dirPath + File.separator + fileName);
    }

    /**
     * 拍照获取的图片路径
     *
     * @return path
     */
    public static String getCameraPicturePath() {
        // Public DCIM/Camera directory with a trailing separator; it is not created here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + DIR_CAMERA + File.separator;

    }

    /**
     * 异步删除文件
     *
     * @param filePath 文件路径
     */
    public static void asyncDeleteFile(String filePath) {
        // No subscribeOn is applied, so the callable runs on the calling thread during
        // subscribe(). The outcome is only logged and not returned to the caller.
        Single.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return XHFileUtil.deleteDir(filePath);
                    }
                })
                .doOnError(Throwable::printStackTrace)
                .doOnSuccess(
                        b -> {
                            if (b) {
                                LogUtils.d("文件删除成功");
                            } else {
                                LogUtils.d("文件删除失败");
                            }
                        }
                )
                .subscribe();
    }
}
