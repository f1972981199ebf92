// Stand-in for the Pangle (CSJ) ad SDK: used in place of the real one, reads the reward bundle given to onRewardArrived.
package com.bytedance.sdk.openadsdk;

import android.os.Bundle;

public class RewardBundleModel {

    static final String KEY_REWARD_NAME = "reward_name";
    static final String KEY_REWARD_AMOUNT = "reward_amount";
    static final String KEY_REWARD_PROPOSE = "reward_propose";
    static final String KEY_SERVER_ERROR_CODE = "server_error_code";

    private final String rewardName;
    private final int rewardAmount;
    private final float rewardPropose;
    private final int serverErrorCode;

    public RewardBundleModel(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.rewardName = bundle.getString(KEY_REWARD_NAME, "");
        this.rewardAmount = bundle.getInt(KEY_REWARD_AMOUNT, 0);
        this.rewardPropose = bundle.getFloat(KEY_REWARD_PROPOSE, 0f);
        this.serverErrorCode = bundle.getInt(KEY_SERVER_ERROR_CODE, 0);
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public float getRewardPropose() {
        return rewardPropose;
    }

    public int getServerErrorCode() {
        return serverErrorCode;
    }
}
