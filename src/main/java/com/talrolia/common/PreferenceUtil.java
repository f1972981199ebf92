/*
 * Stores and reads string, int, long and boolean values by key in one private preferences file,
 * through a lazily cached static handle that every put and get shares. Each put opens its own
 * editor, writes one key and commits before returning, so a following get sees the value. The
 * short get overloads pass a fixed default of an empty string, 0 or false, and the longer ones
 * return the caller's default when the key is absent.
 */
package com.talrolia.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the single preferences file named by PREFS_NAME. Every write commits
 * synchronously on the calling thread.
 */
public class PreferenceUtil {
    // set shared preferences filename
    private static final String PREFS_NAME = "dlhm";
    /**
     * Cached after the first call, so the Context passed on later calls is never used to reopen
     * the file.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Lazy and unsynchronized; every read and write routes through here.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * A fresh editor per call, so each put commits only its own key.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.edit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor ed = getEditor(context);
        ed.putString(key, value);
        ed.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor ed = getEditor(context);
        ed.putInt(key, value);
        ed.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor ed = getEditor(context);
        ed.putBoolean(key, value);
        ed.commit();
    }

    public static String getString(Context context, String key) {
        // A missing key yields an empty string rather than null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    /**
     * The int default widens to long. A key written with putInt is stored as an int, so reading it
     * here throws ClassCastException rather than widening.
     */
    public static long getLong(Context context, String key, int defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {

        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        SharedPreferences shared = getSharedPreferences(context);
        return shared.getBoolean(key, defaultValue);
    }
}
