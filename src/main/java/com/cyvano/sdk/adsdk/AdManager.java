/*
 * Wraps a rewarded-video ad SDK behind a singleton whose shared state lives in static fields. init
 * stores the ad loader, SDK config and user info. loadVideo requests an ad for a unit id and
 * installs a fresh AdLoadListener, and showVideo plays the single ad that listener holds. The
 * caller's ResultCallback receives JSON strings: one with scene "onLoad" when loading succeeds or
 * fails, and one with scene "onPlay" when the ad closes. Show, complete and fail events are posted
 * to a logging endpoint through doAdReport and doReport. init must run before getInstance or
 * loadVideo, and loadVideo before showVideo.
 */
package com.cyvano.sdk.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.RewardBundleModel;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cyvano.sdk.model.SdkConf;
import com.cyvano.sdk.model.UserInfo;
import com.cyvano.sdk.ad.ResultCallback;
import com.cyvano.sdk.ad.HttpClient;
import com.cyvano.sdk.ad.Logger;
import com.talrolia.toutiao.TToast;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {
    /**
     * Used only by the Log calls in PlayAgainAdLifeListener.
     */
    private static final String TAG = "RewardVideoActivity";
    private JSONArray adConf;
    private static AdManager mInstance;
    /**
     * Static fields are shared by all callers and survive across loads; lwAdId and ptUnitId are
     * overwritten by each showVideo and loadVideo and read whenever a report fires.
     */
    private static TTAdNative mTTAdNative;
    private static SdkConf lwSdkConf;
    private static UserInfo lwUserInfo;
    private static String lwAdId;
    private static String ptUnitId;
    /**
     * Replaced on every loadVideo, so showVideo only reaches the ad from the latest load request.
     */
    private AdLoadListener mAdLoadListener;

    private AdManager() {
    }

    /**
     * The singleton is created once, but the ad loader is rebuilt from the given context on every
     * call. Config and user info are set only while still null, so a later call with a different
     * userInfo keeps the first one. Any exception is printed and swallowed, leaving whatever
     * fields were set before it.
     */
    public static void init(Context context, UserInfo userInfo) {
        try {
            if (mInstance == null) {
                mInstance = new AdManager();
            }

            TTAdManager ttAdManager = AdSdkHelper.get();
            ttAdManager.requestPermissionIfNecessary(context);
            //创建TTAdNative对象
            mTTAdNative = ttAdManager.createAdNative(context);
            // SdkConf.init runs before getInstance; doReport later needs lwSdkConf for the base
            // URL.
            if (lwSdkConf == null) {
                SdkConf.init(context);
                lwSdkConf = SdkConf.getInstance();
            }
            if (lwUserInfo == null) {
                lwUserInfo = userInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws instead of returning null, so calling this before init fails immediately.
     */
    public static AdManager getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("AdManager must be init before call getInstance().");
        }
        return mInstance;
    }

    /**
     * Records the unit id for reports, then requests an ad; the result arrives later through
     * AdLoadListener, not as a return value.
     */
    public void loadVideo(String wxUnitId, Activity activity, ResultCallback callback) {
        ptUnitId = wxUnitId;
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(wxUnitId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Installed before the request, so a showVideo that comes before the load callback finds
        // no ad and shows a toast instead of playing.
        mAdLoadListener = new AdLoadListener(activity, callback);
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }

    /**
     * Reports carry an empty uid rather than failing when init was given no user info.
     */
    private static String getUserUid() {
        if (lwUserInfo == null) {
            return "";
        }
        return lwUserInfo.getUid();
    }

    /**
     * Produces a one-element array, for example [{"name":"auth_reward_gold","value":"3000"}]; a
     * JSONException is rethrown unchecked.
     */
    private String getUserData() {
        JSONArray zfbArr = new JSONArray();
        JSONObject goldObj = new JSONObject();
        try {
            goldObj.put("name","auth_reward_gold");
            goldObj.put("value","3000");
        }catch (JSONException err){
            throw new RuntimeException(err);
        }
        zfbArr.put(goldObj);
        return zfbArr.toString();
    }

    /**
     * Does nothing until loadVideo has been called at least once.
     */
    public void showVideo(String adId) {
        if (mAdLoadListener == null) {
            return;
        }
        // Stored before showing so the show report sent from AdLifeListener.onAdShow carries this
        // ad id.
        lwAdId = adId;
        mAdLoadListener.showAd();
    }

    /**
     * ad_id and wx_ad_unit are read when the event fires, so they reflect the latest showVideo and
     * loadVideo calls. The report result is ignored.
     */
    private static void doAdReport(String eventId){
        try {
            JSONObject data = new JSONObject();
            data.put("eventId",eventId);
            data.put("uid",getUserUid());
            data.put("ad_id",lwAdId);
            data.put("wx_ad_unit",ptUnitId);
            // status is fixed at 0 and extra_data is empty for every ad event.
            data.put("status",0);
            data.put("extra_data", "");
            doReport("AdUnitReport",data,new ResultCallback() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFailure(String errMsg, int errCode) {

                }
            });
        }catch (JSONException err){
            // On a JSON error nothing is sent; the failure is only logged.
            Logger.error("doAdReport fail, errMsg:"+err.getMessage());
        }
    }

    /**
     * Adds uid and platform to data, then nests data as a string rather than an object, e.g.
     * {"eventType":"AdUnitReport","data":"{\"eventId\":\"AD_video_show\",...}"}, and posts it to
     * baseUrl + "/v1/LogHandle/Common". Any exception, including a missing config, is logged and
     * the report is dropped.
     */
    private static void doReport(String eventType, JSONObject data, ResultCallback apiCallback){
        HttpClient http = new HttpClient();
        try {
            String url = lwSdkConf.getBaseUrl() + "/v1/LogHandle/Common";
            data.put("uid",getUserUid());
            data.put("platform","android");
            JSONObject params = new JSONObject();
            params.put("eventType",eventType);
            params.put("data",data.toString());
            http.postJson(url,params,apiCallback,true);
        }catch (Exception err){
            Logger.error("doStatEventReport ERR | errMsg:"+err.getMessage());
        }
    }

    /**
     * Holds one loaded ad for one loadVideo call and forwards load results to the caller's
     * callback.
     */
    private static class AdLoadListener implements TTAdNative.RewardVideoAdListener {

        /**
         * Holds at most one loaded ad; it is null until a load callback arrives and again after
         * showAd.
         */
        private TTRewardVideoAd mAd;
        private final Activity mActivity;
        private final ResultCallback rewardCallback;

        public AdLoadListener(Activity activity, ResultCallback callback) {
            mActivity = activity;
            rewardCallback = callback;
        }

        /**
         * Load failure yields canReward 0 and code 2 in the JSON, with the SDK's own error code
         * passed separately as errCode and its message prefixed by "fail: ".
         */
        @Override
        public void onError(int code, String message) {
            try {
                JSONObject resp = new JSONObject();
                resp.put("scene","onLoad");
                resp.put("canReward",0);
                resp.put("code",2);
                resp.put("msg","fail: "+message);
                String rspContent = resp.toString();
                rewardCallback.onFailure(rspContent,code);
            }catch (Exception e){
                Logger.error("Callback --> onError: " + code + ", " + message);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.info("Callback --> onRewardVideoAdLoad");
            // Both this and the cached callback go through handleAd, whose guard keeps only the
            // first ad delivered while one is held.
            handleAd(ad);
        }

        /**
         * 视频广告缓存完成的回调
         */
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.info("Callback --> onRewardVideoCached");
            handleAd(ad);
        }

        /**
         * The overload without an ad is a no-op; the ad-carrying overload above does the work.
         */
        @Override
        public void onRewardVideoCached() {
        }

        /**
         * Attaches an AdLifeListener that shares this caller's callback, so play results reach the
         * same caller as the load result. The success JSON has code 1 and, unlike the failure
         * JSON, no canReward.
         */
        public void handleAd(TTRewardVideoAd ad) {
            if (mAd != null) {
                return;
            }
            mAd = ad;
            mAd.setRewardAdInteractionListener(new AdLifeListener(rewardCallback));
            try {
                JSONObject resp = new JSONObject();
                resp.put("scene","onLoad");
                resp.put("code",1);
                resp.put("msg","success");
                String rspContent = resp.toString();
                rewardCallback.onSuccess(rspContent);

            } catch (JSONException e) {
                Logger.error("广告加载回调执行异常，err: " + e.getMessage());
            }
        }

        /**
         * Clearing mAd after showing means each loaded ad plays once; another showVideo needs a
         * new loadVideo.
         */
        public void showAd() {
            if (mAd == null) {
                TToast.show(mActivity, "当前广告未加载好，请先加载广告");
                return;
            }
            mAd.showRewardVideoAd(mActivity);
            mAd = null;
        }

    }

    /**
     * Collects the play outcome in canReward and code while the ad runs and reports it once, when
     * the ad closes.
     */
    private static class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        private static final int VIDEO_PLAY_SUCCESS = 0x01;
        private static final int VIDEO_PLAY_FAIL = 0x02;
        private final ResultCallback rewardCallback;

        public AdLifeListener(ResultCallback callback) {
            rewardCallback = callback;
        }

        /**
         * Both start at 0, so closing with no reward or error event reports canReward 0 and code 0
         * through onFailure with errCode 0.
         */
        private int canReward = 0;
        private int code = 0;

        @Override
        public void onAdShow() {
            Logger.info("Callback --> rewardVideoAd show");
            doAdReport("AD_video_show");
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.info("Callback --> rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
            // Close is the point where the caller learns the play outcome.
            doRewardCallback();
            Logger.info("Callback --> rewardVideoAd close");
        }

        /**
         * 视频播放完毕回调
         */
        @Override
        public void onVideoComplete() {
            doAdReport("AD_video_complete");

        }

        /**
         * 视频播放失败 回调
         */
        @Override
        public void onVideoError() {
            // Leaves canReward as it is, so if a valid reward already arrived the close still
            // reports success with code 2.
            code = VIDEO_PLAY_FAIL;
            doAdReport("AD_video_fail");
            Logger.error("Callback --> rewardVideoAd error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify,int rewardAmount,String rewardName, int errorCode, String msg) {

        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Valid gives canReward 1 and code 1; invalid gives 0 and 2.
            canReward = isRewardValid ? 1 : 0;
            code = isRewardValid ? VIDEO_PLAY_SUCCESS : VIDEO_PLAY_FAIL;
        }

        @Override
        public void onSkippedVideo() {
            // Later events overwrite earlier ones: a skip after a valid reward turns the result
            // into a failure, while a reward arriving after a skip turns it back.
            code = VIDEO_PLAY_FAIL;
            canReward = 0;
            Logger.info("Callback --> rewardVideoAd has onSkippedVideo");
        }

        /**
         * Example: a valid reward then close gives
         * onSuccess("{\"scene\":\"onPlay\",\"canReward\":1,\"code\":1,\"msg\":\"\"}"); otherwise
         * the same shape goes to onFailure with code as errCode. A build or callback exception
         * becomes onFailure with -1.
         */
        private void doRewardCallback(){
            try {
                JSONObject resp = new JSONObject();
                resp.put("scene","onPlay");
                resp.put("canReward",canReward);
                resp.put("code",code);
                resp.put("msg","");
                String rspContent = resp.toString();
                if (canReward == 1) {
                    rewardCallback.onSuccess(rspContent);
                }else {
                    rewardCallback.onFailure(rspContent,code);
                }
            }catch (Exception err){
                rewardCallback.onFailure("fail,errMsg:"+err.getMessage(),-1);
            }
        }
    }

    /**
     * Codes 0 to 3 get their own label and any other keeps the default; every result ends with the
     * number, e.g. 5 gives the default text followed by type=5.
     */
    private static String getAdType(int rewardType) {
        String msg = "未知类型+type=" + rewardType;
        switch (rewardType) {
            case 0:
                msg = "普通激励视频，type=" + rewardType;
                break;
            case 1:
                msg = "Playable激励视频，type=" + rewardType;
                break;
            case 2:
                msg = "纯Playable，type=" + rewardType;
                break;
            case 3:
                msg = "直播流，type=" + rewardType;
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * 再看一次广告的回调监听
     */
    private static class PlayAgainAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * A weak reference keeps the listener from holding the context alive; once it is cleared,
         * get() returns null and TToast falls back to its cached toast or the log.
         */
        private final WeakReference<Context> mContextRef;
        private int mNowPlayAgainCount = 0;

        /**
         * Starts at 1 and is set by PlayAgainController before each extra view; onAdShow copies it
         * into mNowPlayAgainCount so the logs label that view, e.g. nextCount 2 makes the next
         * show log as view 2.
         */
        private int mNextPlayAgainCount = 1;

        public PlayAgainAdLifeListener(Context context) {
            mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            mNowPlayAgainCount = mNextPlayAgainCount;
            Log.d(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain show");
            TToast.show(mContextRef.get(), "rewardVideoAd show");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain bar click");
            TToast.show(mContextRef.get(), "rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
        }

        /**
         * 视频播放完毕回调
         */
        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain complete");
            TToast.show(mContextRef.get(), "rewardVideoAd complete");
        }

        /**
         * 视频播放失败 回调
         */
        @Override
        public void onVideoError() {
            Log.e(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain error");
            TToast.show(mContextRef.get(), "rewardVideoAd error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify,int rewardAmount,String rewardName,int errorCode,String errorMsg) {

        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // Wraps extraInfo to read the reward name, amount, proposed percentage and server
            // error code.
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Log.e(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onRewardArrived " +
                    "\n奖励是否有效：" + isRewardValid +
                    "\n奖励类型：" + rewardType +
                    "\n奖励名称：" + rewardBundleModel.getRewardName() +
                    "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                    "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose());

            TToast.show(mContextRef.get(), "ad again" + mNowPlayAgainCount +
                    " onRewardArrived valid:" + isRewardValid +
                    " type:" + rewardType +
                    " errorCode:" + rewardBundleModel.getServerErrorCode());

            // Type 0 additionally logs the reward name and amount.
            if (rewardType == 0) {
                //普通奖励
                Log.d(TAG, "再看一个普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\n" + "amount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.e(TAG, "Callback --> 第 " + mNowPlayAgainCount + " 次再看 rewardPlayAgain has onSkippedVideo");
            TToast.show(mContextRef.get(), "rewardVideoAd has onSkippedVideo");
        }

        public void setNextPlayAgainCount(int nextPlayAgainCount) {
            mNextPlayAgainCount = nextPlayAgainCount;
        }
    }

    /**
     * Logs each download stage with byte counts under the "DML" tag; idle is ignored.
     */
    private static class DownloadStatusListener implements TTAppDownloadListener {
        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);

        }
    }

    /**
     * 看了视频后设置下一次再看的回调
     */
    private static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {
        /**
         * Optional; while it is null the next view count is not forwarded to any listener.
         */
        private PlayAgainAdLifeListener mPlayAgainAdLifeListener = null;

        public void setPlayAgainAdLifeListener(PlayAgainAdLifeListener adLifeListener) {
            mPlayAgainAdLifeListener = adLifeListener;
        }

        /**
         * Always allows another view and answers through the callback before returning. The reward
         * amount is the count as a string, e.g. nextCount 3 gives "3".
         */
        @Override
        public void getPlayAgainCondition(int nextCount, Callback callback) {
            Bundle extraInfo = new Bundle();
            //允许继续再看
            extraInfo.putBoolean("play_again_allow", true);
            extraInfo.putString("play_again_reward_name", "金币");
            //成功看完后，下次再看的奖励额度
            extraInfo.putString("play_again_reward_amount", nextCount + "");
            if (mPlayAgainAdLifeListener != null) {
                mPlayAgainAdLifeListener.setNextPlayAgainCount(nextCount);
            }
            callback.onConditionReturn(extraInfo);
        }
    }
}
