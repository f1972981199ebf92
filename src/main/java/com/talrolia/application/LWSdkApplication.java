package com.talrolia.application;

import android.app.Application;

import com.cyvano.sdk.LwSdk;

/**
 * LwSdk.init runs here so the SDK is set up before any Activity makes calls into it. An init
 * failure is only printed, and later LwSdk calls then run against an SDK that did not initialise.
 */
public class LWSdkApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // 请在Application初始化LwSdk SDK
        try {
            LwSdk.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
