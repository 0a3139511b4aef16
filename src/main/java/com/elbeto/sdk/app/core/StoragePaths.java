package com.elbeto.sdk.app.core;

import android.os.Environment;

import com.elbeto.sdk.util.FileUtil;

public class StoragePaths {
    /**
     * Resolved once when the class loads, so later changes to the storage location are not seen.
     */
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String sdkDir = externalDir + "/" + "JzSdkUnion" + "/";
    public static final String configDir = sdkDir + "config/";
    
    /** 创建必要目录 */
    public static void ensureDirs() {
		// If storage is not mounted, nothing is created and nothing is reported. sdkDir is created
		// before configDir because configDir lies inside it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ensureDir(sdkDir);
			ensureDir(configDir);
		}
    }
    
    private static void ensureDir(String path) {
		if (!FileUtil.exists(path)) {
			FileUtil.createDirectory(path, false);
		}
    }
}
