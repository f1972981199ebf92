// Stand-in for the Pangle (CSJ) ad SDK: used in place of the real one, a local reward video that plays to the end at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public interface RewardAdPlayAgainController {
        void getPlayAgainCondition(int nextCount, Callback callback);

        interface Callback {
            void onConditionReturn(Bundle extraInfo);
        }
    }

    /** Reward type of an ordinary reward video. */
    private static final int REWARD_TYPE_NORMAL = 0;

    private final String codeId;
    private RewardAdInteractionListener interactionListener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Plays the video through: onAdShow, onVideoComplete, onRewardArrived(true, 0, reward bundle)
     * and onAdClose, in that order.
     */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener listener = interactionListener;
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        Bundle reward = new Bundle();
        reward.putString(RewardBundleModel.KEY_REWARD_NAME, "reward");
        reward.putInt(RewardBundleModel.KEY_REWARD_AMOUNT, 1);
        reward.putFloat(RewardBundleModel.KEY_REWARD_PROPOSE, 1.0f);
        reward.putInt(RewardBundleModel.KEY_SERVER_ERROR_CODE, 0);
        listener.onRewardArrived(true, REWARD_TYPE_NORMAL, reward);
        listener.onAdClose();
    }
}
