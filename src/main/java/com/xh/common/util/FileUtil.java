/*
 * Reads and writes whole files as UTF-8 text and takes the last segment of a path. readFile and
 * writeFile report failure as null or false and print the stack trace instead of throwing.
 */
package com.xh.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * A null path counts as missing, so readFile returns null for it.
     */
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * @return 文件内容，文件不存在或读失败时为 null
     */
    public static String readFile(String path) {
        if (!isFileExist(path)) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(path)) {
            // The buffer is sized to the file length. A read may return fewer bytes than asked, so
            // the loop repeats until the buffer is full or the stream ends, and only the bytes
            // actually read are decoded.
            byte[] bytes = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 覆盖写入，父目录不存在时创建
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first, and a failed mkdirs returns false before
        // the file is opened. Null content still opens the stream, which leaves an empty file.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 路径或 url 最后一个 / 之后的部分
     */
    public static String getFileName(String path) {
        // "a/b/c.png" gives "c.png". With no slash, lastIndexOf is -1, so the whole string comes
        // back.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
