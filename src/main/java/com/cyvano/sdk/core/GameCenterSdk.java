/*
 * Acts as a single shared entry point for a game SDK. init builds the one instance, only in the
 * main app process, and loads the game config; getInstance then serves login, real-name checks,
 * payment, reward ads, word filtering and statistics. Most flows choose a path by the configured
 * channel. For "taptap" they go through a TapTapChannel object; otherwise they open an activity
 * with an action and a JSON extra, and keep the caller's callback so the matching on...Result
 * method can answer later. A successful login stores the user and starts a timer that adds up
 * online seconds and posts them once a configured threshold is reached. Role info and game config
 * sit in static fields and user info on the instance, and most requests need all three to be set
 * first.
 */
package com.cyvano.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvano.sdk.ad.HttpClient;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.MetaDataUtils;
import com.cyvano.sdk.ad.ProcessUtil;
import com.cyvano.sdk.ad.ResultCallback;
import com.cyvano.sdk.ad.RewardVideoManager;
import com.cyvano.sdk.ad.SimpleCallback;
import com.cyvano.sdk.ad.TimeUtils;
import com.cyvano.sdk.model.PayInfo;
import com.cyvano.sdk.model.RoleInfo;
import com.cyvano.sdk.model.SdkConf;
import com.cyvano.sdk.model.UserInfo;
import com.cyvano.sdk.channel.taptap.TapTapActivity;
import com.cyvano.sdk.channel.taptap.TapTapChannel;
import com.cyvano.sdk.webview.SDKView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSdk {
    // 静态类实例
    private static volatile GameCenterSdk instance;
    // 定时上报在线时长
    private Timer onlineTimer;
    /**
     * onlineTimer and onlineTimerTask are set and cleared together, so a non-null value means the
     * accumulation timer is running.
     */
    private TimerTask onlineTimerTask;
    private long lastSyncTime = 0; // 上次同步时间戳
    private long lastTickTime = 0; // 上次累计时间戳
    private long pendingOnlineSeconds = 0; // 待上报在线秒数
    /**
     * Serves both as the timer period and as the most seconds a single tick may add.
     */
    private final long syncIntervalSeconds = 30; // 累计间隔（秒）
    private UserInfo userInfo; // 存储用户信息
    /**
     * Static, unlike userInfo, so role data set through one instance is visible through the class
     * as a whole.
     */
    private static RoleInfo roleInfo; // 存储角色信息
    private static SdkConf gameConfig; // 存储游戏配置
    private static final String LOGIN_ACTION = "login"; // 登录动作
    private static final String PAY_ACTION = "pay"; // 支付动作
    private static final String REAL_NAME_AUTH_ACTION = "real_name_auth"; // 实名认证动作
    private ResultCallback loginCallback; // 登录回调
    private ResultCallback payCallback; // 支付回调
    private ResultCallback realNameCallback; // 实名认证回调
    /**
     * Only stored and returned here, never invoked by this class.
     */
    private ResultCallback defaultCallback; // 默认回调
    private TapTapChannel tapTapChannel; // taptap渠道
    private RewardVideoManager rewardAdManager; // 激励视频广告


    private GameCenterSdk() {
    }


    /**
     * 定时累计在线时长，累计达到配置的阈值时同步到服务器
     */
    private void startOnlineTimer() {
        // Both timestamps are seeded only when still zero, so after a logout and a later login
        // lastTickTime keeps its old value. The first tick then sees a large delta and is capped
        // by accumulateOnlineTime.
        if (lastSyncTime == 0) {
            lastSyncTime = TimeUtils.getUnixTime();
        }
        if (lastTickTime == 0) {
            lastTickTime = TimeUtils.getUnixTime();
        }

        // Guards against a second timer when login succeeds again while one is already running.
        if (onlineTimer != null || onlineTimerTask != null) {
            return;
        }

        onlineTimer = new Timer();
        // The task runs on the Timer's own background thread, not the caller's thread.
        onlineTimerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.info("time task run");
                accumulateOnlineTime(false);
            }
        };
        // 每30秒累计一次在线时长
        long period = syncIntervalSeconds * 1000;
        // The first run comes one full period (30 s) after start, not immediately.
        onlineTimer.scheduleAtFixedRate(onlineTimerTask, period, period);
    }


    private void stopOnlineTimer() {
        if (onlineTimer == null)
            return;
        // A cancelled java.util.Timer cannot be scheduled again, so both references are cleared
        // and startOnlineTimer builds fresh ones next time.
        onlineTimer.cancel();
        onlineTimerTask = null;
        onlineTimer = null;
    }

    /**
     * Its only button ends the app, so showing this dialog always leads to exit once the user
     * confirms.
     */
    private void showAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);

        builder.setPositiveButton("确定", (dialog, which) -> {
            // 结束应用
            ProcessUtil.exitApp(context);
        });

        builder.show();
    }

    private static boolean isMainProcess(Context context) {
        // Returns true only when the process name equals the package name and the PID two levels
        // up, read through ProcessUtil, is 0, 1 or -1.
        if (!context.getPackageName().equals(ProcessUtil.getProcessName(context))) {
            return false;
        }
        int grandParentPid = ProcessUtil.getParentPid(ProcessUtil.getParentPid(android.os.Process.myPid()));
        return 1 == Math.abs(grandParentPid) || 0 == grandParentPid;
    }

    /**
     * The callback gets onSuccess on confirm and onFailure with code 0 on cancel. Nothing fires if
     * the dialog is dismissed in any other way.
     */
    private void showExitDialog(Context context, ResultCallback callback) {
        // 创建对话框构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确认退出游戏吗？");

        // 设置确定按钮
        builder.setPositiveButton("确定", (dialog, which) -> {
            Logger.info("退出游戏");
            // 执行退出操作
            callback.onSuccess("退出游戏");
        });

        // 设置取消按钮
        builder.setNegativeButton("取消", (dialog, which) -> {
            // 通知取消
            callback.onFailure("取消操作", 0);
        });

        // 显示对话框
        builder.show();
    }

    private void initTapTapChannel(Activity activity) {
        // Creates and initialises the channel at most once, and only when the config channel is
        // "taptap"; for any other channel tapTapChannel stays null.
        if (gameConfig.getChannel().equals("taptap") && tapTapChannel == null) {
            tapTapChannel = new TapTapChannel(activity);
            tapTapChannel.initSdk();
        }
    }

    /**
     * Sends a GameOnlineTime event through reportStatistics. Without a user or role it only logs,
     * but the caller still resets its pending count, so those seconds are dropped.
     */
    private void reportOnlineTime(long seconds) {
        if (userInfo == null) {
            Logger.error("doOnlineTimeStatistic | ERR, 用户登录态失效");
            return;
        }
        if (null == roleInfo) {
            Logger.error("doOnlineTimeStatistic | ERR, 角色信息未初始化");
            return;
        }
        // 统计请求
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.info("doOnlineTimeStatistic | 在线时长上报，sec" + seconds);
            }

            @Override
            public void onFailure(String errMsg, int code) {
                Logger.info("doOnlineTimeStatistic | 在线时长上报异常, seconds:" + seconds + ",ERR:" + errMsg);
            }
        };
        // 整理参数
        try {
            JSONObject params = new JSONObject();
            params.put("uid", userInfo.getUid());
            params.put("platform", "android");
            params.put("seconds", seconds);
            params.put("roleId", roleInfo.getRoleId());
            // The role name goes out under the key "userName", the same key updateRoleInfo reads
            // it from.
            params.put("userName", roleInfo.getRoleName());
            params.put("roleLevel", roleInfo.getRoleLevel());
            params.put("serverId", roleInfo.getServerId());
            params.put("serverName", roleInfo.getServerName());
            params.put("power", roleInfo.getPower());
            params.put("remainQuantity", roleInfo.getRemainQuantity());
            params.put("clientType", "android_apk");
            params.put("client", "android_apk");
            // 数据上报
            reportStatistics("GameOnlineTime", params, callback);
        } catch (JSONException e) {
            Logger.error("doOnlineTimeStatistic ERR | , seconds:" + seconds + ", errMsg:" + e.getMessage());
        }
    }

    /**
     * 累计在线时长（单次最多累计30秒），在达到配置的阈值或强制时触发上报
     */
    private void accumulateOnlineTime(boolean force) {
        // Called from the timer task with force false. It reports only when the pending total
        // reaches gameConfig.getTimeout() or force is set.
        long now = TimeUtils.getUnixTime();
        long delta = now - lastTickTime;
        long threshold = gameConfig.getTimeout();
        // A single tick adds at most 30 seconds. A long gap, such as a stretch while the timer was
        // stopped at logout, is counted as 30. For example, ticks at 1000 and then 1400 add 30,
        // not 400.
        if (delta <= syncIntervalSeconds) {
            pendingOnlineSeconds += delta;
        } else {
            pendingOnlineSeconds += syncIntervalSeconds;
        }
        lastTickTime = now;
        // With a threshold of 300 and full 30-second ticks, the tenth tick brings pending to 300
        // and triggers a report.
        if (pendingOnlineSeconds < threshold && !force) {
            return;
        }
        lastSyncTime = now;
        // Caps a single report at threshold plus one interval; with threshold 300, a pending 345
        // would be sent as 330.
        if (pendingOnlineSeconds > (threshold + syncIntervalSeconds)) {
            pendingOnlineSeconds = threshold + syncIntervalSeconds;
        }
        // 上报在线时长
        reportOnlineTime(pendingOnlineSeconds);
        // 重置累计
        pendingOnlineSeconds = 0;
    }

    public static GameCenterSdk getInstance() {
        // Throws if init never ran, ran outside the main process, or failed part way.
        if (instance == null)
            throw new RuntimeException("GameCenterSDK must be init before call getInstance().");
        return instance;
    }

    public static void init(Context context) {
        try {
            // In any other process init does nothing, so getInstance keeps throwing there.
            if (isMainProcess(context)) {
                if (instance == null) {
                    synchronized (GameCenterSdk.class) {
                        if (instance == null) {
                            // instance is assigned only after the config and log level are set
                            // up, so a failure below leaves it null.
                            SdkConf.init(context);
                            gameConfig = SdkConf.getInstance();
                            // 调试日志等级设置
                            String debug = MetaDataUtils.getStringMetaData(context, "lw_debug");
                            if (debug != null) {
                                // A non-numeric lw_debug value throws here and is swallowed by the
                                // outer catch; for example "3" sets Logger level 3.
                                int level = Integer.parseInt(debug);
                                Logger.setLevel(level);
                            }
                            instance = new GameCenterSdk();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed, never rethrown, so the caller learns of them only through
            // getInstance throwing later.
            e.printStackTrace();
        }
    }

    /**
     * Invalid JSON is logged and leaves userInfo and the timer as they were. On success the online
     * timer starts, or keeps running if it already is.
     */
    public void initUserInfo(String userinfo) {
        try {
            JSONObject json = new JSONObject(userinfo);
            userInfo = UserInfo.fromJson(json);
            // 初始化定时器
            startOnlineTimer();
        } catch (JSONException e) {
            Logger.error("initSetUserInfo ERR | , params:" + userinfo + ", errMsg:" + e.getMessage());
        }
    }

    /**
     * initRewardAd must have run first; the same check guards initAds and showRewardAd.
     */
    public void loadRewardAd(Activity activity, ResultCallback callback) {
        if (this.rewardAdManager == null) {
            throw new RuntimeException("should call rewardAdInit first !!");
        }
        this.rewardAdManager.loadVideo(activity, callback);
    }

    /**
     * Returns the caller's JSON with game, user and role fields merged in, overwriting any keys of
     * the same name. Malformed input returns "" through the catch without a toast. Missing session
     * data returns "" with a toast.
     */
    public String buildSignedParams(String data, Context context) {
        try {
            // 将原始 JSON 字符串解析为 JSONObject
            JSONObject originalData = new JSONObject(data);
            if (userInfo == null || gameConfig == null || roleInfo == null) {
                showToast(context, "登录已过期或角色信息未初始化");
                return "";
            }
            String uid = userInfo.getUid();
            // 添加额外的字段
            originalData.put("game", gameConfig.getGame());
            // game and cpGame carry the same value, as do uid and gameUid.
            originalData.put("cpGame", gameConfig.getGame());
            originalData.put("uid", uid);
            originalData.put("gameUid", uid);
            originalData.put("token", userInfo.getToken());
            originalData.put("roleId", roleInfo.getRoleId());
            originalData.put("serverId", roleInfo.getServerId());
            originalData.put("version", "1.0.0");

            // 将组合后的 JSONObject 转换为 JSON 字符串
            return originalData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * With isShow false the app exits at once and callback is never called. With the dialog,
     * onDone runs before exit, and cancelling calls nothing.
     */
    public void exitGame(Activity activity, SimpleCallback callback, boolean isShow) {
        if (isShow) {
            showExitDialog(activity, new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    callback.onDone();
                    ProcessUtil.exitApp(activity);
                }

                @Override
                public void onFailure(String errMsg, int code) {

                }
            });
        } else {
            ProcessUtil.exitApp(activity);
        }

    }

    /**
     * Passes whatever userInfo and gameConfig hold at the moment of the call, so calling it before
     * login hands over no user.
     */
    public void initRewardAd() {
        RewardVideoManager.init(userInfo, gameConfig);
        this.rewardAdManager = RewardVideoManager.getInstance();
    }


    public void initAds(Context context) {
        if (this.rewardAdManager == null) {
            throw new RuntimeException("should call rewardAdInit first !!");
        }
        this.rewardAdManager.initAds(context);
    }

    public void setDefaultCallback(ResultCallback callback) {
        defaultCallback = callback;
    }

    /**
     * The first call takes the whole object. Later calls merge only non-empty strings and positive
     * numbers, so a field cannot be cleared or set to 0 here; for example {"roleLevel":0} leaves
     * the level unchanged.
     */
    public void updateRoleInfo(JSONObject objData) {
        if (roleInfo == null) {
            roleInfo = RoleInfo.fromJson(objData);
            return;
        }
        String roleId = objData.optString("roleId");
        String userName = objData.optString("userName");
        String serverId = objData.optString("serverId");
        String serverName = objData.optString("serverName");
        int roleLevel = objData.optInt("roleLevel");
        String power = objData.optString("power");
        int remainQuantity = objData.optInt("remainQuantity", 0);
        if (!TextUtils.isEmpty(roleId)) {
            roleInfo.setRoleId(roleId);
        }
        if (!TextUtils.isEmpty(userName)) {
            roleInfo.setRoleName(userName);
        }
        if (!TextUtils.isEmpty(serverId)) {
            roleInfo.setServerId(serverId);
        }
        if (!TextUtils.isEmpty(serverName)) {
            roleInfo.setServerName(serverName);
        }
        if (!TextUtils.isEmpty(power)) {
            roleInfo.setPower(power);
        }
        if (roleLevel > 0) {
            roleInfo.setRoleLevel(roleLevel);
        }
        if (remainQuantity > 0) {
            roleInfo.setRemainQuantity(remainQuantity);
        }
    }

    public void showRewardAd(Context context, String adId, ResultCallback callback) {
        if (this.rewardAdManager == null) {
            throw new RuntimeException("should call rewardAdInit first !!");
        }
        this.rewardAdManager.showVideo(context, adId, callback);
    }


    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * isOk 1 means success. The result is then parsed for authStat, which is stored on the user
     * before the callback runs. Any exception, such as a parse failure, is logged and the callback
     * is not called.
     */
    public void onRealNameResult(int isOk, String result) {
        Logger.info("实名回调，result:" + result);
        if (realNameCallback == null) {
            Logger.error("实名认证callback为空");
            return;
        }

        try {
            if (isOk == 1) {
                JSONObject json = new JSONObject(result);
                int authStat = json.optInt("authStat");
                userInfo.setRealNameStatus(authStat);
                realNameCallback.onSuccess(result);
            } else {
                realNameCallback.onFailure(result, -1);
            }
        } catch (Exception e) {
            Logger.error("doAuthResponse ERR | Result:" + result + ",errMsg:" + e.getMessage());
        }
    }

    /**
     * A stored status above 0 is answered at once as {"authStat":n} without asking the channel
     * again.
     */
    public void checkIdAuth(Activity activity, ResultCallback callback) throws JSONException {

        int authStat = userInfo.getRealNameStatus();
        Logger.info("doCheckIdAuth:" + authStat);
        if (authStat > 0) {
            JSONObject respJson = new JSONObject();
            respJson.put("authStat", authStat);
            // 未成年弹另外一个弹窗
            if (authStat == 2) {
                // Status 2 shows a dialog that exits the app on confirm, but the callback below
                // still receives success straight away.
                showAlertDialog(activity, "未成年用户，暂不可游戏");
            }
            callback.onSuccess(respJson.toString());
            return;
        }

        if (gameConfig.getChannel().equals("taptap")) {
            if (tapTapChannel == null) {
                initTapTapChannel(activity);
            }
            // Stored so onRealNameResult can deliver the outcome of the TapTap anti-addiction
            // flow.
            realNameCallback = callback;
            tapTapChannel.initAntiAddiction();
            tapTapChannel.startAntiAddiction();
        } else {
            JSONObject objData = new JSONObject();
            objData.put("uid", userInfo.getUid());
            objData.put("token", userInfo.getToken());
            startChannelActivity(activity, REAL_NAME_AUTH_ACTION, objData.toString(), callback);
        }
    }

    public SdkConf getGameConfig() {
        return gameConfig;
    }

    public String getLoginInfo() {
        // Returns "" unless the user state is 1. userInfo must already be set.
        if (userInfo.getState() == 1) {
            return userInfo.toString();
        } else
            return "";
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Logging out stops online accumulation. Time already pending is kept, not reported.
     */
    public void logout() {
        stopOnlineTimer();
        if (tapTapChannel != null && gameConfig.getChannel().equals("taptap")) {
            tapTapChannel.logout(true);
        }
    }

    /**
     * For "taptap" the callback is kept in loginCallback for onLoginResult. For "talrolia"
     * startChannelActivity opens SDKView, since the channel is not taptap.
     */
    public void login(Activity activity, ResultCallback callback) {
        initTapTapChannel(activity);
        String curChannel = gameConfig.getChannel();
        if (curChannel.equals("taptap")) {
            if (tapTapChannel == null) {
                throw new RuntimeException("doLogin | doChannelInit fail, invalid channel obj");
            }
            loginCallback = callback;
            tapTapChannel.loginWithTapTap(false);
        } else if (curChannel.equals("talrolia")) {
            startChannelActivity(activity, LOGIN_ACTION, "", callback);
        } else {
            // Only "taptap" and "talrolia" are accepted. Any other channel value fails loudly at
            // login.
            throw new RuntimeException("doLogin | invalid pfChannel conf:" + curChannel);
        }
    }

    public void onLoginResult(int isOk, String result) {
        Logger.info("登录回调，result:" + result);
        if (loginCallback == null) {
            Logger.error("登录回调为空");
            return;
        }

        try {
            // On success initUserInfo parses the result and starts the online timer, and the
            // callback receives userInfo's string form, not the raw result.
            if (isOk == 1) {
                this.initUserInfo(result);
                String userinfo = userInfo.toString();
                loginCallback.onSuccess(userinfo);
            } else {
                loginCallback.onFailure(result, -1);
            }
        } catch (Exception e) {
            Logger.error("doLoginResponse ERR | Result:" + result + ",errMsg:" + e.getMessage());
        }
    }

    /**
     * On taptap the callback goes straight to checkIfCanPay and payCallback is not set. Only the
     * activity path stores payCallback, so onPayResult serves that path.
     */
    public void pay(Activity activity, PayInfo payInfo, ResultCallback callback) {
        if (gameConfig.getChannel().equals("taptap")) {
            initTapTapChannel(activity);
            tapTapChannel.checkIfCanPay(activity, payInfo, callback);
        } else {
            startChannelActivity(activity, PAY_ACTION, payInfo.toString(), callback);
        }
    }

    public void onPayResult(int isOk, String result) {
        Logger.info("支付回调，result:" + result);
        if (payCallback == null) {
            Logger.error("支付回调为空");
            return;
        }

        try {
            if (isOk == 1) {
                payCallback.onSuccess(result);
            } else {
                payCallback.onFailure(result, -1);
            }
        } catch (Exception e) {
            Logger.error("doPayResponse ERR | errMsg:" + e.getMessage());
        }
    }

    /**
     * Stores the callback in the slot that matches the action, where the matching on...Result
     * method finds it. An unknown action stores nothing but still opens the activity.
     */
    public void startChannelActivity(Activity activity, String action, String extra, ResultCallback callback) {
        Logger.info("111111111111111");
        // 设置对应的回调方法
        switch (action) {
            case LOGIN_ACTION:
                loginCallback = callback;
                break;
            case PAY_ACTION:
                payCallback = callback;
                break;
            case REAL_NAME_AUTH_ACTION:
                realNameCallback = callback;
                break;
        }

        Intent intent = new Intent();
        intent.putExtra("action", action);
        intent.putExtra("extra_data", extra);

        boolean isTapTap = gameConfig.getChannel().equals("taptap");
        // The target activity depends only on the configured channel: TapTapActivity for "taptap",
        // SDKView otherwise. It reads the "action" and "extra_data" extras.
        intent.setClass(activity, isTapTap ? TapTapActivity.class : SDKView.class);
        activity.startActivity(intent);
        Logger.info("222222222222222");

    }

    /**
     * Adds uid and platform to the caller's own JSON object, then sends it as a string under
     * "data" rather than as a nested object. Exceptions, such as a missing user, are logged and
     * the callback is not called.
     */
    public void reportStatistics(String eventType, JSONObject data, ResultCallback callback) {
        HttpClient client = new HttpClient();

        try {
            String url = gameConfig.getBaseUrl() + "/v1/LogHandle/Common";
            data.put("uid", userInfo.getUid());
            data.put("platform", "android");
            JSONObject params = new JSONObject();
            params.put("eventType", eventType);
            params.put("data", data.toString());
            client.postJson(url, params, callback, true);
            Logger.info("发起统计日志 | params:" + params.toString());
        } catch (Exception e) {
            Logger.error("doStatisticReport ERR | errMsg:" + (e.getMessage()));
        }
    }

    public void checkWordFilter(String content, ResultCallback callback) {
        if (userInfo == null || gameConfig == null || roleInfo == null) {
            callback.onFailure("登录已过期或角色信息未初始化", -1);
            return;
        }

        // A one-element array lets the anonymous callback read a body that is assigned after the
        // callback is built, since captured locals must be effectively final.
        final JSONObject[] body = new JSONObject[1];

        // Wraps the caller's callback so each response is logged together with the request body
        // before being passed on.
        ResultCallback loggedCallback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.info("doWordFilter | request:" + body[0].toString() + ",response:" + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errMsg, int code) {
                Logger.error("doWordFilter ERR | request:" + body[0].toString() + ",response:" + errMsg);
                callback.onFailure(errMsg, code);
            }
        };

        HttpClient client = new HttpClient();
        try {
            body[0] = new JSONObject();
            String url = gameConfig.getBaseUrl() + "/v1/WordFilter/msgCheck";
            body[0].put("uid", userInfo.getUid());
            body[0].put("content", content);
            client.postJson(url, body[0], loggedCallback, true);
        } catch (Exception e) {
            Logger.error("doWordFilter ERR | errMsg:" + (e.getMessage()));
            e.printStackTrace();
        }

    }

    public int getAuthStatus() {
        return userInfo.getRealNameStatus();
    }

    public ResultCallback getDefaultCallback() {
        return defaultCallback;
    }

    /**
     * Without user, config or role, only a toast is shown and callback is never called. Parse and
     * build errors after this point reach callback.onFailure with code -1.
     */
    public void getPrePayToken(String orderInfo, ResultCallback callback, Context context) {
        if (userInfo == null || gameConfig == null || roleInfo == null) {
            showToast(context, "登录已过期或角色信息未初始化");
            return;
        }
        // An empty order string stops here. Non-JSON input fails in the parse below, and the
        // callback gets the failure.
        if (orderInfo.equals("")) {
            showToast(context, "获取订单信息失败");
            Logger.error("获取订单信息失败, orderInfo:" + orderInfo);
            return;
        }
        ResultCallback loggedCallback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // 请求体含用户 token，不写入日志
                Logger.info("getPrePayToken | response:" + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String errMsg, int code) {
                Logger.error("getPrePayToken ERR | response:" + errMsg);
                callback.onFailure(errMsg, code);
            }
        };
        HttpClient client = new HttpClient();
        try {
            // Parsing inside the try sends malformed order JSON to the catch, which reports it
            // through loggedCallback.
            JSONObject body = new JSONObject(orderInfo);
            String url = gameConfig.getBaseUrl() + "/v1/AppPay/getPrePayToken";
            String uid = userInfo.getUid();
            // 添加额外的字段
            body.put("cpGame", gameConfig.getGame());
            body.put("uid", uid);
            body.put("gameUid", uid);
            body.put("token", userInfo.getToken());
            body.put("roleId", roleInfo.getRoleId());
            body.put("serverId", roleInfo.getServerId());
            // Device model, brand and OS release travel with the order request.
            body.put("model", Build.MODEL);         // 手机型号
            body.put("brand", Build.BRAND);        // 品牌
            body.put("system", "Android " + Build.VERSION.RELEASE);        // 系统版本
            body.put("version", "1.0.0");
            // Sent with post, not the postJson used by the statistics and word-filter requests.
            client.post(url, body, loggedCallback);
        } catch (Exception e) {
            e.printStackTrace();
            loggedCallback.onFailure("getPrePayToken ERR | errMsg:" + e.getMessage(), -1);
        }
    }

    public String getSdkVersion() {
        return gameConfig.getSdkVersion();
    }


    /**
     * Replaces the whole role, unlike updateRoleInfo, which merges fields.
     */
    public void setRoleInfo(JSONObject objData) {
        roleInfo = RoleInfo.fromJson(objData);
    }
}
