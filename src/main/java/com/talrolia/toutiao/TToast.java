/*
 * Shows short messages through a Toast held by a soft reference. Each call with a context builds a
 * new Toast from the application context and caches it. A call with a null context reuses the
 * cached one, or logs the message if it is gone.
 */
package com.talrolia.toutiao;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public final class TToast {

    private static SoftReference<Toast> sToast;

    public static void show(Context ctx, String msg) {
        show(ctx, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context ctx, String msg, int duration) {
        Toast toast = getToast(ctx);
        if (toast != null) {
            toast.setDuration(duration);
            // String.valueOf turns a null message into the text "null".
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            Log.i("TToast", "toast msg: " + msg);
        }
    }

    private static Toast getToast(Context ctx) {
        Toast toast;
        // A null context cannot build a Toast, so the last cached one is reused, if the soft
        // reference still holds it.
        if (ctx == null) {
            toast = sToast == null ? null : sToast.get();
            return toast;
        } else {
            sToast = new SoftReference<>(
                    Toast.makeText(ctx.getApplicationContext(), "", Toast.LENGTH_SHORT));
            return sToast.get();
        }
    }

    /**
     * Drops the cache so later null-context calls log until a context is passed again.
     */
    public static void reset() {
        sToast = null;
    }
}
