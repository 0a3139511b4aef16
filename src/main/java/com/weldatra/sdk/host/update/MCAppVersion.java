/*
 * Serializable value for one plugin version reported by the update server. Its setters return
 * this, so a value can be built in one chained expression and put into a Bundle.
 * UpdateDialogFragment reads versionName, intro, forceType, versionCode and url from it.
 */
package com.weldatra.sdk.host.update;

import java.io.Serializable;

/**
 * 更新服务器返回的login插件版本
 */
public class MCAppVersion implements Serializable {
    /**
     * Also names the downloaded file: UpdateDialogFragment saves it as login<versionCode>.jar.
     */
    private int versionCode;
    private String versionName;
    private String intro;
    /** 1需要更新 */
    private int updateType;
    /** 1强制更新 */
    private int forceType;
    private boolean silent;
    /**
     * Download source of the plugin file.
     */
    private String url;
    private long checkIntervalSeconds;
    private String officialUrl;

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Setters return this for chaining, e.g. new MCAppVersion().setVersionCode(2).setUrl(u).
     */
    public MCAppVersion setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public MCAppVersion setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getIntro() {
        return intro;
    }

    public MCAppVersion setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public int getUpdateType() {
        return updateType;
    }

    public MCAppVersion setUpdateType(int updateType) {
        this.updateType = updateType;
        return this;
    }

    public int getForceType() {
        return forceType;
    }

    public MCAppVersion setForceType(int forceType) {
        // Only the value 1 hides the later button in UpdateDialogFragment; any other value, 0
        // included, lets the user defer.
        this.forceType = forceType;
        return this;
    }

    public boolean isSilent() {
        return silent;
    }

    public MCAppVersion setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public MCAppVersion setUrl(String url) {
        this.url = url;
        return this;
    }

    public MCAppVersion setCheckIntervalSeconds(long checkIntervalSeconds) {
        this.checkIntervalSeconds = checkIntervalSeconds;
        return this;
    }

    public MCAppVersion setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
        return this;
    }
}
