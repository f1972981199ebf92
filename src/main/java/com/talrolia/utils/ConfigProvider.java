package com.talrolia.utils;

import android.content.Context;

import com.talrolia.common.XmlUtil;

/**
 * The app's settings, read from its manifest meta-data; get gives null before load or for a
 * missing key.
 */
public class ConfigProvider {
    private static Context appContext;

    public static void load(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String get(String key) {
        if (appContext == null) {
            return null;
        }
        return XmlUtil.getStringValue(appContext, key);
    }
}
