/*
 * Lazily created, process-wide wrapper over one private preferences file. init binds the file, and
 * the typed put and get calls then write and read it, with each put applied asynchronously.
 */
package com.leo.tokyo.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the app's one preferences file. init must run first (App.onCreate).
 */
public class SharedPreferenceFactory {
    private static final String PREF_NAME = "tokyo_wallpaper_pref";
    private static SharedPreferenceFactory instance = null;
    private SharedPreferences mPreferences;

    private SharedPreferenceFactory() {
    }

    public static synchronized SharedPreferenceFactory getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceFactory();
        }
        return instance;
    }

    /**
     * Every getter and putter uses mPreferences, so any call made before init throws
     * NullPointerException.
     */
    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /**
     * The default is returned only when the key is absent. A key stored as another type throws
     * ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }
}
