/*
 * Wraps one private SharedPreferences file, named by PREFS_NAME, with typed getters and setters.
 * Every call goes through getPreferences, which opens the file from the first Context it sees and
 * caches it in a static field. Later calls reuse that instance whatever Context they pass. Getters
 * without a default fall back to false, 0 or the empty string.
 */
package com.cyvano.sdk.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 获取和填写配置文件
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "talrolia";

    private static SharedPreferences sharedPreferences = null;

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        sharedPreferences = getPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    private static Editor getEditor(Context context) {
        SharedPreferences sp = getPreferences(context);
        return sp.edit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        sharedPreferences = getPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    /**
     * The int default widens to long, so getLong(context, key) returns 0L when the key is missing.
     */
    public static long getLong(Context context, String key, int defaultValue) {
        sharedPreferences = getPreferences(context);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Lazily opens the file; because of the null check, only the first caller's Context is ever
     * used.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        sharedPreferences = getPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread and its success flag is ignored; each
        // put method commits on its own, so several values are never written as one batch.
        editor.commit();
    }

    public static void putInt(Context context, String key, int value) {
        Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }


}
