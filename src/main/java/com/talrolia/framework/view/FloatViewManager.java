/*
 * Holds one floating icon and one removal strip for an activity, builds them in attach and drops
 * them in removeFloatView. As the icon's listener, it shows the strip when a drag starts and
 * removes it when the drag ends. A drop in the removal band calls back into removeFloatView.
 */
package com.talrolia.framework.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.cyvano.sdk.ad.Logger;

/**
 * 管理悬浮框的添加、移除
 */

public class FloatViewManager implements FloatView.FloatListener {
    private FloatRemoveView removeView;
    private FloatView floatView;
    private Activity activity;
    private WindowManager windowManager;
    public void removeFloatView() {
        Logger.info("removeFloatView");
        if (this.removeView != null) this.removeView.hide();
        // The icon is detached only while it is shown, but both references are cleared either way,
        // so the next attach builds fresh views.
        if ((this.floatView != null) && (this.floatView.isShown())) {
            this.floatView.removeFromWindow();
        }
        this.floatView = null;
        this.removeView = null;
    }

    /**
     * These values are written into FloatView's static fields, so they only affect icons created
     * after the call.
     */
    public void setFloatPosition(int dockSide, int verticalPercent){
        FloatView.dockSide = dockSide;
        FloatView.verticalPercent = verticalPercent;
    }


    /**
     * Synchronized on this manager, so two concurrent calls cannot both create an icon. If an icon
     * already exists, it is just made visible again.
     */
    public synchronized void attach(Activity activity) {
        this.activity = activity;
        if (this.removeView == null) {
            removeView = new FloatRemoveView(activity);
        }
        if (this.floatView == null) {
            floatView = new FloatView(activity);
            floatView.setRemoveView(removeView);
            floatView.setFloatListener(this);
        }else {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFloatRemoved() {
        removeFloatView();
    }

    @Override
    public void onFloatShown(View view) {
    }

    @Override
    public void onDragStart() {
        // The strip is created again here because removeFloatView may have cleared it.
        if (removeView == null && activity!= null){
            removeView = new FloatRemoveView(activity);
        }
        removeView.show();
    }

    @Override
    public void onDragEnd() {
        removeView.remove();
    }

    @Override
    public void onFloatMoved(View view) {

    }
}
