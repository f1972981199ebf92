/*
 * Keeps a single reward-video helper whose state is mostly static. init stores the user and
 * config, creates the instance and asks the server for the ad config, which arrives later as
 * adConf. initAds fetches the ad app id while it is null, then starts AdSdkHelper. loadVideo and
 * showVideo store the caller's callback and pass the work to AdManager. Every outcome goes through
 * dispatchRewardCallback, which picks the load or play callback by the JSON scene field and
 * delivers it once. init must run before getInstance.
 */
package com.cyvano.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.cyvano.sdk.R;
import com.cyvano.sdk.model.SdkConf;
import com.cyvano.sdk.model.UserInfo;
import com.cyvano.sdk.adsdk.AdManager;
import com.cyvano.sdk.adsdk.AdSdkHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward video ads: the ad config from the game's server, then loading and showing a video
 * through AdManager.
 */
public class RewardVideoManager {
    /**
     * The server's video entries, null until fetchRewardAdConf succeeds; shared by all instances
     * and kept when init runs again.
     */
    private static JSONArray adConf;
    private static String appId;
    /**
     * Each holds one pending caller callback, set by loadVideo or showVideo and cleared after one
     * delivery; a later call replaces one not yet delivered.
     */
    private ResultCallback rewardPlayCallback;
    private ResultCallback rewardLoadCallback;

    private AdManager adManager;
    private static RewardVideoManager instance;
    private static SdkConf config;
    private static UserInfo userInfo;

    private RewardVideoManager() {
    }

    /**
     * 回调激励视频播放数据。
     */
    private void dispatchRewardCallback(String json){
        // Successes and failures both reach the caller's onSuccess, and the JSON fields tell them
        // apart, such as canReward 0 and code 2 from buildFailResponse. Text that is not JSON or
        // lacks scene is only logged. A scene other than onPlay or onLoad is ignored.
        try {
            Logger.info("adRewardCallBack:"+json);
            JSONObject jsonObj = new JSONObject(json);
            String scene = jsonObj.getString("scene");
            if (scene.equals("onPlay")) {
                if (rewardPlayCallback == null) {
                    Logger.error("adRewardCallBack err | 展示回调未注册");
                    return;
                }
                rewardPlayCallback.onSuccess(json);
                // Cleared so that a second onPlay event finds no callback and is only logged.
                rewardPlayCallback = null;
            } else if (scene.equals("onLoad")) {
                if (rewardLoadCallback == null) {
                    Logger.error("adRewardCallBack err | 加载回调未注册");
                    return;
                }
                rewardLoadCallback.onSuccess(json);
                rewardLoadCallback = null;
            }
        } catch (Exception e) {
            Logger.error("adRewardCallBack fail,errMsg:" + e.getMessage());
        }
    }

    /**
     * 校验当前广告标识广告。
     */
    private boolean isAdIdValid(String adId) {
        // True when any object entry of adConf has an ad_id equal to adId. Entries that are not
        // objects or lack ad_id are skipped; a null adConf or any exception gives false.
        try {
            if (adConf == null) {
                return false;
            }

            List<String> adList = new ArrayList<>();

            for (int i = 0; i < adConf.length(); i++) {
                if (!(adConf.get(i) instanceof JSONObject)) {
                    continue;
                }

                JSONObject jsonObject = adConf.getJSONObject(i);
                if (jsonObject.has("ad_id")) {
                    String itemAdId = jsonObject.getString("ad_id");
                    if (itemAdId.equals(adId)) {
                        adList.add(itemAdId);
                    }
                }
            }

            return !adList.isEmpty();
        } catch (Exception e) {
            Logger.error("广告标识校验异常，adConf: " + adConf.toString() + ",ErrMsg:" + e.getMessage());
            return false;
        }
    }

