/*
 * File helpers that create a directory holding a .nomedia marker so media scanners skip its files,
 * overwrite a text file as UTF-8, and delete a regular file. Failures are reported through a
 * return value or a printed stack trace.
 */
package com.xh.basecommon.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 */
public class FileUtil {
    private static final String NO_MEDIA = ".nomedia";

    /**
     * 创建目录, 并放入.nomedia使媒体库不扫描其中的文件
     */
    public static void initHideDirectory(String dirPath) {
        File dir = new File(dirPath);
        // Gives up when the directory is missing and cannot be created; an existing directory
        // still gets the marker if it lacks one.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File noMedia = new File(dir, NO_MEDIA);
        try {
            if (!noMedia.exists()) {
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入文本(覆盖), 上级目录不存在时先创建
     */
    public static boolean writeFile(String filePath, String content) {
        // Null content returns false without touching the file, while an empty string truncates
        // the file to zero bytes.
        if (content == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        // The mkdirs result is ignored; if it fails, opening the stream throws and the method
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false for a directory, a missing path, or a file that could not be deleted.
        return file.isFile() && file.delete();
    }
}
