/*
 * Static helpers that build the on-disk paths and storage keys for a classroom's notes. Every path
 * hangs off mLocalFileBasePath, which only init sets. Before init, string concatenation turns the
 * null base into the literal text "null" at the start of each path. Per-user values live
 * elsewhere: the recovery page index goes in XHSPUtil preferences and the note update time in
 * TableVersionDaoHelper, each keyed by prefix + userId + businessNo.
 */
package com.xh.notestu.viewmodel.config;

import com.xh.basecommon.dbhelper.TableVersionDaoHelper;
import com.xh.basecommon.utils.FilePathUtil;
import com.xh.basecommon.utils.FileUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;

public class NoteConfig {
    private static String mLocalFileBasePath;
    /**
     * 笔记增量存储本地草稿数据
     */
    private static final String NOTE_SAVE = "note_save";
    public static final String PAINT_FILE_NAME = "paint";
    public static final String SAVE_IMG_NAME = "save_img";
    /**
     * 走刮分发，发送内容缓存
     */
    private static final String SEND_PAINT_NAME = "send_paint";
    private static final String SEND_BOTTOM_IMG_NAME = "send_bottom_img";
    private static final String SEND_RENDER_IMG_NAME = "send_render_img";
    private static final String NOTE_UPDATE_TIME_TAG = "note_update_time_tag";
    public static final String HISTORY_PREVIEW_PAINT_FILE_DIR = "history_paint";

    private static final String RECOVERY_PAGE_INDEX = "recovery_page_index";
    private static final String UPLOAD_THUMB_IMG_NAME = "upload_thumb_img_";
    private static final String TEMP_DIR = "temp";


    public static void init(String classRoomId) {
        // For classRoomId "42" the base becomes FilePathUtil's base path + "/note_save_42".
        // initHideDirectory is then called on that directory, so init must run before anything
        // writes there.
        mLocalFileBasePath = FilePathUtil.INSTANCE.getXueHaiFileBasePath() + File.separator + NOTE_SAVE + "_" + classRoomId;
        FileUtil.initHideDirectory( mLocalFileBasePath );
    }

    /**
     * 获取基础路径
     */
    public static String getLocalFileBasePath() {
        return mLocalFileBasePath;
    }

    /**
     * 返回刮分发的缓存文件路径
     */
    public static String getSendPaintPath() {
        return mLocalFileBasePath + File.separator + SEND_PAINT_NAME + ".txt";
    }

    /**
     * 返回刮分发缓存图片名称
     */
    public static String getSendBottomImgName() {
        return SEND_BOTTOM_IMG_NAME + ".webp";
    }

    /**
     * 获取笔记图片保存目录
     */
    public static String getSaveImgDir(String dir) {
        // getSaveImgDir("p1") gives base + "/save_img_p1", one directory per page tag.
        return mLocalFileBasePath + File.separator + SAVE_IMG_NAME + "_" + dir;
    }

    /**
     * 一页笔记的涂鸦文件：页的保存目录下的 paint.hw
     */
    public static String getSavePaintPath(String uniqueTag) {
        // For tag "p1" this resolves to base + "/save_img_p1/paint.hw".
        return getSaveImgDir(uniqueTag) + File.separator + PAINT_FILE_NAME + ".hw";
    }

    /**
     * 获取涂鸦文件路径
     */
    public static String getPaintPath(String suffix) {
        // Unlike getSavePaintPath, this file sits directly in the base directory, e.g. suffix "hw"
        // gives base + "/paint.hw".
        return mLocalFileBasePath + File.separator + PAINT_FILE_NAME + "." + suffix;
    }

    /**
     * 获取渲染图像名称
     */
    public static String getSendRenderImgName() {
        return SEND_RENDER_IMG_NAME + ".webp";
    }

    public static String getUploadThumbImgName(String key) {
        // Returns only a file name with no directory, e.g. key "7" gives
        // "upload_thumb_img_7.webp".
        return UPLOAD_THUMB_IMG_NAME + key + ".webp";
    }

    /**
     * 历史记录预览涂鸦图片路径
     */
    public static String getPreviewPaintImagePath(String file) {
        // Resolves to base + "/temp/history_paint/" + file, placing previews under the temp
        // directory.
        return getTempDir() + File.separator + HISTORY_PREVIEW_PAINT_FILE_DIR + File.separator + file;
    }

    public static String getTempDir() {
        return mLocalFileBasePath + File.separator + TEMP_DIR;
    }

    public static void setRecoveryPageIndex(long userId, String businessNo, int recoveryPageIndex) {
        // The key is plain concatenation with no separator, e.g. userId 7 and businessNo "c9" give
        // "recovery_page_index7c9".
        XHSPUtil.put( RECOVERY_PAGE_INDEX + userId + businessNo, recoveryPageIndex );
    }

    public static int getRecoveryPageIndex(long userId, String businessNo) {
        // Returns 0 when no index was ever stored for that user and business.
        return XHSPUtil.get( RECOVERY_PAGE_INDEX + userId + businessNo, 0 ).intValue();
    }

    public static void setNoteUpdateTime(long userId, String businessNo, long updateNoteTime) {
        // The update time is stored as a table version under key "note_update_time_tag" + userId +
        // businessNo rather than in preferences.
        TableVersionDaoHelper.getInstance().tabVersionChange( NOTE_UPDATE_TIME_TAG + userId + businessNo, updateNoteTime );
    }

    public static long getNoteUpdateTime(long userId, String businessNo) {
        // Reads back the dataVersion written by setNoteUpdateTime under the same key.
        return TableVersionDaoHelper.getInstance().getTableVersion( NOTE_UPDATE_TIME_TAG + userId + businessNo ).getDataVersion();
    }
}
