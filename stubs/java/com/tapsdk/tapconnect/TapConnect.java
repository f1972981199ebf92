// Stand-in for the TapConnect SDK: used in place of the real one, there is no floating TapTap panel to set up.
package com.tapsdk.tapconnect;

import android.app.Activity;

public class TapConnect {

    public static void init(Activity activity, String clientId, String clientSecret, boolean isCN) {
        // Nothing to show locally, so nothing is kept.
    }
}
