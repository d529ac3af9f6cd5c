/*
 * Reads and writes one private SharedPreferences file chosen by name; instances opened with the
 * same name see the same data.
 */
package com.valrovan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences 的简单封装。
 */
public class PreferencesHelper {
    private final SharedPreferences mPrefs;

    public PreferencesHelper(Context context, String fileName) {
        mPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public Map<String, ?> getAll() {
        // Holds every key stored in the file, with each value typed as it was stored.
        return mPrefs.getAll();
    }

    public void removeKey(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
