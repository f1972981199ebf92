// Stand-in for the Pangle (CSJ) ad SDK: used in place of the real one, how an ad is loaded.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
