/*
 * Keeps a single process-wide loading spinner. show dismisses any current dialog, then builds and
 * shows a new transparent, non-dimming one on the given context. dismiss closes it and drops the
 * references, so at most one dialog is held at a time.
 */
package com.talrolia.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talrolia.utils.ResourceUtil;

public class LoadingDialog {
    private Dialog dialog;
    private TextView stateText;

    /**
     * The holder class builds the instance once, on first use.
     */
    public static LoadingDialog getInstance(){
        return LoadingDialog.Holder.INSTANCE;
    }
    private LoadingDialog(){};

    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // References are cleared even when the dialog was not showing, so a second dismiss does
        // nothing.
        dialog = null;
        stateText = null;
    }

    public void show(Context context) {
        dismiss();
        dialog = new Dialog(context);
        // Hides the title divider when the platform has one by that name. findViewById returns
        // null otherwise.
        int dividerId = context.getResources().getIdentifier(
                "android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);
        View view = View.inflate(
                context,
                ResourceUtil.getLayoutId(
                        context, "lwsdk_loading_layout"), null);
        stateText = view.findViewById(ResourceUtil
                .getId(context, "loading_state_tv"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0);
        }
        dialog.show();
    }

    public static class Holder {
        static final LoadingDialog INSTANCE = new LoadingDialog();
    }
}
