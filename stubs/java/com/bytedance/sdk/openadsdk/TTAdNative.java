// Stand-in for the Pangle (CSJ) ad SDK: used in place of the real one, loads local reward videos at once.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    /** Code given to onError when the slot has no code id. */
    private static final int CODE_NO_CODE_ID = -1;

    TTAdNative() {
    }

    /**
     * Loads a reward video for the slot's code id at once: onRewardVideoAdLoad, then
     * onRewardVideoCached with the same ad. A slot without a code id gets onError instead.
     */
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (adSlot == null || adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
            listener.onError(CODE_NO_CODE_ID, "ad slot has no code id");
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd(adSlot.getCodeId());
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }
}
