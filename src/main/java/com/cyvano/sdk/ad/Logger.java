/*
 * Static, level-filtered wrappers around android.util.Log. Each method writes only when the
 * current level is at or below its own level, under LW_SDK or a caller's tag plus a level suffix.
 */
package com.cyvano.sdk.ad;

import android.util.Log;

/**
 * 日志输出工具类。
 */
public class Logger {

    /**
     * Filtering passes a message when the current level is at most the message level, so LEVEL_ALL
     * (-255) logs everything and LEVEL_OFF (255) logs nothing.
     */
    public static final String TAG = "LW_SDK";    // Log tag

    // 日志级别。
    public static final int LEVEL_OFF = 255;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_ALL = -255;

    /**
     * Starts at LEVEL_ALL, which by the <= checks lets every message through.
     */
    private static int level = LEVEL_ALL;

    public static void enableLogging() {
        Logger.setLevel(Logger.LEVEL_ALL);
    }

    public static void disableLogging() {
        Logger.setLevel(Logger.LEVEL_OFF);
    }

    /**
     * Any int is accepted. With LEVEL_WARNING (3), warning (3) and error (4) pass, while info (1)
     * and debug (2) are dropped because 3 <= 1 and 3 <= 2 fail.
     */
    public static void setLevel(int level) {
        Logger.level = level;
    }

    public static void error(String message) {
        if (Logger.level <= Logger.LEVEL_ERROR) {
            Log.e(TAG + " [ERROR]", message);
        }
    }

    public static void debug(String message) {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            // Concatenating an empty string turns a null message into the text null.
            Log.d(TAG + " [DEBUG]", message+"");
        }
    }

    public static void warning(String message) {
        if (Logger.level <= Logger.LEVEL_WARNING) {
            // Warnings go to Log.d; only the [WARNING] tag sets them apart in logcat.
            Log.d(TAG + " [WARNING]", message);
        }
    }

    public static void info(String message) {
        if (Logger.level <= Logger.LEVEL_INFO) {
            Log.i(TAG + " [INFO]", message);
        }
    }

    /**
     * The tagged variants use the caller's tag instead of TAG, with the same level checks as the
     * untagged ones.
     */
    public static void errorTagged(String tag, String message) {
        if (Logger.level <= Logger.LEVEL_ERROR) {
            Log.e(tag + " [ERROR]", message);
        }
    }

    public static void warningTagged(String tag, String message) {
        if (Logger.level <= Logger.LEVEL_WARNING) {
            Log.d(tag + "[WARNING]", message);
        }
    }

    public static void debugTagged(String tag, String message) {
        if (Logger.level <= Logger.LEVEL_DEBUG) {
            Log.d(tag + " [DEBUG]", message);
        }
    }

    public static void infoTagged(String tag, String message) {
        if (Logger.level <= Logger.LEVEL_INFO) {
            Log.i(tag + " [INFO]", message);
        }
    }
}
