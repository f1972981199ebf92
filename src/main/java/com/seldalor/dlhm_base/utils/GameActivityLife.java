/*
 * Tracks whether the app is in the foreground by counting started activities minus stopped ones.
 * It calls onAppForeground when the count leaves zero and onAppBackground when the count drops to
 * zero or below. Creating an instance registers it with the Application. registerCallback must be
 * called before any activity starts, because the callback is invoked without a null check.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cyvano.sdk.ad.Logger;

/**
 * 通过Activity生命周期区分应用前后台
 */
public class GameActivityLife implements Application.ActivityLifecycleCallbacks{



    private Application mContext;
    private int mForegroundCount = 0;

    public GameActivityLife(Application context){
        mContext = context;
        mContext.registerActivityLifecycleCallbacks(this);
    }


    private IApplicationLife mApplicationLife;


    public void registerCallback(IApplicationLife applicationLife){
        mApplicationLife = applicationLife;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(mForegroundCount == 0){
            Logger.error("FrontAndBackManager 进入前台");
            mApplicationLife.onAppForeground();
        }
        // Example: A starts (0 to 1, foreground), B starts (2), A stops (1), B stops (0,
        // background). Switching between A and B never reaches zero.
        mForegroundCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mForegroundCount--;
        if(mForegroundCount <= 0){
            Logger.error("FrontAndBackManager 进入后台");
            mApplicationLife.onAppBackground();
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }



    public interface IApplicationLife{
        void onAppForeground();
        void onAppBackground();
    }
}
