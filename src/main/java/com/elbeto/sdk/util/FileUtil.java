/*
 * Holds small file helpers: an existence check, directory creation, and reading or writing a whole
 * text as UTF-8. The read and write methods close their stream even when an IOException is thrown.
 */
package com.elbeto.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 创建目录
     *
     * @param path 路径
     * @param isFilePath 为true时path是文件路径，创建其所在目录
     */
    public static boolean createDirectory(String path, boolean isFilePath) {
        // With isFilePath, "/a/b/c.txt" gives the directory /a/b to create.
        File dir = isFilePath ? new File(path).getParentFile() : new File(path);
        // True when the directory was already there or mkdirs made it along with any missing
        // parents; false when creation failed.
        return dir.exists() || dir.mkdirs();
    }

    /** 读取流中全部文本（UTF-8），读完关闭流 */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding waits until the whole stream is read, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeText(File file, String text) throws IOException {
        // FileOutputStream truncates an existing file, so the text replaces any old content.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
