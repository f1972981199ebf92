/*
 * UI helpers for toasts, a single progress dialog and opening links in a browser. Toast and dialog
 * work is posted through ThreadUtil.runOnUiThread, so callers may use these from any thread. The
 * static toast and progressDialog fields are shared by every caller.
 */
package com.seldalor.dlhm_base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.constants.ResConstants;

/**
 * 关于Ui操作的工具类
 */
public class UiUtil {


    /**
     * One shared toast, built with the application context. Later calls reuse it by changing its
     * text and duration, so a new message replaces the one showing instead of queuing behind it.
     */
    private static Toast toast;
    private static void showToast(final Context context, final String msg, final int duration) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), msg, duration);
                } else {
                    toast.setText(msg);
                    toast.setDuration(duration);
                }
                toast.show();
            }
        });
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * At most one progress dialog is tracked in this field.
     */
    private static Dialog progressDialog;

    public static void showProgressDialog(final Context context) {
        showProgressDialog(context, true);
    }

    public static void showProgressDialog(final Context context, final boolean cancelable) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A visible earlier dialog is dismissed before a new one is created, so repeated
                // calls don't stack dialogs. The field keeps its old reference if no new dialog is
                // shown below.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                try {
                    // 只在未结束的Activity上显示
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        int resId = ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog);
                        progressDialog = new Dialog(context, resId);
                        progressDialog.setCancelable(cancelable);
                        progressDialog.setContentView(ResourceUtils.getLayoutId(context,ResConstants.dlhm_progress_dialog));
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void hideProgressDialog() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        // Clearing the reference lets a later show start fresh and makes a second
                        // hide do nothing.
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转到系统浏览器
     */
    public static void jumpToBrowser(Context context, String url) {
        // Opens the URL with ACTION_VIEW so the system picks the handling app. The URL is parsed
        // exactly as given.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }
}
