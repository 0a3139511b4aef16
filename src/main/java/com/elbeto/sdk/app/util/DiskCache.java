/*
 * Stores string values as files in one directory, with the key as the file name. Write and read
 * failures are logged rather than thrown, so a failed get returns null and a failed put leaves no
 * trace but the log.
 */
package com.elbeto.sdk.app.util;

import com.elbeto.sdk.util.FileUtil;
import com.elbeto.sdk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 磁盘缓存，每个key对应目录下的一个文件。
 */
public class DiskCache {
    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    public static DiskCache open(File dir) throws IOException {
        // Fails only when the directory is missing and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        return new DiskCache(dir);
    }

    public boolean contains(String key) {
        return new File(dir, key).isFile();
    }

    public void put(String key, String value) {
        try {
            // Recreates the directory in case it was removed after open.
            dir.mkdirs();
            FileUtil.writeText(new File(dir, key), value);
        } catch (IOException e) {
            Logger.error("DiskCache put " + key + " fail: " + e.getMessage());
        }
    }

    public String get(String key) {
        // A missing key returns null without logging.
        if (!contains(key)) {
            return null;
        }
        try {
            return FileUtil.readText(new FileInputStream(new File(dir, key)));
        } catch (IOException e) {
            Logger.error("DiskCache get " + key + " fail: " + e.getMessage());
            return null;
        }
    }
}
