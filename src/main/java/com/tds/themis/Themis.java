/*
 * Connects Java code to a native exception-reporting library. The initAll variants pick a Context,
 * load the native library that matches the ABI (or hand loading to ThemisLoader) and set
 * THEMIS_INITED. Until that flag is set, the report, custom-field and background-state wrappers
 * return without reaching native code. registerActivity counts started activities to keep
 * isAppForeground and the native background flag in step, and isMainThreadBlocked uses that flag
 * to choose how late the main queue may run. Installed as the default uncaught-exception handler,
 * the singleton passes a crash to native handleException and then either chains to the previous
 * handler or kills the process.
 */
package com.tds.themis;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class Themis implements Thread.UncaughtExceptionHandler {
    public final static String TAG = "THEMIS";
    public static Context m_ctx = null;
    private static ThemisCallBack m_callBack = null;
    /**
     * Starts at -1 with tod_data empty until setTOD stores both; getTODState and getTOD only read
     * them back.
     */
    private static int tod_state = -1;
    private static String tod_data = "";
    /**
     * Filled once, from the first activity whose intent carries a non-null "THEMISID" extra; later
     * activities never overwrite it.
     */
    private static String THEMIS_ID = null;
    /**
     * Head message's scheduled uptime minus the current uptime, from the last isMainThreadBlocked
     * call; a negative value means the message is overdue by that many milliseconds.
     */
    private static long anrMessageWhen = 0;
    /**
     * Holds the toString of the last head message inspected, even when that message was not judged
     * blocked.
     */
    public static String anrMessageString = "";
    private static boolean isAppForeground = false;
    //  ANR SUSPCIOUS THRESHOLD
    private static final long BACKGROUND_THRESHOLD = -10000;
    /**
     * Compared with when minus now, so a head message counts as stuck once it is more than 2000 ms
     * late in the foreground or more than 10000 ms late in the background.
     */
    private static final long FOREGROUND_THRESHOLD = -2000;

    /**
     * Set only after an initAll path finishes loading without throwing; guards every wrapper that
     * needs the native side.
     */
    private static boolean THEMIS_INITED = false;

    /**
     * Sent as the "permit" custom field only at the end of initAll, so setPermit must be called
     * before init for it to be reported.
     */
    private static String permit = null;

    /**
     * Built eagerly; the private constructor makes this the only instance that initJava installs
     * as a handler.
     */
    private static final Themis instance = new Themis();

    private Themis() {
    }

    public static Themis getInstance() {
        return instance;
    }

    public static native void TMInit(long environ);

    public static native void TMCR(String tmcrID, boolean checkState);

    public static native void ReportExceptionEx(String title, String message, String detailsInfo, int exceptionType, boolean crash, String threadtName, int threadID);

    public static native void ReportExceptionWithType(String title, String message, String detailsInfo, int exceptionType, boolean crash);

    public native void handleException(Thread thread, Throwable ex);

    public static native void SetNativeCallback(long func, long func2);

    public static native void InitThemis(String appid, int mode, String channel);

    public static native void InitThemisByKey(String inputKey);

    public static native void EventTracking(String eventName);

    public static native void set_engine(boolean firstStart, boolean isTestServer);

    public static native void set_app_bg(boolean to_bg);

    public static native long get_proc_ReportExceptionEx();

    public static native long get_proc_ReportExceptionWithType();

    public static native long get_proc_addCustomField();

    public static native long get_proc_InputData();

    public static native long get_proc_EventTracking();

    public static native long get_proc_EnableDebugMode();

    public static native long get_proc_setGameScene();

    public static native long get_proc_setGamePlayerName();

    public static native String get_themis_heartbeat(int type, long t);

    public static native String get_oneid_data();

    public static native void SetUseExtendCallback(boolean enabled);

    public static native void SetExtraCallbackEx(long func);

    public static native void EnableDebugMode(boolean p);

    public static native void report_startup_plusin(String route, String route_str);

    public static native void SetExceptionCallback(long func);

    public static native void setGamePlayerName(String name);

    public static native void setGameScene(int scene);

    /**
     * Calls the hidden ActivityThread.currentActivityThread().getApplication() through reflection;
     * any reflection failure prints the stack trace and returns null, which callers then store in
     * m_ctx.
     */
    public static Context getContext() {
        Application application = null;

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");

            Object result = currentActivityThread.invoke(null);
            Method getApplication = activityThread.getMethod("getApplication");

            application = (Application) getApplication.invoke(result);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return application;
    }

    public static void registerActivity(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // These counters are shared by all activities of one registration; calling
            // registerActivity again adds a second, independent set.
            public int activityCount = 0;
            // Keeps the stop-time configuration flag until the next start, so rotating the only
            // activity (stop with the flag true, count 0, then start with count 1) changes neither
            // isAppForeground nor the native flag.
            public boolean changingConfigurations = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //collect THEMISID and delegate it to Themis
                if (activity != null && Themis.THEMIS_ID == null) {
                    // The same lookup repeats in onActivityStarted, so an activity whose creation
                    // was not seen can still supply the id.
                    String themis_id = activity.getIntent().getStringExtra("THEMISID");
                    if (themis_id != null) {
                        Themis.THEMIS_ID = themis_id;
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                if (activityCount == 1 && !changingConfigurations) {
                    isAppForeground = true;
                    // isAppForeground changes even before init, but setAppBG sends nothing to
                    // native code until THEMIS_INITED is true.
                    setAppBG(/*isBackground*/false);
                }
                //collect THEMISID and delegate it to Themis
                if (activity != null && Themis.THEMIS_ID == null) {
                    String themis_id = activity.getIntent().getStringExtra("THEMISID");
                    if (themis_id != null) {
                        Themis.THEMIS_ID = themis_id;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Read before the decrement so that the count check below and the next
                // onActivityStarted both see whether this stop came from a configuration change.
                changingConfigurations = activity.isChangingConfigurations();

                activityCount--;

                if (activityCount == 0 && !changingConfigurations) {
                    isAppForeground = false;
                    setAppBG(/*isBackground*/true);
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Reads the private mMessages field, the head of the main looper's queue, through reflection;
     * before API 23 it returns false without checking. Any exception, such as a missing field, is
     * swallowed and gives false.
     */
    public static boolean isMainThreadBlocked() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        try {
            Looper looper = Looper.getMainLooper();
            MessageQueue queue = looper.getQueue();
            Field field = queue.getClass().getDeclaredField("mMessages");
            field.setAccessible(true);
            Message msg = (Message) field.get(queue);
            if (msg != null) {
                anrMessageString = msg.toString();
                long when = msg.getWhen();
                // A when of 0 marks a message placed at the front of the queue, which carries no
                // time to measure lateness against.
                if (when == 0) {
                    return false;
                }

                // Example: when = 5000 and uptime = 8000 give -3000, which is blocked in the
                // foreground (-3000 < -2000) but not in the background (-3000 is not below
                // -10000).
                anrMessageWhen = when - SystemClock.uptimeMillis();
                return (anrMessageWhen < (isApplicationForeground() ? FOREGROUND_THRESHOLD : BACKGROUND_THRESHOLD));
            } else {
                Log.d(TAG, "mMessage is null");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isApplicationForeground() {
        return isAppForeground;
    }

    public static boolean IsMainNotResPonding() {
        try {
            // If m_ctx is not an Application, as in the sandbox branch of initAll, the cast
            // throws, and the catch below returns false.
            Application app = (Application) m_ctx;
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.ProcessErrorStateInfo> errorStates = manager.getProcessesInErrorState();
            if (errorStates == null) {
                return false;
            }
            // The result depends on list order: a not-responding entry from another uid returns
            // false at once, even if this process's own entry comes later.
            for (ActivityManager.ProcessErrorStateInfo p : errorStates) {
                // Another app's process not responding means the ANR is not ours
                if (p.uid != android.os.Process.myUid() && p.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    return false;
                }
                if (p.pid == android.os.Process.myPid() && p.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.d(Themis.TAG, "[IsMainNotResPonding] error : " + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Only one callback is kept; a new call replaces the old one, and null turns every forwarding
     * method below into its default.
     */
    public static void setCallback(ThemisCallBack callback) {
        m_callBack = callback;
    }

    public static void setTOD(int state, String data) {
        tod_state = state;
        tod_data = data;
    }

    /**
     * Always returns 0. Any exception from the callback is printed and swallowed, so the caller
     * never sees it.
     */
    public static int onHandleThemisState(int state, String extraMessage) {
        try {
            if (m_callBack != null) {
                m_callBack.onHandleThemisState(state, extraMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns null both when no callback is set and when the callback throws.
     */
    public static String getExceptionMessage() {
        try {
            if (m_callBack != null) {
                return m_callBack.getExceptionMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getExtraMessage() {
        try {
            if (m_callBack != null) {
                return m_callBack.getExtraMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Passes message to the callback unchanged; gives null without a callback or on an exception.
     */
    public static String getExtraMessageEx(String message) {
        try {
            if (m_callBack != null) {
                return m_callBack.getExtraMessageEx(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void setAppBG(boolean go_bg) {
        if (!THEMIS_INITED) {
            return;
        }
        set_app_bg(go_bg);
    }

    public static String getTOD() {
        return tod_data;
    }

    public static int getTODState() {
        return tod_state;
    }

    public static void ReportCustomException(String exception_name, String detail, String keyFunction, boolean upload_now) {
        if (!THEMIS_INITED) {
            return;
        }
        // The custom type is always sent with a null thread name and thread id 0;
        // ReportCustomExceptionEx lets the caller supply both.
        ReportExceptionEx(exception_name, detail, keyFunction, EXCEPTION_TYPE_CUSTOM_EXCEPTION, upload_now, null, 0);
    }

    public static void ReportCustomExceptionEx(String exception_name, String detail, String keyFunction, boolean upload_now, String threadName, int threadID) {
        if (!THEMIS_INITED) {
            return;
        }
        ReportExceptionEx(exception_name, detail, keyFunction, EXCEPTION_TYPE_CUSTOM_EXCEPTION, upload_now, threadName, threadID);
    }

    public static void ReportException(String exception_name, String detail, String keyFunction, boolean crash) {
        if (!THEMIS_INITED) {
            return;
        }
        // Uses the caught-exception type code, and upload_now is replaced by the caller's crash
        // flag.
        ReportExceptionEx(exception_name, detail, keyFunction, EXCEPTION_TYPE_CATCH_EXCEPTION, crash, null, 0);
    }

    public static void addCustomField(String tag, String data) {
        if (!THEMIS_INITED) {
            return;
        }

        // A null tag is dropped, while null data is sent as an empty string; any exception from
        // the native call is swallowed.
        if (tag == null) {
            return;
        }

        try {
            if (data == null) {
                addCustomFieldNative(tag, "");
            } else {
                addCustomFieldNative(tag, data);
            }
        } catch (Exception e) {
        }
    }

    public static native void addCustomFieldNative(String tag, String data);

    /**
     * Exception type codes passed to ReportExceptionEx by the wrappers above.
     */
    private static final int EXCEPTION_TYPE_CATCH_EXCEPTION = 2;
    private static final int EXCEPTION_TYPE_CUSTOM_EXCEPTION = 4;

    /*
     * Description: original installation package init
     * Sandbox init use this method
     * */
    public static void initAll() {
        try {
            Context sandbox_context = SandboxRuntimeInfo.sandboxContext;
            // Without both sandbox values the loader path is used. The sandbox path only loads the
            // library that matches the ABI, and an unknown ABI loads nothing and leaves init undone.
            if (sandbox_context == null || SandboxRuntimeInfo.sandboxPackageInfo == null) {
                m_ctx = getContext();
                LogUtil.init(m_ctx);
                // ThemisLoader chooses and loads the library here; this branch does no ABI switch
                // of its own.
                ThemisLoader.LoadThemis(m_ctx);
            } else {
                m_ctx = sandbox_context;
                LogUtil.init(m_ctx);
                // getCPUABI gives "" on failure, which reaches the default branch. A null field
                // value instead makes the switch throw NullPointerException, which the catch below
                // absorbs.
                String architecture = getCPUABI();
                switch (architecture) {
                    case "armeabi-v7a":
                        System.loadLibrary("themis-v7");
                        break;
                    case "arm64-v8a":
                        System.loadLibrary("themis-v8");
                        break;
                    case "x86":
                        System.loadLibrary("themis-x86");
                        break;
                    case "x86_64":
                        System.loadLibrary("themis-x64");
                        break;
                    default:
                        return;
                }
            }

            // Reached only if loading did not throw; an UnsatisfiedLinkError is caught below and
            // leaves THEMIS_INITED false.
            THEMIS_INITED = true;

            if (permit != null) {
                addCustomField("permit", permit);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void initJava(boolean reThrow) {
        getInstance().initJavaHandler(reThrow);
    }

    private Thread.UncaughtExceptionHandler defaultHandler = null;

    public void initJavaHandler(boolean reThrow) {
        // If defaultHandler is null, uncaughtException neither restores nor chains to a previous
        // handler.
        this.mRethrow = reThrow;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Exception e) {
            Log.e(TAG, "Undertaker setDefaultUncaughtExceptionHandler failed\n");
        }
    }

    private boolean mRethrow;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Putting back the previous default handler first means any crash raised during or after
        // handleException goes to that handler instead of re-entering this one.
        if (defaultHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }

        handleException(t, e);

        // With mRethrow, the previous handler decides the outcome; without it, the process ends
        // here and later handlers are never called.
        if (mRethrow) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            // Exit code 10 is used only if killProcess has not already ended the process.
            System.exit(10);
        }
    }

    public static String getTHEMISID() {
        return THEMIS_ID;
    }

    /**
     * Reads the hidden ApplicationInfo.primaryCpuAbi field through reflection. Any failure,
     * including a null m_ctx, is logged and gives "".
     */
    public static final String getCPUABI() {
        String result = "";

        try {
            Class<?> applicationInfo = Class.forName("android.content.pm.ApplicationInfo");
            Field field = applicationInfo.getDeclaredField("primaryCpuAbi");
            if (field != null) {
                field.setAccessible(true);
                result = (String) field.get(m_ctx.getApplicationInfo());
            }
        } catch (Exception e) {
            Log.d(TAG, "getCPUABI failed");
            e.printStackTrace();
        }

        return result;

    }

    public static final void setPermit(String text) {
        permit = text;
    }

    /**
     * Returns true only when CurrentVersion is numerically greater, part by part split on dots; an
     * empty input gives false, and a non-numeric part throws NumberFormatException to the caller.
     */
    public static boolean compareVersions(String CurrentVersion, String NewVersion) {
        if (CurrentVersion.equals("") || NewVersion.equals("")) {
            return false;
        }

        String[] cv = CurrentVersion.split("\\.");
        String[] nv = NewVersion.split("\\.");

        // Example: "1.10" against "1.9" compares 1 = 1, then 10 > 9, giving true; equal strings
        // pass the whole loop and fall through to false.
        if (cv.length == nv.length) {
            for (int i = 0; i < cv.length; i++) {
                if (Integer.parseInt(cv[i]) > Integer.parseInt(nv[i])) {
                    return true;
                } else if (Integer.parseInt(cv[i]) < Integer.parseInt(nv[i])) {
                    return false;
                }
            }
        } else if (cv.length > nv.length) {
            // Extra trailing parts count only when non-zero: "1.2.0" against "1.2" gives false,
            // and "1.2.1" against "1.2" gives true.
            for (int i = 0; i < nv.length; i++) {
                if (Integer.parseInt(cv[i]) > Integer.parseInt(nv[i])) {
                    return true;
                } else if (Integer.parseInt(cv[i]) < Integer.parseInt(nv[i])) {
                    return false;
                } else if (i == nv.length - 1) {
                    // Scan the longer version's parts beyond the last shared one
                    for (int j = i + 1; j < cv.length; j++) {
                        if (Integer.parseInt(cv[j]) != 0) {
                            return true;
                        } else if (j == cv.length - 1) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        } else {
            // A shorter CurrentVersion whose shared parts are equal is never greater: "1.2"
            // against "1.2.1" gives false.
            for (int i = 0; i < cv.length; i++) {
                if (Integer.parseInt(cv[i]) > Integer.parseInt(nv[i])) {
                    return true;
                } else if (Integer.parseInt(cv[i]) < Integer.parseInt(nv[i])) {
                    return false;
                } else if (cv.length != 1 && i == cv.length - 1) {
                    return false;
                }
            }
        }
        return false;
    }

    public static void initAll(String AppID, int gameType, String channel) {
        try {
            m_ctx = getContext();
            LogUtil.init(m_ctx);
            Log.d(TAG, "start init Themis by Java");
            String architecture = getCPUABI();
            // Unlike the sandbox branch, an unknown ABI still goes on to InitThemis. With no
            // library loaded, that native call throws UnsatisfiedLinkError, which is caught below
            // and leaves THEMIS_INITED false.
            switch (architecture) {
                case "armeabi-v7a":
                    System.loadLibrary("themis-v7");
                    break;
                case "arm64-v8a":
                    System.loadLibrary("themis-v8");
                    break;
                case "x86":
                    System.loadLibrary("themis-x86");
                    break;
                case "x86_64":
                    System.loadLibrary("themis-x64");
                    break;
                default:
                    break;
            }
            // THEMIS_INITED is set only after the native init returns, so a throw here leaves
            // every wrapper inactive.
            InitThemis(AppID, gameType, channel);
            THEMIS_INITED = true;

            if (permit != null) {
                addCustomField("permit", permit);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void initAll(String key) {
        try {
            m_ctx = getContext();
            LogUtil.init(m_ctx);
            Log.d(TAG, "start init Themis by Java");
            String architecture = getCPUABI();
            switch (architecture) {
                case "armeabi-v7a":
                    System.loadLibrary("themis-v7");
                    break;
                case "arm64-v8a":
                    System.loadLibrary("themis-v8");
                    break;
                case "x86":
                    System.loadLibrary("themis-x86");
                    break;
                case "x86_64":
                    System.loadLibrary("themis-x64");
                    break;
                default:
                    break;
            }
            // Same as the app-id variant except that native init takes a single key string.
            InitThemisByKey(key);
            THEMIS_INITED = true;

            if (permit != null) {
                addCustomField("permit", permit);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns "" before init instead of calling into native code.
     */
    public static String GetOneidData() {
        if (!THEMIS_INITED) {
            return "";
        }

        return get_oneid_data();
    }
}
