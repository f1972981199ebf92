/*
 * Obtains the OAID advertising identifier through the MdidSdkHelper library and reports it to an
 * AppIdsUpdater. getDeviceIds loads a PEM certificate from assets once per instance, sets a 5000
 * ms timeout, then calls InitSdk with this object as listener. For several returned codes
 * getDeviceIds calls onSupport itself with a newly built IdSupplierImpl, so the updater still gets
 * a result. onSupport records the support and limit flags, then calls one of onIdsValid or
 * onIdsInValid. The timing fields are static and shared by all instances.
 */
package com.talrolia.jihewangguo;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.cyvano.sdk.ad.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * You should use this class to get oaid.
 * 你应该使用该类来获取oaid
 */
public class DeviceAdMarkHelper implements IIdentifierListener {

    /**
     * onIdsInValid's flag says whether the device can ask the user for OAID permission; onSupport
     * passes false whenever identifiers are unsupported.
     */
    public interface  AppIdsUpdater {
        void onIdsValid(String oaid);
        void onIdsInValid(boolean isSupportRequestOAIDPermission);
    }
    private final AppIdsUpdater appIdsUpdater;
    /**
     * Kept for this instance only: a passed cert check is not repeated on later calls, while a
     * failed one is retried.
     */
    private boolean isCertInit = false;
    private boolean isSupported = false;
    private boolean isLimited = false;
    private boolean isSupportRequestOAIDPermission = false;

    public static long startTimeNanos;
    public static long endTimeNanos;

    public boolean isSDKLogOn = true;

    public static final String ASSET_FILE_NAME_CERT = "com.gzxx.jhwg.tt.cert.pem";

    public DeviceAdMarkHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context cxt) {
        getDeviceIds(cxt, true, false, false);
    }

    public void getDeviceIds(Context cxt, boolean needOaid, boolean needVaid, boolean needAaid) {
        startTimeNanos = System.nanoTime();
        if (!isCertInit) {
            try {
                //1. 通过pem证书检测万象盾是否已正确配置
                startTimeNanos = System.nanoTime();
                String pem = loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT);
                // Error, not Exception, is caught, so linkage failures from the SDK or its native
                // library are logged and the later steps still run with isCertInit false.
                isCertInit = MdidSdkHelper.InitCert(cxt, pem);
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                Logger.error("getDeviceIds: cert init failed");
            }
        }

        //2. 设置获取标识的超时时间
        try {
            long timeout = 5000L;
            MdidSdkHelper.setGlobalTimeout(timeout);
        } catch (Error error) {
            error.printStackTrace();
        }

        //3. 初始化SDK
        int errCode = 0;
        try {
            // If InitSdk throws, errCode stays 0. That reaches the unknown-code branch, which logs
            // a warning and produces no callback.
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, needOaid, needVaid, needAaid, this);
        } catch (Error error) {
            error.printStackTrace();
        } finally {
            Logger.debug("Time Consume:" + getTimeConsume());
        }

        //4. 验证错误码
        IdSupplier idSupplier = new IdSupplierImpl();
        // Branches that call onSupport here pass a locally built supplier so the updater hears
        // back from this method. The branches logged as async delay and sync ok leave the result
        // to the listener given to InitSdk.
        if (errCode == 1008616) {
            Logger.error("cert not init or check not pass");
            this.onSupport(idSupplier);
        }
        else if (errCode == 1008612) {
            Logger.warning("device not supported");
            this.onSupport(idSupplier);
        }
        else if (errCode == 1008613) {
            Logger.warning("failed to load config file");
            this.onSupport(idSupplier);
        }
        else if (errCode == 1008611) {
            Logger.warning("manufacturer not supported");
            this.onSupport(idSupplier);
            return;
        }
        else if (errCode == 1008614) {
            Logger.info("result delay (async)");
            return;
        }
        else if (errCode == 1008615) {
            Logger.warning("sdk call error");
            this.onSupport(idSupplier);
        }
        else if (errCode == 1008610) {
            Logger.info("result ok (sync)");
            return;
        } else {
            Logger.warning("getDeviceIds: unknown code: " + errCode);
        }
    }

    /**
     * 移动安全联盟回调函数
     * @param idSupplier 对应信息供应者
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            Logger.warning("onSupport: supplier is null");
            return;
        }
        if (this.appIdsUpdater == null) {
            Logger.warning("onSupport: callbackListener is null");
            return;
        }
        endTimeNanos = System.nanoTime();
        String oaid = null;
        // These locals shadow the fields of the same names; the setters below are what update the
        // fields.
        boolean isSupported = idSupplier.isSupported();
        boolean isLimited = idSupplier.isLimited();
        this.setIsLimited(isLimited);
        this.setIsSupported(isSupported);
        if (!isSupported) {
            this.appIdsUpdater.onIdsInValid(false);
            return;
        }

        // 用户限制了OAID的使用
        if (isSupported && isLimited) {
            this.appIdsUpdater.onIdsInValid(idSupplier.isSupportRequestOAIDPermission());
        } else {
            oaid = idSupplier.getOAID();
            this.setSupportRequestOAIDPermission(idSupplier.isSupportRequestOAIDPermission());
            this.appIdsUpdater.onIdsValid(oaid);
        }
    }

    /**
     * 加載證書內容
     * @param cxt
     * @param fileName 證書名稱
     * @return 證書內容
     */
    public static String loadPemFromAssetFile(Context cxt, String fileName) {
        try {
            InputStream in = cxt.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a '\n' appended, so the result uses LF line ends and ends with
                // one. On IOException an empty string is returned and passed on to InitCert.
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException ex) {
            Logger.error("loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * 計算耗時（納秒）
     * @return 耗時長度
     */
    public long getTimeConsume() {
        // Logged right after InitSdk, so the value is only as current as the last onSupport that
        // set endTimeNanos.
        return endTimeNanos - startTimeNanos;
    }

    /**
     * 申請OAID權限
     * @param cxt
     * @param listener 權限結果回調張貼者
     */
    public void requestOAIDPermission(Context cxt, IPermissionCallbackListener listener) {
        MdidSdkHelper.requestOAIDPermission(cxt, listener);
    }

    public boolean getIsSupported() {
        return  this.isSupported;
    }

    /**
     * Returns the value it was given.
     */
    public boolean setIsSupported(boolean value) {
        this.isSupported = value;
        return  value;
    }

    public boolean getIsLimited() {
        return  this.isLimited;
    }

    public boolean setIsLimited(boolean value) {
        this.isLimited = value;
        return value;
    }

    public boolean getIsSupportRequestOAIDPermission() {
        return this.isSupportRequestOAIDPermission;
    }

    public void setSupportRequestOAIDPermission(boolean value) {
        this.isSupportRequestOAIDPermission = value;
    }
}
