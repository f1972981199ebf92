// Stand-in for the Pangle (CSJ) ad SDK: used in place of the real one, it keeps the config and start state locally.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** Code given to Callback.fail when start is called before init with an app id. */
    private static final int CODE_NOT_INITIALISED = -1;

    private static TTAdConfig config;
    private static boolean started;
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        started = false;
    }

    /** Succeeds once init has been given an app id, otherwise fails. */
    public static void start(Callback callback) {
        if (config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
            started = false;
            if (callback != null) {
                callback.fail(CODE_NOT_INITIALISED, "TTAdSdk.init was not given an app id");
            }
            return;
        }
        started = true;
        if (callback != null) {
            callback.success();
        }
    }

    public static boolean isSdkReady() {
        return started;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
