// Stand-in for the MSA device-id (OAID) SDK: used in place of the real one, it checks the certificate and reports that no device ids are available.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;

import java.util.Collections;

/**
 * The real library loads the native library "msaoaidsec"; this stand-in loads nothing itself.
 */
public class MdidSdkHelper {

    /** InitSdk result: no certificate was accepted. */
    private static final int CODE_CERT_NOT_INIT = 1008616;
    /** InitSdk result: the device cannot give ids. */
    private static final int CODE_DEVICE_NOT_SUPPORTED = 1008612;

    private static final String OAID_PERMISSION = "OAID";

    private static boolean certAccepted;
    private static long globalTimeout;

    /** Accepts any non-empty certificate; a null or empty one is refused. */
    public static boolean InitCert(Context context, String pem) {
        certAccepted = pem != null && !pem.trim().isEmpty();
        return certAccepted;
    }

    public static void setGlobalTimeout(long timeout) {
        globalTimeout = timeout;
    }

    /**
     * Answers 1008616 until a certificate has been accepted, and otherwise 1008612 (device not
     * supported), since there are no device ids here. The listener is not called.
     */
    public static int InitSdk(Context context, boolean isEnableLog, boolean isGetOAID,
                              boolean isGetVAID, boolean isGetAAID, IIdentifierListener listener) {
        if (!certAccepted) {
            return CODE_CERT_NOT_INIT;
        }
        return CODE_DEVICE_NOT_SUPPORTED;
    }

    /** There is no OAID permission to grant here, so the request is always refused. */
    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        if (listener != null) {
            listener.onDenied(Collections.singletonList(OAID_PERMISSION));
        }
    }
}
