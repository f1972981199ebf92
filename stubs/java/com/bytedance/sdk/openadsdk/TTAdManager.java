// Stand-in for the Pangle (CSJ) ad SDK: used in place of the real one, hands out ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public void requestPermissionIfNecessary(Context context) {
        // Local ads need no runtime permission, so there is nothing to ask for.
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
