/*
 * Base for named SharedPreferences stores: subclasses pass a file name and read or write typed
 * values by key, in private mode. Each call fetches the preferences from the stored context. Each
 * save uses commit, which writes to disk synchronously and returns whether the write succeeded.
 */
package com.elbeto.sdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsStore {
    private Context context;
    private int mode;
    private String prefsName;

    /**
     * The context is held for the object's lifetime; AppSettings passes the SDK-wide one.
     */
    public SharedPrefsStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        this.mode = Context.MODE_PRIVATE;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, mode);
    }

    public boolean saveString(String key, String value) {
        return getPrefs().edit().putString(key, value).commit();
    }

    /**
     * The default is returned when the key is absent; reading a key saved with another type throws
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public boolean saveInt(String key, int value) {
        return getPrefs().edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public boolean saveLong(String key, long value) {
        return getPrefs().edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public boolean saveBoolean(String key, boolean value) {
        return getPrefs().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public boolean hasKey(String key) {
        return getPrefs().contains(key);
    }

}
