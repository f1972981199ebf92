/*
 * Connects a game to the TapTap platform: it sets up TapTap login and the anti-addiction kit,
 * sends the current TapTap profile and token to the game server to register the user, and limits
 * payments by real-name status. Login goes from loginWithTapTap to doPlatformLogin, and the server
 * reply goes either to GameCenterSdk.onLoginResult or to the error screen and a toast. Payment
 * goes from checkIfCanPay to doPay, which opens the channel activity; on success, checkPayStatus
 * asks the server whether the order is paid, and reportPayAmount then submits the amount. Each
 * anti-addiction callback code updates the shared authStat, may log out, show a dialog or restart
 * the kit, and then pushes authStat to the SDK.
 */
package com.cyvano.sdk.channel.taptap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.cyvano.sdk.ad.HttpClient;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.PreferenceUtils;
import com.cyvano.sdk.ad.ResultCallback;
import com.cyvano.sdk.model.PayInfo;
import com.cyvano.sdk.model.SdkConf;
import com.cyvano.sdk.core.GameCenterSdk;
import com.tapsdk.antiaddiction.Callback;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.tapconnect.TapConnect;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapChannel {
    // 游戏在taptap平台上申请的cliendId与clientSecret ---start
    private final static String clientId = "YOUR_TAPTAP_CLIENT_ID";
    private final static String clientSecret = "YOUR_TAPTAP_CLIENT_SECRET";
    // 游戏在taptap平台上申请的cliendId与clientSecret ---end

    private static GameCenterSdk sdkManager; // SDK管理器
    private Activity activity;// 游戏Activity
    private SdkConf serverConfig;// 服务器参数配置

    /**
     * 1 when the kit reports an age range of 18 or more, 2 otherwise, and 0 until the first
     * anti-addiction callback arrives.
     */
    private static int authStat; // 用户实名认证状态码

    /**
     * These three fields stay empty until loginWithTapTap copies them from a live TapTap session;
     * doPlatformLogin then sends openid and cpToken to the server.
     */
    private String cpToken = "";
    private String openid = "";
    private String unionid = "";

    /**
     * Lets initSdk run its setup once per instance; later calls only log.
     */
    private boolean tapInitialized = false; // TapTap 是否初始化标志

    private boolean libLoaded = false; // so库是否加载标志


    public TapTapChannel(Activity activity) {
        this.activity = activity;
        sdkManager = GameCenterSdk.getInstance();
        // 获取配置信息
        if (this.serverConfig == null) {
            this.serverConfig = sdkManager.getGameConfig();
        }
    }

    /**
     * 展示未成年等错误画面
     */
    private void showErrorView() {
        startTapTapActivity(TapTapActions.ACTION_ERR_VIEW, "");
    }


    /**
     * 展示登录画面
     */
    private void showLoginView() {
        startTapTapActivity(TapTapActions.ACTION_LOGIN, "");
    }


    /**
     * 未成年付费限制处理，目前仅记录日志
     */
    private void showPayLimit(Activity activity) {
        Logger.info("未成年付费限制 | doShowPayLimit");
    }

    /**
     * 处理防沉迷回调码
     */
    private void handleAntiAddictionCode(int code) {
        // Set before the switch so that every code, including those that return early, refreshes
        // authStat; for example, an age range of 16 gives 2.
        authStat = AntiAddictionUIKit.getAgeRange() >= 18 ? 1 : 2;
        Logger.debug("processAddition, code:" + code);
        // Codes not listed here do nothing beyond the status update; 1000 and 1001 log out and
        // also clear the agreement flag.
        switch (code) {
            case 1000:
            case 1001:
                logout(true);
                break;
            case 1030:
                Logger.info("processAddition,code:" + code);
                return;
            case 1050:
                Logger.info("processAddition,code:" + code);
                return;
            // OK logs out but keeps the agreement flag; Cancel logs out and clears it.
            case 1100:
                showDialog("用户年龄低于最低游戏年龄要求，即将退出游戏。", new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        logout(false);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        logout(true);
                    }
                });
                break;
            // Both buttons log out and clear the agreement flag.
            case 1200:
                showDialog("数据请求失败，请检查网络连接是否正常。", new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        logout(true);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        logout(true);
                    }
                });
                break;
            // Runs startup again for the current profile, or shows the login view if there is no
            // profile.
            case 9002:
                startAntiAddiction();
                break;
        }
    }


    private void doPlatformLogin() {
        // The reply must be JSON with an integer "code". A code of 1 marks the device as logged in
        // and passes the "d" object on as a string. Any other code shows the error view and a
        // toast with "msg", or a default text if "msg" is absent.
        final ResultCallback loginCallback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.info("SDK登录, result:" + result);
                try {
                    JSONObject resultJO = new JSONObject(result);
                    final int code = resultJO.getInt("code");
                    if (code == 1) {
                        //登录成功，把hadLogin字段保存下来
                        saveHadLogin(true);
                        sdkManager.onLoginResult(1, resultJO.getJSONObject("d").toString());
                    } else {
                        // 登录失败回调
                        showErrorView();
                        String errMsg = resultJO.optString("msg", "登录异常，如有疑问请联系客服");
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    showErrorView();
                    Logger.error("登录响应解析异常，resultMsg: " + result + " ,errMsg: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                showErrorView();
                Logger.error("登录响应异常,result:" + msg);
            }
        };

        HttpClient httpClient = new HttpClient();
        try {
            // 请求参数
            final String url = serverConfig.getBaseUrl() + "/v1/TapTap/UserReg";
            final String adId = getAdId();
            // "1" only when no earlier successful login is stored on this device; for example, a
            // fresh install sends "1" and later logins send "0".
            String firstLogin = hadLogin() ? "0" : "1";
            JSONObject jo = new JSONObject();
            jo.put("platform", "android");
            jo.put("openid", this.openid);
            jo.put("cpToken", this.cpToken);
            jo.put("firstLogin", firstLogin);
            jo.put("adId", adId);
            httpClient.postJson(url, jo, loginCallback, true);
        } catch (Exception exception) {
            Logger.error("doPlatformLogin ERR | errMsg:" + exception.getMessage());
        }
    }

    /**
     * 发起支付
     *
     * @param payInfo  支付信息
     * @param callback 支付结果回调
     */
    private void doPay(Activity activity, final PayInfo payInfo, final ResultCallback callback) {
        // The caller learns of success first; order verification runs after that and does not
        // change what the caller was told.
        final ResultCallback payCallback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
                // 支付成功，判断是否需要将支付信息上报给防沉迷
                checkPayStatus(payInfo);
            }

            @Override
            public void onFailure(String msg, int code) {
                callback.onFailure(msg, code);
            }
        };

        // 启动activity
        sdkManager.startChannelActivity(activity, TapTapActions.ACTION_PAY, payInfo.toString(), payCallback);
    }

    /**
     * Posts {"cpOrderSn": order number} and expects {"d":{"stat":true|false}}. Only true leads to
     * reportPayAmount. Parse and request errors are only logged, because the caller has already
     * received success.
     */
    private void checkPayStatus(PayInfo payInfo) {
        try {
            JSONObject requestParams = new JSONObject();
            requestParams.put("cpOrderSn", payInfo.getOrderNo());
            final String reportUrl = serverConfig.getBaseUrl() + "/v1/GzhPay/checkOrderStatus";
            new HttpClient().post(reportUrl, requestParams, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        JSONObject dObj = resultObj.getJSONObject("d");
                        boolean stat = dObj.getBoolean("stat");
                        // 支付成功，上传相应的金额
                        if (stat) reportPayAmount(payInfo.getAmount());
                    } catch (JSONException e) {
                        Logger.error("doCheckPayStat | response result:" + result + ",err:" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    Logger.error("doCheckPayStat ERR | request:" + requestParams.toString() + ",response:" + msg);
                }
            });
        } catch (JSONException e) {
            Logger.error("doCheckPayStat fail, orderInfo:" + payInfo.toString() + ",errMsg:" + e.getMessage());
        }
    }


    public void startPay() {
        startTapTapActivity(TapTapActions.ACTION_PAY, "");
    }

    public void checkIfCanPay(final Activity activity, final PayInfo payInfo, final ResultCallback callback) {
        try {
            // Auth status 1 skips the kit's limit check; any other status lets the kit decide,
            // based on the amount.
            if (sdkManager.getAuthStatus() == 1) {
                doPay(activity, payInfo, callback);
            } else {
                AntiAddictionUIKit.checkPayLimit(activity, payInfo.getAmount(), new com.tapsdk.antiaddictionui.Callback<CheckPayResult>() {
                    @Override
                    public void onSuccess(CheckPayResult result) {
                        if (result.status) {
                            doPay(activity, payInfo, callback);
                        } else {
                            // The failure message is a JSON string carrying code -1 so the caller
                            // can parse it. An error of checkPayLimit itself is reported the same
                            // way.
                            callback.onFailure("{\"code\":-1,\"msg\":\"未成年支付限制：" + result.description + "\"}", -1);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error("CheckPayResult ERR>>>" + throwable.getMessage());
                        // JSONObject.quote escapes the message, so a quote character in it still
                        // leaves valid JSON for the caller to parse.
                        callback.onFailure("{\"code\":-1,\"msg\":" + JSONObject.quote("CheckPayResult ERR:" + throwable.getMessage()) + "}", -1);
                    }
                });
            }
        } catch (Exception ex) {
            Logger.error("checkIfCanPay | errMsg:" + ex.getMessage());
        }
    }

    public void startAntiAddiction() {
        // This requires a current TapTap profile; with no logged-in user the login view is shown
        // instead, as loginWithTapTap does.
        Profile profile = TapLoginHelper.getCurrentProfile();
        if (profile == null) {
            showLoginView();
            return;
        }
        String unionid = profile.getUnionid();
        AntiAddictionUIKit.startupWithTapTap(activity, unionid);
    }

    /**
     * 加载so库
     */
    public void loadNativeLib() {
        // The flag is set before loading, so a later call never tries again, even if this load
        // threw.
        if (!libLoaded) {
            libLoaded = true;
            System.loadLibrary("msaoaidsec");
        }
    }

    /**
     * Starts TapTapActivity from the game activity and passes the action and data as the extras
     * "action" and "extra_data".
     */
    public void startTapTapActivity(String action, String data) {
        Intent intent = new Intent();
        intent.putExtra("action", action);
        intent.putExtra("extra_data", data);
        intent.setClass(activity, TapTapActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The parameter only decides whether isAgreed is reset to false; no view is opened here. Every
     * call logs out of TapTap and reports "logout successfully" to the SDK's default callback.
     */
    public void logout(boolean showLoginView) {
        // SDK退出时，重置状态为未阅读
        if (showLoginView) saveAgreed(false);
        TapLoginHelper.logout();
        sdkManager.getDefaultCallback().onSuccess("logout successfully");
    }

    /**
     * taptap登录
     */
    public void loginWithTapTap(Boolean requestNew) {
        AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
        Profile profile = TapLoginHelper.getCurrentProfile();
        // 保存用户基本信息
        if (accessToken != null && profile != null && !requestNew) {
            this.openid = profile.getOpenid();
            this.unionid = profile.getUnionid();
            this.cpToken = accessToken.toJsonString();
            Logger.debug("TapTap平台登录, openid:" + openid + ",tapUnionid:" + unionid);
            doPlatformLogin();
        } else {
            showLoginView();
        }
    }

    /**
     * TapTap 初始化方法
     */
    public void initSdk() {
        String msg;
        if (!tapInitialized) {
            tapInitialized = true;
            // 初始化tap
            TapLoginHelper.init(activity, clientId);
            // 加载so库
            loadNativeLib();
            msg = "TapTapUtil | 初始化";
        } else {
            msg = "TapTapUtil | 已经初始化";
        }
        Logger.info(msg);
    }

    /**
     * Returns the string stored under the preference key "lwoaid", or an empty string if none is
     * saved.
     */
    public String getAdId() {
        String adId = this.getOaid();
        Logger.info("adId: " + adId);
        return adId;
    }

    /**
     * Reads the static field shared by all instances, last written by the anti-addiction callback.
     */
    public int getAuthStat() {
        return authStat;
    }

    /**
     * 初始化防沉迷
     */
    public void initAntiAddiction() {
        // The age range option is on so that getAgeRange can supply the value used in
        // handleAntiAddictionCode.
        Config config = new Config.Builder()
                .withClientId(clientId)
                .showSwitchAccount(true)
                .useAgeRange(true)
                .build();
        AntiAddictionUICallback addictionCallback = new AntiAddictionUICallback() {
            @Override
            public void onCallback(int code, Map<String, Object> extra) {
                Logger.info("防沉迷回调>>, Code:" + code);
                handleAntiAddictionCode(code);
                try {
                    JSONObject ageMap = new JSONObject();
                    ageMap.put("authStat", TapTapChannel.authStat);
                    sdkManager.onRealNameResult(1, ageMap.toString());
                } catch (JSONException e) {
                    Logger.error("addictionCallback fail,err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        // The callback is registered right after init, so the kit's codes reach
        // handleAntiAddictionCode.
        AntiAddictionUIKit.init(activity, config);
        AntiAddictionUIKit.setAntiAddictionCallback(addictionCallback);
    }

    /**
     * 初始化TapConnect
     */
    private void initTapConnect() {
        TapConnect.init(activity, clientId, clientSecret, true);
    }

    /**
     * 吐司方法
     *
     * @param msg 信息
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * OK calls onSuccess("确定") and Cancel calls onFailure("取消", -1). The dialog stays cancelable,
     * so closing it with Back calls neither.
     */
    private void showDialog(String msg, final ResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("游戏温馨提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", (dialog, which) -> {
            callback.onSuccess("确定");
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            callback.onFailure("取消", -1);
        });
        builder.show();
    }

    /**
     * 保存阅读用户协议的状态
     *
     * @param agreed true or false
     */
    private void saveAgreed(boolean agreed) {
        PreferenceUtils.putBoolean(activity, "isAgreed", agreed);
    }

    /**
     * 保存数据至本地，标识之前已经登录过
     *
     * @param hadLogin 之前是否登录过
     */
    private void saveHadLogin(boolean hadLogin) {
        // Written only after a login reply with code 1; hadLogin reads it back, defaulting to
        // false.
        PreferenceUtils.putBoolean(activity, "hadLogin", hadLogin);
    }

    /**
     * 获取之前是否登录过
     *
     * @return boolean
     */
    private boolean hadLogin() {
        return PreferenceUtils.getBoolean(activity, "hadLogin", false);
    }

    private String getOaid() {
        return PreferenceUtils.getString(activity, "lwoaid", "");
    }

    /**
     * 上传支付数据给防沉迷服务
     *
     * @param amount 金额
     */
    private void reportPayAmount(int amount) {
        // The status comes from sdkManager, not from authStat. Only status 2 submits the amount to
        // the kit; any other status just logs it.
        if (sdkManager.getAuthStatus() == 2) {
            AntiAddictionUIKit.submitPayResult(amount, new Callback<SubmitPayResult>() {
                @Override
                public void onSuccess(SubmitPayResult result) {
                    Logger.info("reportAmount | 上报成功, amount:" + amount);
                }

                @Override
                public void onError(Throwable throwable) {
                    Logger.error("reportAmount | 上报失败, amount:" + amount + ",errMsg:" + throwable.getMessage());
                }
            });
        } else {
            Logger.info("reportAmount | 接收请求, amount:" + amount);
        }
    }

}
