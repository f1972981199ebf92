/*
 * Finds the name of the current process by trying three sources in turn and caching the first
 * non-empty answer in a static field. The sources are the Application API on SDK 28 and above, a
 * reflective call into ActivityThread, then a scan of ActivityManager's running processes for this
 * pid. getProcessName is synchronized so concurrent callers share one lookup, while the public
 * helpers can also be called directly without caching.
 */
package com.cyvano.sdk.ad;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    private static String processName;

    public static synchronized String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getApplicationProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getCurrentProcessNameReflect();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromActivityManager(context);
        // May be null if all three sources fail; since TextUtils.isEmpty treats null as empty, the
        // next call repeats the whole lookup.
        return processName;
    }

    public static String getProcessNameFromActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // A null list, or no entry whose pid matches this process, ends in null.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am
                    .getRunningAppProcesses();
            if (runningAppProcessInfos != null) {
                for (ActivityManager.RunningAppProcessInfo rapi : runningAppProcessInfos) {
                    if (rapi.pid == pid) {
                        return rapi.processName;
                    }
                }
            }
        }
        return null;
    }

    public static String getCurrentProcessNameReflect() {
        String processName = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThreadClass.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver; any failure,
            // including a missing class or method, is caught and yields null.
            Object result = method.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static String getApplicationProcessName() {
        String processName = null;
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        }
        return processName;
    }
}
