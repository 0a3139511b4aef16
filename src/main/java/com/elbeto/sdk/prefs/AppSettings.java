/*
 * Keeps the SDK's persisted user settings in the "jz_setting" preferences file: protocol consent,
 * refused permissions, last pay type, debug login name and password, and the push message ids
 * already seen. A lazily created singleton takes its context from SdkGlobals, so that context must
 * be set before the first getInstance call. Each setter commits synchronously through
 * SharedPrefsStore.
 */
package com.elbeto.sdk.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.elbeto.sdk.app.core.SdkGlobals;
import com.elbeto.sdk.util.Logger;

public class AppSettings extends SharedPrefsStore {

    private static AppSettings instance;

    public AppSettings(Context context, String prefsName) {
        super(context, prefsName);
    }

    /**
     * synchronized, so concurrent first calls create only one instance; the context is captured
     * once and kept.
     */
    public static synchronized AppSettings getInstance() {
        if (null == instance) {
            Context context = SdkGlobals.getContext();
            instance = new AppSettings(context, "jz_setting");
        }
        return instance;
    }

    public final void setAgreedProtocol(boolean isAgreed) {
        saveBoolean("IS_AGREE_IN_PROTOCOL", isAgreed);
    }

    public final void setRefusedPermissions(boolean isRefused) {
        saveBoolean("IS_REFUSED_PERMISSIONS_IN_LOGIN", isRefused);
    }
    public String getDebugUserPwd() {
        return getString("debug_user_pwd", "");
    }
    public void setDebugUserPwd(String pwd) {
        saveString("debug_user_pwd", pwd);
    }
    public String getPushMsgIdList() {
        return getString("jz_push_msg_id_list", "");
    }
    public final boolean isAgreedProtocol() {
        return getBoolean("IS_AGREE_IN_PROTOCOL", false);
    }

    public final boolean isRefusedPermissions() {
        return getBoolean("IS_REFUSED_PERMISSIONS_IN_LOGIN", false);
    }

    public void setLastPayType(int type) {
        Logger.d("--setLastPayType=" + type);
        // getLastPayType returns -1 when nothing has been saved under this key.
        saveInt("jz_last_index", type);
    }
    public String getDebugUserName() {
        return getString("debug_user_name", "");
    }
    /**
     * Ids are kept as one comma-joined string and matched element by element, so "12" does not
     * match "123".
     */
    public boolean hasPushMsgId(String msgId) {
        String pushMsgString = getPushMsgIdList();
        if (TextUtils.isEmpty(pushMsgString))
            return false;
        String[] msgArray = pushMsgString.split(",");

        for (int i = 0; i < msgArray.length; i++) {
            // msgId must be non-null here; a null throws once the list is non-empty.
            if (msgId.equals(msgArray[i])) {
                return true;
            }
        }

        return false;
    }
    public int getLastPayType() {
        return getInt("jz_last_index", -1);
    }
    /**
     * Empty and already-seen ids are skipped, so each id appears once. For example, "a,b" plus "c"
     * becomes "a,b,c", while adding "b" again changes nothing. The list only grows.
     */
    public void addPushMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId))
            return;
        if (hasPushMsgId(msgId))
            return;

        String pushMsgString = getPushMsgIdList();

        if (!TextUtils.isEmpty(pushMsgString)){
            pushMsgString += "," + msgId;
        } else {
            pushMsgString = msgId;
        }

        saveString("jz_push_msg_id_list", pushMsgString);
    }
    public void setDebugUserName(String name) {
        saveString("debug_user_name", name);
    }
}
