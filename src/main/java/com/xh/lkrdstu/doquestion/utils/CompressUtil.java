/*
 * Converts text to Base64-encoded gzip and back, and checks whether a string has the shape of
 * Base64. gzip compresses the string's bytes in the platform default charset, and unGzip decodes
 * the result with the same default. Both ends must therefore run with matching default charsets.
 * Each method catches IOException and prints its stack trace rather than throwing; unGzip then
 * returns null.
 */
package com.xh.lkrdstu.doquestion.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {

    /**
     * 压缩文字
     *
     * @param content 文字
     * @return 返回压缩后的结果
     */
    public static String gzip(String content) {
        // 如果传入的内容为空，直接原样返回
        if (content == null || content.length() == 0) {
            // Null and empty input come back unchanged rather than Base64-encoded, so an empty
            // string never becomes a gzip header.
            return content;
        }
        // 初始化baos用来存储字节数据
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzipo = null;
        try {
            // 创建Gzip压缩包，用来将压缩结果存到baos中
            gzipo = new GZIPOutputStream(baos);
            // 将传入的字符串数据转为字节数组
            byte[] data = content.getBytes();
            // 写入要压缩的字节信息
            gzipo.write(data);
        } catch (IOException e) {
            // baos still holds whatever was written, and the method goes on to encode it.
            e.printStackTrace();
        } finally {
            if (gzipo != null) {
                try {
                    gzipo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 关闭压缩流后才能得到完整的压缩结果
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }


    /**
     * 传入压缩后的结果，解压成字符串
     *
     * @param data 压缩后的结果
     * @return 返回解压成功的字符串
     */
    public static String unGzip(String data) {
        // 如果传入的内容为空，直接返回为null
        if (null == data) {
            // Only null short-circuits; an empty string decodes to no bytes, the GZIPInputStream
            // constructor then throws EOFException, and the method ends up returning null.
            return null;
        }

        // 声明需要使用到的变量
        ByteArrayInputStream bais = null;
        GZIPInputStream gzipi = null;
        ByteArrayOutputStream copy = null;

        try {
            // 初始化copy字节输出流
            copy = new ByteArrayOutputStream();
            // 使用Base64将传入的压缩结果解码为字节数组
            byte[] b = Base64.decode(data, Base64.DEFAULT);
            // 初始化字节输入流
            bais = new ByteArrayInputStream(b);
            // 初始化GZIP解压缩包
            gzipi = new GZIPInputStream(bais);
            // 缓存空间
            byte[] buf = new byte[1024];
            int num = -1;
            // 循环将解析的结果写到copy中
            while ((num = gzipi.read(buf)) != -1) {
                copy.write(buf, 0, num);
            }
            // 返回解析成功的字符串
            return copy.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 如果gzipi不为空，就需要进行关闭
            if (gzipi != null) {
                try {
                    gzipi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 如果bais不为空，就需要进行关闭
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 如果copy不为空，就需要进行关闭
            if (copy != null) {
                try {
                    copy.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an IOException was caught, for example when the decoded bytes are not
        // gzip data.
        return null;
    }

    /**
     * 判断字符串是否是base64字符串
     *
     * @param str 需要判断的字符串
     * @return true 是， false否
     */
    public static boolean isBase64(String str) {
        // Null, empty and whitespace-only strings are rejected before any other test.
        if (str == null || str.trim().length() == 0) {
            return false;
        }
        // 去掉换行符再验证
        String value = str.replaceAll("[\r\n]", "");
        // Once CR and LF are removed, Base64 text comes in groups of four characters; a
        // 6-character value fails here, while an 8-character one goes on to the character test.
        if (value.length() % 4 != 0) {
            return false;
        }
        // 遍历每个字符进行判断
        for (char c : value.toCharArray()) {
            // Each character must be a letter, digit, '+', '/' or '='; where the '=' appears is
            // not checked.
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=')) {
                return false;
            }
        }

        return true;
    }
}