    /**
     * 拼装失败响应。
     * @param msg 原因
     */
    private String buildFailResponse(String msg, String scene) {
        // For msg invalid adId:7 and scene onPlay, this gives an object with canReward 0, code 2,
        // scene onPlay and msg invalid adId:7. An empty string comes back only on a JSONException.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("canReward", 0);
            jsonObject.put("code", 2);
            jsonObject.put("scene", scene);
            jsonObject.put("msg", msg);

            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.error("getAdFailResp fail,message:"+msg+", ErrMsg:"+e.getMessage());
            return "";
        }
    }

    /**
     * Throws on a null argument. A second call replaces the instance, dropping its AdManager and
     * pending callbacks, and fetches the config again. adConf keeps its old value until the new
     * reply.
     */
    public static void init(UserInfo userInfo, SdkConf config) {
        if (userInfo == null || config == null){
            throw new RuntimeException("CsjAdUtil init fail | empty sdkUInfo or sdkConf obj");
        }

        instance = new RewardVideoManager();
        RewardVideoManager.userInfo = userInfo;
        RewardVideoManager.config = config;
        fetchRewardAdConf();
    }

    /**
     * Sends an unsigned POST of the game to getCsjAdInfo. On code 1 it stores d.csjAppId and calls
     * initAds again, which then starts the SDK, since optString never returns null. Any other
     * reply leaves appId null, so nothing starts until initAds runs again.
     */
    private void fetchCsjAppId(Context context) {
        ResultCallback adAppIdCb = new ResultCallback() {
            @Override
            public void onFailure(String result, int failCode) {
                Logger.error("变现广告配置获取异常,result:"+result);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    if (code == 1) {
                        appId = jsonObject.getJSONObject("d").optString("csjAppId");
                        initAds(context);
                    } else {
                        Logger.error("initSetCsjAppId | 广告AppID获取异常,result:" + result);
                    }
                } catch (JSONException e) {
                    Logger.error("变现广告配置解析异常，resultMsg: "+result+" ,errMsg: "+e.getMessage());
                }
            }
        };

        HttpClient httpClient = new HttpClient();

        try {
            String url = config.getBaseUrl()+"/v1/Config/getCsjAdInfo";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("game", config.getGame());

            httpClient.postJson(url, jsonObject, adAppIdCb, false);
        } catch (Exception e) {
            Logger.error("initSetCsjAppId ERR | errMsg:"+e.getMessage());
        }
    }

    /**
     * 获取广告配置。
     */
    private static void fetchRewardAdConf() {
        // Sends a signed POST of the game to getAdConf. Only code 1 with a d.adConf object updates
        // adConf: to its video array, or to null when that is missing or not an array.
        ResultCallback confCb = new ResultCallback() {
            @Override
            public void onFailure(String result, int failCode) {
                Logger.error("doRewordVideoInit,result:"+result);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");
                    if (code == 1) {
                        JSONObject dataObj = jsonObj.getJSONObject("d");
                        JSONObject adConfObj = dataObj.optJSONObject("adConf");
                        if (adConfObj != null) {
                            adConf = adConfObj.optJSONArray("video");
                        } else {
                            Logger.warning("doRewordVideoInit | 获取激励视频配置失败,empty adConf, result:"+result);
                        }
                    } else {
                        Logger.error("doRewordVideoInit | 获取激励视频配置失败,result:"+result);
                    }
                } catch (JSONException e) {
                    Logger.error("doRewordVideoInit | 响应异常,result:"+result+",errMsg:"+e.getMessage());
                }
            }
        };

        HttpClient httpClient = new HttpClient();

        try {
            String url = config.getBaseUrl();
            url = url+"/v1/Config/getAdConf";

            JSONObject params = new JSONObject();
            params.put("game", config.getGame());

            httpClient.postJson(url, params, confCb, true);
        } catch (Exception e) {
            Logger.error("doRewordVideoInit ERR | errMsg:"+e.getMessage());
        }
    }

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("CsjRewardVideoUtil must be init before call getInstance().");
        }

        return instance;
    }

    /**
     * Creates the AdManager on first use, once per instance, with the static userInfo.
     */
    public AdManager getAdManager(Context context) {
        if (adManager == null) {
            AdManager.init(context, userInfo);

            adManager = AdManager.getInstance();
        }

        return adManager;
    }

    /**
     * 加载视频
     */
    public void loadVideo(Activity act, ResultCallback callback) {
        try {
            // Stored first, so the failure reports below, sent through dispatchRewardCallback,
            // reach this caller.
            this.rewardLoadCallback = callback;

            ResultCallback adCallback = new ResultCallback() {
                @Override
                public void onFailure(String result, int failCode) {
                    Logger.info("rewardCallback, fail: "+result+", code:"+failCode);
                    dispatchRewardCallback(result);
                }

                @Override
                public void onSuccess(String result) {
                    Logger.info("rewardCallback, success: "+result);

                    dispatchRewardCallback(result);
                }
            };

            // The AdManager is created even when adConf is still null.
            AdManager adManager = getAdManager(act);
            if (adConf == null) {
                dispatchRewardCallback(buildFailResponse("get csjAdConf fail:2", "onLoad"));
                return;
            }

            // Only the first video entry is used, and its wx_ad_unit is the unit passed to
            // AdManager; a missing key throws and is reported through the catch.
            JSONObject adConfObj = adConf.getJSONObject(0);
            if (adConfObj != null) {
                String adId = adConfObj.getString("wx_ad_unit");
                adManager.loadVideo(adId, act, adCallback);
            } else {
                dispatchRewardCallback(buildFailResponse("get csjAdConf fail", "onLoad"));
            }
        } catch (Exception e) {
            Logger.error("loadCsjVideo err:"+e.getMessage());
            // An unusable config, such as an empty video list, is reported like a missing one.
            dispatchRewardCallback(buildFailResponse("loadCsjVideo err:"+e.getMessage(), "onLoad"));
        }
    }

    public void showVideo(Context context, String adId, ResultCallback callback) {
        try {
            // An invalid adId is reported as an onPlay failure. An exception here is only logged,
            // and the callback stays registered for a later onPlay.
            this.rewardPlayCallback = callback;

            if (!isAdIdValid(adId)) {
                dispatchRewardCallback(buildFailResponse("invalid adId:"+adId, "onPlay"));
                return;
            }

            AdManager adManager = getAdManager(context);
            adManager.showVideo(adId);
        } catch (Exception e) {
            Logger.error("showCsjVideo fail, adId: "+adId+", ErrMsg:" + e.getMessage());
        }
    }

    /**
     * With appId known, it initializes and starts AdSdkHelper using the app_name string; otherwise
     * it fetches the id, which calls back here.
     */
    public void initAds(Context context) {
        if (appId == null) {
            Logger.info("initSetCsjAppId | 广告配置初始化");
            fetchCsjAppId(context);
        } else {
            AdSdkHelper.init(context, appId, context.getResources().getString(R.string.app_name));
            AdSdkHelper.start(context);
        }
    }
}
