/*
 * Resizes an activity's content view to the window's visible height when something such as the
 * soft keyboard covers more than a quarter of the root view, and restores the full root height
 * otherwise. assistActivity builds an instance whose global layout listener calls
 * adjustContentHeight on each layout pass. The instance is not returned and lives on through the
 * listener registered on the view tree.
 */
package com.cyvano.sdk.core;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/*
 * 窗口可见区域高度变化时（如软键盘弹出或收起），调整内容视图的高度
 */
public class ScreenLayoutAdjuster {

    private View contentView;

    /**
     * Starts at 0, so the first layout pass always recomputes; later passes do nothing until the
     * visible height changes.
     */
    private int previousVisibleHeight;

    private FrameLayout.LayoutParams contentLayoutParams;


    public static void assistActivity(Activity activity) {
        new ScreenLayoutAdjuster(activity);
    }

    private ScreenLayoutAdjuster(Activity activity) {

        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);


        // 每次布局变化时重新计算内容高度
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView
                .getLayoutParams();
    }

    // 窗口可见区域的高度
    private int getVisibleHeight() {
        Rect localRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(localRect);

        return localRect.bottom - localRect.top;
    }
    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int newHeight = 0;
            int contentRootViewHeight = contentView.getRootView().getHeight();
            // 被遮挡部分超过根视图高度的 1/4 时，只使用可见高度
            int heightDifference = contentRootViewHeight - visibleHeight;
            // With a 2000 px root, a visible height of 1200 leaves 800 hidden, which is over 500,
            // so the height becomes 1200; at 1900 visible only 100 is hidden and the full 2000 is
            // kept.
            if (heightDifference > (contentRootViewHeight / 4)) {
                newHeight = contentRootViewHeight - heightDifference;
            } else {
                newHeight = contentRootViewHeight;
            }

            contentLayoutParams.height = newHeight;
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }
}
