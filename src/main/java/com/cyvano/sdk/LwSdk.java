/*
 * Gives a game one entry object for login, payment, reward ads, real-name checks, word filtering
 * and event reports, and passes each call to the shared GameCenterSdk core. init must run first
 * and only takes effect in the main process. It builds the core, and getInstance throws until it
 * succeeds. Login, role creation and role login do extra work: a successful login triggers a Login
 * report, and the two role calls check required fields and store the role on the core before
 * reporting.
 */
package com.cyvano.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.ProcessUtil;
import com.cyvano.sdk.ad.ResultCallback;
import com.cyvano.sdk.ad.SimpleCallback;
import com.cyvano.sdk.model.PayInfo;
import com.cyvano.sdk.core.GameCenterSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class LwSdk {
    /**
     * Set once by init under the class lock; volatile so the unlocked null checks in init and
     * getInstance see a fully built object.
     */
    private static volatile LwSdk instance;
    /**
     * Static and shared by every instance method; the constructor fills it, so it is null until
     * init has succeeded.
     */
    private static GameCenterSdk core;


    public static LwSdk getInstance() {
        if (instance == null) {
            throw new RuntimeException("GameCenterSDK must be init before call getInstance().");
        }
        return instance;
    }

    // Only the app's own process whose grandparent pid is 0 or 1 counts as the main process
    private static boolean isMainProcess(Context context) {
        boolean isMain = false;
        if (context.getPackageName().equals(ProcessUtil.getProcessName(context))) {
            // Math.abs makes a result of -1 count the same as 1.
            int parentPid = ProcessUtil.getParentPid(ProcessUtil.getParentPid(android.os.Process.myPid()));
            if (1 == Math.abs(parentPid) || parentPid == 0) {
                isMain = true;
            }
        }
        return isMain;
    }

    private LwSdk(Context context) {
        // The core must be initialised before getInstance is read from it.
        GameCenterSdk.init(context);
        LwSdk.core = GameCenterSdk.getInstance();
    }

    public static void init(Context context) {
        try {
            // Outside the main process init does nothing, so getInstance will throw there.
            if (isMainProcess(context) && instance == null) {
                synchronized (LwSdk.class) {
                    if (instance == null) {
                        instance = new LwSdk(context);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure here, including one from the core's init, is printed and swallowed, and
            // instance stays null.
            ex.printStackTrace();
        }
    }

    /**
     * Builds the Login report from the session token, which must be a JSON object string. Device
     * and SDK fields are added on top and overwrite any keys of the same name. If the token does
     * not parse, the error is printed and callback is never called.
     */
    private void reportLogin(ResultCallback callback) {
        try {
            final String data = this.getSessionToken();
            final JSONObject jdata = new JSONObject(data);

            jdata.put("client_type", "android_apk");
            jdata.put("platform", "android");
            jdata.put("device_brand", Build.BRAND);
            jdata.put("device_model", Build.MODEL);
            jdata.put("device_system", "Android " + Build.VERSION.RELEASE);
            jdata.put("sdk_version", core.getGameConfig().getSdkVersion());
            jdata.put("scene", 0);

            core.reportStatistics("Login", jdata, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void initRewardAd() {
        core.initRewardAd();
    }

    public void loadRewardAd(Activity activity, ResultCallback callback) {
        core.loadRewardAd(activity, callback);
    }

    public void showRewardAd(Context context, String adId, ResultCallback callback) {
        core.showRewardAd(context, adId, callback);
    }

    public void initAds(Context context) {
        core.initAds(context);
    }

    public void checkIdAuth(Activity activity, ResultCallback callback) {

        try {
            core.checkIdAuth(activity, callback);

        } catch (JSONException err) {
            err.printStackTrace();
            Logger.error("doCheckIdAuth fail, err:" + err.getMessage());
        }

    }


    public String getSessionToken() {
        return core.getLoginInfo();
    }

    public void reportLoadingComplete(ResultCallback callback) {
        // Sends an empty payload; the event name alone marks that loading finished.
        final JSONObject jdata = new JSONObject();
        core.reportStatistics("loadingComplete", jdata, callback);
    }


    /**
     * The caller's callback hears the login result first. A Login report is sent only on success,
     * and its outcome is only logged, never passed to the caller.
     */
    public void loginWithReport(Activity activity, ResultCallback callback) {
        core.login(activity, new ResultCallback() {
            @Override
            public void onFailure(String errMsg, int code) {
                callback.onFailure(errMsg, code);
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
                reportLogin(new ResultCallback() {
                    @Override
                    public void onFailure(String errMsg, int code) {
                        Logger.error("user login event report fail !!,errMsg:" + errMsg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.info("user login event report complete, result:" + result);
                    }
                });
            }
        });

    }

    public void logout() {
        core.logout();
    }

    public void submitPay(Activity activity, PayInfo payInfo, ResultCallback callback) {
        core.pay(activity, payInfo, callback);
    }

    public void exitGame(Activity activity, SimpleCallback callback, boolean showDialog) {
        core.exitGame(activity, callback, showDialog);
    }

    public void reportCreateRole(JSONObject data, ResultCallback callback) {
        String roleId = data.optString("roleId");
        String userName = data.optString("userName");
        String serverId = data.optString("serverId");
        String serverName = data.optString("serverName");

        // roleId, userName, serverId and serverName must all be non-empty; optString gives an
        // empty string for a missing key, so a missing field fails too.
        boolean requireOk = !(TextUtils.isEmpty(roleId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName));
        if (!requireOk) {
            // Thrown to the caller before anything is stored or sent.
            throw new RuntimeException("setCreateRoleEvent | params ERR, require roleId,userName,serverId,serverName; receive:" + data.toString());
        }
        // The role is stored on the core before the event is sent.
        core.setRoleInfo(data);
        core.reportStatistics("CreateRole", data, callback);
    }

    public void setDefaultCallback(ResultCallback callback) {
        core.setDefaultCallback(callback);
    }

    public void updateRoleInfo(JSONObject data) {
        core.updateRoleInfo(data);
    }

    public void reportRoleLogin(JSONObject data, ResultCallback callback) {
        String roleId = data.optString("roleId");
        String userName = data.optString("userName");
        String serverId = data.optString("serverId");
        String serverName = data.optString("serverName");
        // Same four-field check as reportCreateRole; on success the role is stored and a
        // RoleLoginLog event is sent.
        boolean requireOk = !(TextUtils.isEmpty(roleId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName));
        if (!requireOk) {
            throw new RuntimeException("setCreateRoleEvent | params ERR, require roleId,userName,serverId,serverName; receive:" + data.toString());
        }
        core.setRoleInfo(data);
        core.reportStatistics("RoleLoginLog", data, callback);
    }

    public void checkWordFilter(String content, ResultCallback callback) {
        core.checkWordFilter(content, callback);
    }
}
