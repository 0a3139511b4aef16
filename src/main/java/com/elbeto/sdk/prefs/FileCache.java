/*
 * A lazily created singleton over a DiskCache opened in StoragePaths.configDir that stores strings
 * by key. If opening fails, the error is dropped and the instance still exists with no cache. Then
 * contains returns false, get returns null and put does nothing. The open is tried once, on the
 * first getInstance call.
 */
package com.elbeto.sdk.prefs;

import com.elbeto.sdk.app.core.StoragePaths;
import com.elbeto.sdk.app.util.DiskCache;

import java.io.File;

/**
 * 文件缓存
 */
public class FileCache {

    private static DiskCache cache;
    private static FileCache instance;

    public static synchronized FileCache getInstance() {
        if (null == instance) {
            String configDir = StoragePaths.configDir;
            try {
                cache = DiskCache.open(new File(configDir));
            } catch (Exception e) {
                // ignore
            }
            instance = new FileCache();
        }
        return instance;
    }

    public boolean contains(String key) {
        return null != cache && cache.contains(key);
    }

    public void put(String key, String str) {
        if (null != cache) {
            cache.put(key, str);
        }
    }

    public String get(String key) {
        return null != cache ? cache.get(key) : null;
    }

}
