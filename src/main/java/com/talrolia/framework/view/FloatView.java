/*
 * Draws a draggable floating icon over the host activity and turns its touches into either a tap,
 * which opens the user-centre page, or a drag. A drag moves the icon, then docks it on the nearer
 * side edge, or reports a removal when it is dropped in the bottom band. The constructor adds the
 * view to the activity's window at a start position taken from the static dockSide and
 * verticalPercent. It then starts a three-second timer that slides the icon half past its edge and
 * dims it. Touch handling stores the finger position in touchX and touchY, which updatePosition
 * and dropOnScreen read. It also reports drag start, drag end and moves to the FloatListener,
 * which must be set before the first drag or release.
 */
package com.talrolia.framework.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolia.core.SdkFacade;
import com.talrolia.utils.DeviceInfo;
import com.talrolia.utils.ResourceUtil;
import com.cyvano.sdk.ad.Logger;

public class FloatView extends LinearLayout {
    private ImageView icon;
    private WindowManager windowManager;
    private FloatRemoveView removeView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Last finger position in raw screen pixels, shifted by half the icon size in a different way
     * for each event type. Window positions are derived from it.
     */
    private float touchX, touchY;
    private FloatListener listener;
    /**
     * Pixel sizes read from dimension resources: the icon size, the distance below which a touch
     * still counts as a tap, and the height of the bottom removal band.
     */
    private int floatSize, moveThreshold, removeHeight;
    /**
     * Static, so the value read for one activity is shared by every instance. It stays 0 if the
     * system dimension is never found.
     */
    private static int statusBarHeight;
    /**
     * True from ACTION_DOWN until a move passes moveThreshold. At ACTION_UP it decides between
     * opening the page and docking the icon.
     */
    private boolean clickPending = false;
    private float downRawX, downRawY;
    /**
     * Main-thread handler. cancelScheduledHide clears all of its callbacks, so the auto-hide task
     * must be the only work posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean dragging = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Any non-zero value starts the icon flush with the right edge in initLayoutParams.
     */
    public static int dockSide;//0贴左边
    /**
     * Start height as a percent of the screen height. For example, 25 on a 2000 px screen with a
     * 100 px icon gives y = 50 + 500 = 550.
     */
    public static int verticalPercent;


    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        floatSize = ResourceUtil.getDimensionPixelSize(context, "lwsdk_float_view_size");
        moveThreshold = ResourceUtil.getDimensionPixelSize(context, "lwsdk_float_move_small_size");
        removeHeight = ResourceUtil.getDimensionPixelSize(context, "lwsdk_float_remove_h");

        Logger.info("floatViewSize:" + floatSize);
        int layoutId = ResourceUtil.getLayoutId(context, "lwsdk_float_view");
        icon = LayoutInflater.from(context).inflate(layoutId, this).
                findViewById(ResourceUtil.getId(context, "float_imageView"));

