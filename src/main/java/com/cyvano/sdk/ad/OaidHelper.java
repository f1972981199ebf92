/*
 * Obtains the device OAID through MdidSdkHelper and reports it to an OaidListener. initSdk loads
 * an asset certificate once per instance, sets a 5000 ms timeout and starts the library with this
 * object as listener. The returned code decides whether the method just returns or calls onSupport
 * itself with a new IdSupplierImpl. onSupport records the supported and limited flags, then calls
 * onOaidFailed or onOaidObtained. The static startTime and endTime are shared by all instances.
 */
package com.cyvano.sdk.ad;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper implements IIdentifierListener {

    /**
     * Static, so several helpers overwrite each other's timings; endTime is set only in onSupport.
     */
    public static long startTime = 0;
    public static long endTime = 0;
    public static final String CERT_ASSET_PATH = "com.gzxx.jhwg.tt.cert.pem"; //验签证书

    private final OaidListener callbackListener;
    private boolean certReady = false;
    private boolean supported = false;
    private boolean limited = false;
    private boolean permissionSupported = false;
    /**
     * Passed to InitSdk, so it takes effect only if set before initSdk.
     */
    public boolean isSDKLogOn = true;

    public OaidHelper(OaidListener listener) {
        this.callbackListener = listener;

    }

    /**
     * Reads the asset line by line and ends every line, the last included, with a newline, so CRLF
     * endings come back as LF. Failing to open or read gives an empty string.
     */
    public static String loadPemFromAssets(Context context, String filename) {
        try {
            InputStream inputStream = context.getAssets().open(filename);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            Logger.error("loadPemFromAssetFile failed");
            return "";
        }

    }

    /**
     * Requests only the OAID, not VAID or AAID.
     */
    public void init(Context context) {
        initSdk(context, true, false, false);
    }

    public void initSdk(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        startTime = System.nanoTime();
        // Once InitCert succeeds, later calls on this instance skip the certificate; after a
        // failure, each call tries again.
        if (!certReady) {
            try{
                startTime = System.nanoTime();
                // Only Errors are caught here; an Exception from InitCert reaches the caller.
                certReady = MdidSdkHelper.InitCert(context, loadPemFromAssets(context, CERT_ASSET_PATH));
                } catch (Error e) {
                    e.printStackTrace();
                }
            if (!certReady) {
                Logger.error("getDeviceIds: cert init failed");
            }
        }
        try{
           MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }
        int errCode = 0;
        try {
            // errCode stays 0 if InitSdk throws, and then falls into the unknown-code branch, which
            // reports the failure.
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, this);
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // endTime changes only in onSupport, so this time is current only if the listener
            // already ran during InitSdk; otherwise it uses an earlier endTime or 0.
            Logger.debug("Time Consume:" + (endTime - startTime));
        }
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Logger.error("cert not init or check not pass");
        } else if (errCode == 1008615) {
            Logger.warning("sdk call error");
        } else if (errCode == 1008614) {
            Logger.info("result delay (async)");
            return;
        } else if (errCode == 1008610) {
            Logger.info("result ok (sync)");
            return;
        } else if (errCode == 1008613) {
           Logger.warning("failed to load config file");
        } else if (errCode == 1008611) {
            Logger.warning("manufacturer not supported");
        } else if (errCode == 1008612) {
            Logger.warning("device not supported");
        } else {
            // An unknown code is reported like the failing ones, through an empty supplier.
            Logger.warning("getDeviceIds: unknown code: " + errCode);
        }
      onSupport(idSupplier);
        return;
    }

    public boolean isLimited() {
        return this.limited;
    }

    public boolean isPermissionSupported() {
        return this.permissionSupported;
    }

    public boolean isSupported() {
        return this.supported;
    }

    public long getTimeConsumed() {
        return this.endTime - this.startTime;
    }

    public void requestOaidPermission(Context context, IPermissionCallbackListener permissionListener) {
        MdidSdkHelper.requestOAIDPermission(context, permissionListener);
    }

    public boolean setLimited(boolean limited) {
        return this.limited = limited;
    }

    public boolean setSupported(boolean supported) {
        return this.supported = supported;
    }

    public void setPermissionSupported(boolean permissionSupported) {
        this.permissionSupported = permissionSupported;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier or null listener ends the call before endTime or any flag is updated.
        if (idSupplier == null) {
            Logger.warning("onSupport: supplier is null");
            return;
        }

        if (callbackListener == null) {
            Logger.warning("onSupport: callbackListener is null");
            return;
        }

        this.endTime = System.nanoTime();

        boolean isSupport = idSupplier.isSupported();
        boolean isLmt = idSupplier.isLimited();
        // Both flags are stored before branching, so the getters show the latest result even on
        // failure; permissionSupported changes only on the success path.
        setLimited(isLmt);
        setSupported(isSupport);
        if (!isSupport) { // 不支持获取 OAID 时回调
            callbackListener.onOaidFailed(false);
            return;
        }
        if (isLmt) { // 用户限制广告追踪时回调
            // A limited result tells the listener whether requestOaidPermission can be tried.
            callbackListener.onOaidFailed(idSupplier.isSupportRequestOAIDPermission());
            return;
        }
        String oaid = idSupplier.getOAID();
        setPermissionSupported(idSupplier.isSupportRequestOAIDPermission());
        callbackListener.onOaidObtained(oaid);
    }

    public interface OaidListener {

        void onOaidObtained(String oaid);// oaid 获取成功时回调

        void onOaidFailed(boolean canRequestPermission);// 回调时以下情况：不支持、被限制
    }
}
