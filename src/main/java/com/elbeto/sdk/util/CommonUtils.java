/*
 * Static helpers for argument and thread checks, process and screen orientation queries, and the
 * status bar height. The check methods throw instead of returning a flag, so a failed check stops
 * the caller. isMainProcess compares the current process name with the package name read through
 * PackageManager; an empty string stands in whenever either lookup yields nothing.
 */
package com.elbeto.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;

public class CommonUtils {

    public static void checkActivity(Activity activity) {
        checkNotNull(activity, "");
    }

    public static void checkApplication(Application application) {
        checkNotNull(application, "");
    }

    /**
     * Throws IllegalArgumentException for a null reference. The other check methods delegate here,
     * so they all fail with this same exception type.
     */
    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkContext(Context context) {
        checkNotNull(context, "");
    }

    /**
     * Throws IllegalStateException off the main thread; isMainThread makes the decision by
     * comparing Looper instances.
     */
    public static void assertMainThread(String message) {
        if (!isMainThread()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns null when the package manager cannot find this package, so callers must test for
     * null before reading fields.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 找不到时返回null
        }
        return info;
    }

    /**
     * Maps a null or empty name from ProcessUtils to an empty string, so callers never receive
     * null from here.
     */
    private static String getProcessName(Context context) {
        String processName = ProcessUtils.getProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            processName = "";
        }
        return processName;
    }

    /**
     * The main process is the one named exactly like the package. For example, a process "com.x"
     * gives true for package "com.x", while "com.x:push" gives false.
     */
    public static boolean isMainProcess(Context context) {
        // 获得当前进程名字
        String processName = getProcessName(context);

        // 获得主进程名字
        String packageName = "";
        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            packageName = info.packageName;
        }

        // 判断不为空且相等
        return processName != null && processName.equals(packageName);
    }

    public static boolean isMainThread() {
        // myLooper returns null on a thread that has no Looper, and null never equals the main
        // Looper, so such threads count as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isSystemPortrait() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Uses the given context's configuration; for a null context it falls back to the system-wide
     * configuration.
     */
    public static boolean isPortrait(Context context) {
        if (context != null) {
            return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return isSystemPortrait();
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform status_bar_height dimension by name. getIdentifier returns 0 when
        // the name is absent, which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

}
