package com.meldalio.iosho.oshoplay.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Small SharedPreferences helper; objects are stored as their Gson JSON.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = appContext.getSharedPreferences("TinyDB", Context.MODE_PRIVATE);
    }

    public void putObject(String key, Object obj) {
        preferences.edit().putString(key, new Gson().toJson(obj)).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> classOfT) {
        return new Gson().fromJson(preferences.getString(key, null), classOfT);
    }

    /**
     * Returns -1 when nothing is stored under the key.
     */
    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
