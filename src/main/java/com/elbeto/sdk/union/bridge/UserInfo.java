/*
 * Mutable holder for one logged-in user's fields. They are filled by setters and read back by
 * getters, with no checks, so any field may be null until set.
 */
package com.elbeto.sdk.union.bridge;

import android.os.Bundle;

/**
 * 登录用户信息
 */
public class UserInfo {
    /**
     * SDK id of the plugin that logged the user in, as DebugPlugin sets it from getSdkId().
     */
    private String sid;
    private String userId;
    private String token;
    private String userName;
    private String nickName;
    /**
     * Kept as a decimal string; DebugPlugin writes seconds since the epoch here.
     */
    private String unixTime;
    /**
     * DebugPlugin sets an empty Bundle rather than leaving it null.
     */
    private Bundle extra;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Lists every field except extra.
        return "UserInfo{sid=" + sid + ", userId=" + userId + ", token=" + token + ", userName=" + userName
                + ", nickName=" + nickName + ", unixTime=" + unixTime + "}";
    }
}
