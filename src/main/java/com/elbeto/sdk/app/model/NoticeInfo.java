/*
 * Plain public fields for one notice or update message; the class does no checking or conversion.
 */
package com.elbeto.sdk.app.model;

/**
 * 公告、更新信息
 */
public class NoticeInfo {
    /** 1公告 2更新 3强制更新 */
    public String msgType;
    public String msgId;
    public int showType;
    public String title;
    public String content;
    public int isForce;
    public String packageName;
    public String downloadUrl;
}
