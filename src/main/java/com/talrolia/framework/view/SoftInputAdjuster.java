/*
 * Resizes an activity's content so a soft keyboard does not cover it. On every global layout it
 * measures the visible window height. When that changes, it sets the content child's height to the
 * visible area while the keyboard seems open. assistActivity must run after setContentView,
 * because the content frame's first child is read.
 */
package com.talrolia.framework.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 弹出软键盘时会遮挡输入框，此类用于辅助调整Activity布局
 */
public class SoftInputAdjuster {
    private View contentView;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftInputAdjuster(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeContent();
                    }
                });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        // No reference is kept here. The listener registered on the view tree is what keeps the
        // instance alive.
        new SoftInputAdjuster(activity);
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void possiblyResizeContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A shrink of more than a quarter of the root height is treated as an open keyboard.
            // For example, root 2000 and visible 1200 give a gap of 800, which exceeds 500, so the
            // content becomes 1200 high. Smaller gaps restore the full root height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                contentLayoutParams.height = usableHeightSansKeyboard;
            }
            contentView.requestLayout();
            // Stored so that layout is requested only when the visible height actually changes.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
