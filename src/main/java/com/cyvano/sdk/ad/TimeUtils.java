/*
 * Formats timestamps and current times as strings, mostly in the fixed GMT+8 zone rather than the
 * device zone. The Unix-seconds helpers use SimpleDateFormat, while the current-time helpers use
 * android.text.format.Time with strftime-style patterns. isToday ties the two together by
 * comparing the GMT+8 date of a timestamp with getCurrentDate. formatTime and formatDateTime
 * instead use the device's default zone.
 */
package com.cyvano.sdk.ad;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtils {


    /**
     * 格式化时间
     */
    public static String formatUnixSeconds(int unixSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are widened to long before multiplying by 1000, so 2000000000 gives
        // 2000000000000 ms without int overflow; it is formatted in GMT+8, the zone getCurrentDate
        // uses.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return sdf.format(unixSeconds * 1000L);
    }


    /**
     * 格式化时间
     */
    public static String formatDateTime(long time) {
        return formatTime(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long time, String format) {
        // A new SimpleDateFormat is made per call because instances are not thread-safe; with no
        // zone set, it formats in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    public static String getTimeZoneName() {
        TimeZone timezone = TimeZone.getDefault();
        // Short, non-daylight name of the device's default zone; a null name is mapped to the
        // empty string.
        String timezoneName = timezone.getDisplayName(false, TimeZone.SHORT);
        if (timezoneName == null) {
            return "";
        }
        return timezoneName;
    }

    /**
     * 判断某个时间戳是否为当天时间
     */
    public static boolean isToday(int unixSeconds) {
        // Zero is treated as no timestamp and is never today.
        if (unixSeconds == 0) {
            return false;
        }
        String timestamp = TimeUtils.formatUnixSeconds(unixSeconds);
        // The formatted string has a single space, so element 0 is the yyyy-MM-dd part, which
        // matches the %Y-%m-%d pattern of getCurrentDate in the same zone.
        String[] timestampArray = timestamp.split(" ");

        if (TextUtils.isEmpty(timestamp) || !TimeUtils.getCurrentDate().equals(timestampArray[0])) {
            return false;
        }
        return true;
    }

    /**
     * 获取文件名字需要的时间戳
     */
    public static String getFileTimestamp() {
        Time t = new Time("GMT+8");
        t.setToNow();

        return t.format("%Y-%m-%d-%H-%M-%S");
    }

    /**
     * 获取当前日期
     */
    public static String getCurrentDate() {
        Time t = new Time("GMT+8");
        t.setToNow();

        return t.format("%Y-%m-%d");
    }

    /**
     * 获取当前天和小时
     */
    public static String getCurrentDateHour() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H");
    }

    /**
     * 获取当前天，小时和分钟
     */
    public static String getCurrentDateHourMinute() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M");
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentDateTime() {
        Time t = new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d %H:%M:%S");
    }


    public static long getUnixTime() {
        try {
            return System.currentTimeMillis() / 1000L;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TimeUtil unixTime, " + e.getMessage());
        }
        // Fixed fallback, returned only if the catch block runs.
        return 19970701;
    }

    public static String getUnixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("TimeUtil unixTime, " + e.getMessage());
        }
        return "19970701";
    }



}
