package com.meldalio.iosho.common.helpers.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldalio.iosho.iOSHO;

/**
 * Reads and writes the "AppPref" preferences file of the application. The file is opened on first
 * use, so the wrapper can be created before the application starts.
 */
public class PreferenceWrapper {

    public SharedPreferences getPref() {
        return iOSHO.getInstance().getSharedPreferences(PreferenceConstants.PREF_NAME, Context.MODE_PRIVATE);
    }

    public void set(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public void set(String key, long value) {
        getPref().edit().putLong(key, value).apply();
    }
}
