package com.talrolia.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.talrolia.TalroliaSdkAdapter;
import com.talrolia.model.PayInfo;
import com.talrolia.model.RoleInfo;
import com.talrolia.network.EventReporter;
import com.talrolia.utils.ConfigProvider;
import com.talrolia.utils.DeviceInfo;
import com.cyvano.sdk.ad.Logger;
import com.talrolia.framework.view.FloatViewManager;

/**
 * Forwards game calls to the one SdkBase instance. The game calls these names, and several map
 * onto adapter methods named for what they do, for example onResume goes to logout and logout goes
 * to loadRewardAd, so change both sides together.
 */
public class SdkFacade {

    /**
     * sdkBase is fixed to TalroliaSdkAdapter when the class loads.
     */
    public static SdkBase sdkBase = TalroliaSdkAdapter.getInstance();

    private static SdkFacade instance;

    public static  boolean initialized = false;
    private static SdkCallback sdkCallback;
    private static Bundle savedBundle;
    private static Activity currentActivity;

    public FloatViewManager overlayView = new FloatViewManager();

    /**
     * The lazy init has no lock, so calls are expected from a single thread.
     */
    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    public void onCreate(Bundle savedInstanceState) {
        sdkBase.onRestoreInstanceState(savedInstanceState);
    }


    public void onRestart(Activity activity) {
        sdkBase.onRestart(activity);
    }

    public void onPause(Activity activity){
        sdkBase.onPause(activity);
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        sdkBase.setWindowParams(params);
    }

    public void setSoundEnabled(boolean enabled) {
        sdkBase.setSoundEnabled(enabled);
    }

    public void onNewIntent(Activity activity) {
        sdkBase.onNewIntent(activity);
    }

    public void pay(Activity activity, PayInfo payInfo) {
        sdkBase.pay(activity, payInfo);
    }

    public void bindAccount(Activity activity,String msg) {
        sdkBase.showRewardAd(activity,msg);
    }

    public void showRealNameAuth(Activity activity) {
        sdkBase.showExitDialog(activity);
    }

    public void showFloatWindow(Activity activity) {
        sdkBase.initAds(activity);
    }

    public void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        // Role upgrades go to the channel but are not sent to EventReporter. A null roleInfo
        // throws here before the adapter's null check is reached.
        if (!"Type_RoleUpgrade".equals(roleInfo.getSubmitType())) {
            EventReporter.reportEvent(roleInfo.getSubmitType(),roleInfo);
        }
        sdkBase.submitRoleInfo(activity, roleInfo);
    }

    public void enterGame(Activity activity, String msg) {
        sdkBase.checkWordFilter(activity,msg);
    }

    public void login(Activity activity) {
        sdkBase.checkIdAuth(activity);
    }

    /**
     * Each getter reloads the config before reading its key.
     */
    public String getChannelCode(Context context) {
        ConfigProvider.load(context);
        return ConfigProvider.get("c1");
    }

    public String getGameCode(Context context) {
        ConfigProvider.load(context);
        return ConfigProvider.get("c2");
    }
    public String getChannelId(Context context) {
        ConfigProvider.load(context);
        return ConfigProvider.get("channel_id");
    }


    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean hasAccountSwitch() {
        return sdkBase.hasAccountSwitch();
    }

    public boolean hasExitDialog() {
        return sdkBase.hasExitDialog();
    }

    public boolean hasRealNameAuth() {
        return sdkBase.hasRealNameAuth();
    }


    public boolean showUserCenter(Activity activity) {
        return sdkBase.hasUserCenter(activity);
    }

    /**
     * savedBundle is stored but never read anywhere in this class.
     */
    public void init(Activity activity,Bundle savedInstanceState,
                     SdkCallback sdkCallback) {
        savedBundle = savedInstanceState;
        initSdk(activity,sdkCallback);
    }

    public void initSdk(Activity activity,
                        SdkCallback sdkCallback) {
        SdkFacade.currentActivity = activity;
        DeviceInfo.isLandscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        Logger.info("isLandscape:" + DeviceInfo.isLandscape);
        ConfigProvider.load(activity);
        // The callback must be set before sdkBase.onCreate, because onCreate may use it right
        // away.
        sdkBase.setCallback(sdkCallback);
        SdkFacade.sdkCallback = sdkCallback;
        sdkBase.onCreate(activity);
        // Sends onPayResult here only when the adapter's onCreate did not set channelReportsInit.
        if (!DeviceInfo.channelReportsInit) {
            sdkCallback.onPayResult(ResultCode.SUCCESS_CODE, "成功");
        }
        DeviceInfo.requestFloatBoxUrl();
    }

    public void destroy() {
        sdkBase.initRewardAd();
    }

    public void logout(Activity activity) {
        sdkBase.loadRewardAd(activity);
    }

    public void login(Activity activity,String code) {
        sdkBase.login(activity,code);
    }

    public void onResume(Activity activity) {
        sdkBase.logout(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdkBase.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdkBase.onConfigurationChanged(newConfig);
    }

    public void onStart(Activity activity) {
        sdkBase.onStart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdkBase.onNewIntent(activity, intent);
    }

    public void onStop(Activity activity) {
        sdkBase.onStop(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkBase.onRequestPermissionsResult(currentActivity,requestCode, permissions, grantResults);
    }

    public void onDestroy(Activity activity) {
        sdkBase.onDestroy(activity);
    }

    public void onSaveInstanceState(Bundle outState) {
        sdkBase.onSaveInstanceState(outState);
    }

    public void onBackPressed(Activity activity) {
        sdkBase.onBackPressed(activity);
    }
}
