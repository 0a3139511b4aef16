package com.elbeto.sdk.union.bridge;

import android.content.Context;

/**
 * 闪屏插件，由jz_splash_plugin.cfg配置。
 */
public abstract class AbsSplashPlugin {
    protected final Context context;
    protected String gameLaunchActivity;
    protected String screenOrientation;
    protected String isFullScreen;
    protected long delayTime;
    protected String extra;

    /**
     * Only context is set here. The other fields stay null or zero until their setters run, so
     * subclass constructors must not rely on them.
     */
    public AbsSplashPlugin(Context context) {
        this.context = context;
    }

    public void setGameLaunchActivityString(String gameLaunchActivity) {
        this.gameLaunchActivity = gameLaunchActivity;
    }

    public void setScreenOrientationString(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setIsFullScreen(String isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
