/*
 * Produces time stamps: the current Unix time in seconds, date strings in the device zone or a
 * fixed GMT+8, and a same-day check. isSameDay formats a seconds value through dateChange, keeps
 * the text before the space, and compares it with nowDay. Both use GMT+8 and a yyyy-MM-dd date
 * part, which is what lets the strings match. The now* methods each build a fresh Time set to the
 * current instant and differ only in pattern and separators.
 */
package com.talrolia.common;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * formatTime uses the device's default zone. dateChange, nowDay and the now* methods always use
 * GMT+8.
 */
public class TimeUtil {
    /**
     * Passing false asks for the standard-time short name, so a zone in daylight saving still
     * reports its standard abbreviation. A null name becomes an empty string.
     */
    public static String  getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String zoneName = tz.getDisplayName(false, TimeZone.SHORT);
        if(zoneName == null) {
            zoneName = "";
        }
        return zoneName;
    }

    /**
     * Integer division truncates, so 1500 ms gives 1 second. On exception it logs and returns a
     * fixed fallback instead of throwing.
     */
    public static long unixTime() {
        try {
            return System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("lwSDK","TimeUtil unixTime, " + e.getMessage());
        }
        return 19970701;
    }

    public static String nowDay() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d");
    }

    public static String formatTime(long mills) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe to share.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(mills);
    }

    public static String formatTime(long mills, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(mills);
    }

    /**
     * time is in seconds. Multiplying by 1000L makes the product a long, so it cannot overflow
     * int. Example: 86400 gives 1970-01-02 08:00:00.
     */
    public static String dateChange(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(time * 1000L);
    }

    /**
     * 0 always returns false. The match is on the yyyy-MM-dd text, both days taken in GMT+8.
     */
    public static boolean isSameDay(int time) {
        boolean result = false;
        if (time != 0) {
            String str = dateChange(time);
            // For "1970-01-02 08:00:00", strs[0] is "1970-01-02".
            String[] strs = str.split(" ");
            if (!TextUtils.isEmpty(str)) {
                if (TimeUtil.nowDay().equals(strs[0])) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("lwSDK","TimeUtil unixTime, " + e.getMessage());
        }
        return "19970701";
    }

    public static String now() {
        Time t = new Time("GMT+8");
        t.setToNow();
        // Fields are joined by hyphens, so the result has no spaces or colons.
        return t.format("%Y-%m-%d-%H-%M-%S");
    }

    public static String nowDateTime() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H");
    }
}
