// Stand-in for the TapTap anti-addiction UI SDK: used in place of the real one, the listener for anti-addiction codes.
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extra);
}
