/*
 * Reads values from the app's manifest meta-data. getMetaData fetches the application's meta-data
 * Bundle through PackageManager and caches it in a static field. getMetaValue looks a key up in
 * that Bundle, and the typed getters cast or convert the result, falling back to a default when
 * the key or the Bundle is absent.
 */
package com.cyvano.sdk.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public class MetaDataUtils {
    /**
     * Cached Bundle; it stays null while the lookup fails or the manifest has no meta-data, so in
     * those cases every call repeats the PackageManager lookup.
     */
    private static Bundle metaDataBundle;

    public static boolean getBooleanMetaData(Context context, String key) {
        boolean value = false;
        Object obj = getMetaValue(context, key);
        if (null != obj) {
            // A value present under the key must be a Boolean, or this cast throws
            // ClassCastException.
            value = (Boolean) obj;
        }
        return value;
    }

    public static int getIntMetaData(Context context, String key, int defaultValue) {
        Object obj = getMetaValue(context, key);
        if (null != obj) {
            defaultValue = (Integer) obj;
        }
        return defaultValue;
    }

    private static Bundle getMetaData(Context context) {
        if (metaDataBundle != null) {
            return metaDataBundle;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaDataBundle = info.metaData;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaDataBundle;
    }

    public static String getStringMetaData(Context context, String key) {
        String value = null;
        Object obj = getMetaValue(context, key);
        if (null != obj) {
            value = String.valueOf(obj);

        }
        return value;
    }

    private static Object getMetaValue(Context context, String key) {
        Bundle bundle = getMetaData(context);
        Object o = null;
        if (null != bundle) {
            o = bundle.get(key);
        }
        return o;
    }

}
