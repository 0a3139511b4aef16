/*
 * Stand-in for RePlugin's RePluginApplication: the host application, which installs the built-in plugins
 * when it starts.
 */
package com.qihoo360.replugin;

import android.app.Application;

public class RePluginApplication extends Application {

    public RePluginApplication() {
    }

    public RePluginApplication(int flags) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RePlugin.init(this);
    }
}
