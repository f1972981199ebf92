/*
 * Resizes an activity's content view to the visible window area when a soft keyboard covers it.
 * assistActivity attaches a global layout listener to the first child of the content frame. On
 * each layout the listener measures the visible display frame and, if that height changed, sets
 * the child's height and requests a new layout.
 */
package com.talrolia.jihewangguo;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    public static void assistActivity (Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The content frame must already hold a child whose layout params are
        // FrameLayout.LayoutParams, or the cast below fails.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout always applies a height. Later
        // layouts with an unchanged frame do nothing, which stops requestLayout from re-triggering
        // the work.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a 2000 px root and 1200 px visible give a difference of 800, above 500, so
            // the height becomes 1200. A 100 px difference stays below the threshold and restores
            // 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘出现了
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘消失了
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
