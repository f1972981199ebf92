package com.talrolia.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.talrolia.model.PayInfo;
import com.talrolia.model.RoleInfo;
import com.talrolia.framework.view.ResultCallback;

/**
 * Base class for channel adapters. Optional hooks do nothing by default, and the abstract methods
 * must be implemented by every channel.
 */
public abstract class SdkBase {

    /**
     * Set by login and read during the login check.
     */
    protected String channel = "";

    public SdkCallback callback;
    public ResultCallback listener;

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setSoundEnabled(boolean enabled){

    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Activity activity) {
    }

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void onStart(Activity activity) {
    }


    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void setWindowParams(WindowManager.LayoutParams params){

    }

    public void setCallback(SdkCallback callback) {
        this.callback = callback;
    }

    public void onStop(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy(Activity activity) {
    }

    public abstract void showRewardAd(Activity activity,String adId);

    public void showExitDialog(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public abstract void initAds(Activity activity);

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void onRestart(Activity activity) {
    }

    /**
     * By default, submitRoleInfo only confirms through onInitResult, and only once a callback has
     * been set.
     */
    public void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        if (callback != null) {
            callback.onInitResult(ResultCode.SUCCESS_CODE, ResultCode.SUCCESS_MSG);
        }
    }

    public abstract void checkWordFilter(Activity activity,String msg);

    public void showUserCenter(Activity activity) {
    }

    public abstract void checkIdAuth(Activity activity);



    public void logoutResult(Activity activity) {
        if (callback != null) {
            callback.onLogoutResult(ResultCode.SUCCESS_CODE, ResultCode.SUCCESS_MSG);
        }
    }
    public void bindResult(Activity activity,String msg) {
        if (callback != null) {
            callback.onBindResult(ResultCode.SUCCESS_CODE, ResultCode.SUCCESS_MSG);
        }
    }

    public boolean hasExitDialog() {
        // 是否有退出框
        return false;
    }

    public boolean hasAccountSwitch() {
        return false;
    }

    public boolean hasRealNameAuth() {
        return false;
    }

    public boolean hasRealNameAuthV2() {
        return false;
    }

    public boolean hasUserCenter(Activity activity) {
        return false;
    }

    public abstract void initRewardAd();

    public abstract void loadRewardAd(Activity activity);

    public abstract void login(Activity activity,String code);

    /**
     * By default logout reports onUserCenterResult success, skipping the report when no callback is
     * set.
     */
    public void logout(Activity activity) {
        if (callback != null) {
            callback.onUserCenterResult(ResultCode.SUCCESS_CODE, ResultCode.SUCCESS_MSG);
        }
    }

    public void onPause(Activity activity) {
    }
}
