package com.cyvano.sdk.adsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvano.sdk.ad.Logger;

/**
 * Sets up the ad SDK with the app id fetched by RewardVideoManager and hands its TTAdManager to
 * AdManager.
 */
public class AdSdkHelper {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId, String appName) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .build());
    }

    public static void start(Context context) {
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Logger.info("AdSdkHelper | ad sdk started");
            }

            @Override
            public void fail(int code, String msg) {
                Logger.error("AdSdkHelper | ad sdk start fail, code:" + code + ",msg:" + msg);
            }
        });
    }
}
