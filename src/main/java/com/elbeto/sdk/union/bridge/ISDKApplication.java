package com.elbeto.sdk.union.bridge;

/**
 * Application插件，由jz_application_plugin.cfg配置。
 */
public interface ISDKApplication {
    /**
     * Receives the plugin configuration as one string; each implementation parses it.
     */
    void onApplicationPluginCreate(String pluginConfig);
}
