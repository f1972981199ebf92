/*
 * Builds a full-width strip, inflated from a drag-tip layout, that sits at the bottom of the host
 * activity's window and marks where the floating icon can be dropped. The constructor prepares the
 * window parameters once. show adds the strip to the activity's window manager, and remove takes
 * it out again. The window manager rejects a second add of a view that is already attached, so
 * each show needs a remove before the next show. The context must be an Activity, because the
 * constructor casts it to one.
 */
package com.talrolia.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolia.utils.ResourceUtil;

/**
 * 拖拽到区域提示文本
 */

public class FloatRemoveView extends LinearLayout {


    private TextView tipText;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;

    public FloatRemoveView(Context context) {
        this(context, null);
    }


    public FloatRemoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatRemoveView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = ResourceUtil.getLayoutId(context, "lwsdk_float_remove_view");
        tipText = LayoutInflater.from(context).inflate(layoutId, this).findViewById(ResourceUtil.getId(context, "tv_drag_tip"));
        // The cast throws ClassCastException for a context that is not an Activity, such as the
        // application context.
        Activity activity = (Activity) context;
        attachToActivity(activity);
        setupLayoutParams(activity);
    }

    private void setupLayoutParams(Activity activity) {
        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        layoutParams.x = 0;
        // With top-left gravity, y is an absolute offset from the top, so the strip's top edge
        // sits one removal-band height above the bottom of the screen. For example, a 1920 px
        // screen and a 200 px dimension give y = 1720.
        layoutParams.y = screenHeight - ResourceUtil.getDimensionPixelSize(activity, "lwsdk_float_remove_h");
        // The strip takes no focus and is not touch-modal, so key events and touches outside it
        // still reach the window underneath. The no-limits flag lets it extend past the screen
        // decor.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

    }

    private void attachToActivity(Activity activity) {
    }


    public void show() {
        // updateViewLayout right after addView applies the same params again. Calling show a
        // second time without remove makes addView fail, because the view is already attached.
        windowManager.addView(this, layoutParams);
        windowManager.updateViewLayout(this, layoutParams);
        attachToActivity((Activity) getContext());
    }

    public void hide() {
        // This only changes visibility. The view stays attached to the window, so remove is still
        // needed before the next show.
        setVisibility(GONE);
    }

    public void remove() {
        // Detaches the view at once. The view must be attached, which holds after show.
        windowManager.removeViewImmediate(this);
    }
}