        Activity activity = (Activity) context;
        initLayoutParams(activity);
        // Adding the view here puts a new icon on screen as soon as it is built. removeFromWindow
        // undoes this.
        windowManager.addView(this, layoutParams);
        windowManager.updateViewLayout(this, layoutParams);
        scheduleAutoHide();

    }

    private void notifyDragStart() {
        listener.onDragStart();
    }

    private void cancelScheduledHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }


    private void notifyFloatMoved() {
        if (listener != null) {
            listener.onFloatMoved(this);
        }
    }

    private void hideToEdge() {
        if (windowManager == null || layoutParams == null) {
            return;
        }
        Logger.info("floatViewWidth:" + getWidth());
        Logger.info("currentScreenWidth:" + screenWidth);
        Logger.info("layoutParams.x:" + layoutParams.x);
        // Any x at or below 0 counts as the left edge, and any other x as the right edge. The icon
        // moves half its width past that edge. With a 1080 px screen and a 120 px view, left gives
        // -60 and right gives 1020.
        layoutParams.x = layoutParams.x <= 0 ? -getWidth() / 2 : screenWidth - getWidth() / 2;
        Logger.info("layoutParams.x:" + layoutParams.x);

        notifyFloatMoved();
        windowManager.updateViewLayout(this, layoutParams);
        dim();
    }

    private void dropOnScreen() {
        // Screen size is read again on every drop, so docking follows any change in display
        // metrics since construction.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        Logger.info("currentScreenWidth" + screenWidth + "currentScreenHeight" + screenHeight);
        // touchY holds raw y plus half the icon, as set at ACTION_UP. A drop counts as removal
        // once that passes the top of the band by another half icon. For example, screen 1920,
        // band 200 and icon 120 give a limit of 1780. The listener then removes the icon, so no
        // docking follows.
        if (touchY > screenHeight - removeHeight + floatSize / 2){
            listener.onFloatRemoved();
            return;
        }
        // Docks to whichever half of the screen the finger is in: x = 0 on the left, or flush with
        // the right edge.
        if (touchX < screenWidth / 2.0F) {
            touchX = 0;
            layoutParams.x = 0;
        } else {
            touchX = screenWidth;
            layoutParams.x = screenWidth - getWidth();
        }

        // Clamps y so the icon stays visible. Above the top it resets to half an icon down; past
        // the bottom it is pinned so the whole view fits.
        if (layoutParams.y < 0) {
            layoutParams.y = floatSize / 2;
        }
        if (layoutParams.y > screenHeight - getHeight()) {
            layoutParams.y = screenHeight - getHeight();
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getStatusBarHeight() {
        Logger.info("statusBarHeight:" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Looks up the platform status_bar_height dimension by name. If the lookup fails, the static
     * field keeps its previous value.
     */
    private void readStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
    }


    private void initLayoutParams(Activity activity) {
        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        if (dockSide == 0) layoutParams.x = 0;
        else layoutParams.x = screenWidth - floatSize;
        layoutParams.y = floatSize / 2 + screenHeight * verticalPercent / 100;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        readStatusBarHeight(activity);
    }

    private boolean isOffScreen() {
        // True when any part of the view sits past the left or right screen edge, as it does after
        // hideToEdge.
        return layoutParams.x < 0 || layoutParams.x > screenWidth - getWidth();
    }

    private void notifyDragEnd() {
        listener.onDragEnd();
    }

    private void dim() {
        icon.setAlpha(0.5f);
    }

    private void restoreAlpha() {
        icon.setAlpha(1f);
    }


    /**
     * Restarts the three-second timer. Pending tasks are cleared first, so at most one hide is
     * queued at a time.
     */
    private void scheduleAutoHide() {
        if (handler == null) {
            Logger.info("time out task handler is null");
            return;
        }
        cancelScheduledHide();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info("handler runnable");
                hideToEdge();
            }
        }, 3000);
    }

    private void updatePosition() {
        // Centres the icon on the stored finger point, then subtracts the status bar height from x
        // in landscape or from y in portrait. In portrait, the move handler has already added the
        // bar height to touchY, so y ends up as rawY - floatSize. For example, rawY 800 with a 120
        // px icon gives y = 680.
        layoutParams.x = (int) touchX - floatSize / 2;
        layoutParams.y = (int) touchY - floatSize / 2;
        if (DeviceInfo.isLandscape) {
            layoutParams.x = layoutParams.x - getStatusBarHeight();
        } else {
            layoutParams.y = layoutParams.y - getStatusBarHeight();
        }
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Clearing the manager makes a second call leave the window alone, and hideToEdge then returns
     * early. The pending auto-hide is cancelled in both cases.
     */
    public void removeFromWindow() {
        if (windowManager != null) {
            windowManager.removeViewImmediate(this);
            windowManager = null;
        }
        cancelScheduledHide();
    }

    /**
     * Starts the page from the SDK's current activity. If the icon was hidden at an edge, it is
     * pulled back fully on screen using the position stored at ACTION_UP.
     */
    public void openUserCenter() {
        Logger.info("float onClick");
        Intent intent = new Intent(SdkFacade.getInstance()
                .getCurrentActivity(),
                LWSdkPageView.class);
        intent.putExtra(LWSdkPageView.ACTION_TYPE, LWSdkPageView.ACTION_USER_CENTER);
        SdkFacade.getInstance()
                .getCurrentActivity()
                .startActivity(intent);
        if (isOffScreen()){
            dropOnScreen();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch restores full opacity and stops the auto-hide, so the icon does not
                // slide away during a gesture.
                restoreAlpha();
                cancelScheduledHide();
                Logger.info("ACTION_DOWN"
                        + "getRawX:" + event.getRawX()
                        + "getrawY:" + event.getRawY());
                clickPending = true;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchX = event.getRawX();
                // Half an icon is added here and at ACTION_UP. The removal test in dropOnScreen is
                // measured against this offset.
                touchY = event.getRawY() + floatSize / 2;
                break;
            case MotionEvent.ACTION_UP:
                // Drag end is reported only if a drag start was reported for this gesture.
                if (dragging) {
                    notifyDragEnd();
                    dragging = false;
                }
                touchX = event.getRawX();
                touchY = event.getRawY() + floatSize / 2;
                Logger.info("ACTION_UP"
                        + "getrawX:" + event.getRawX()
                        + "getrawY:" + event.getRawY());
                // The hide timer is rearmed on every release, whether it ends a tap or a drag.
                scheduleAutoHide();
                if (clickPending) {
                    openUserCenter();
                } else {
                    dropOnScreen();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.info("ACTION_MOVE"
                        + "getrawX:" + event.getRawX()
                        + "getrawY:" + event.getRawY());
                touchX = event.getRawX() - floatSize / 2;
                touchY = event.getRawY() - floatSize / 2 + getStatusBarHeight();
                // Moves shorter than moveThreshold on both axes leave the touch a tap, and the
                // icon does not move.
                if (Math.abs(downRawX - event.getRawX()) < moveThreshold && Math.abs(downRawY - event.getRawY()) < moveThreshold) {
                    Logger.info("float onClick");
                } else {
                    // The first move past the threshold reports drag start once. clickPending then
                    // stays false until the next ACTION_DOWN.
                    if (!dragging) {
                        notifyDragStart();
                        dragging = true;
                    }
                    clickPending = false;
                    updatePosition();
                    notifyFloatMoved();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setFloatListener(FloatListener listener) {
        this.listener = listener;
    }


    /**
     * onDragStart and onDragEnd bracket each drag. onFloatMoved follows each drag step and each
     * edge hide. onFloatRemoved fires when a drop lands in the removal band.
     */
    public interface FloatListener {
        void onFloatRemoved();

        void onFloatShown(View view);

        void onDragStart();

        void onDragEnd();

        void onFloatMoved(View view);
    }

    public void setRemoveView(FloatRemoveView removeView) {
        this.removeView = removeView;
    }
}
