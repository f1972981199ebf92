// Stand-in for the TapTap anti-addiction UI SDK: used in place of the real one, it checks users locally by age range.
package com.tapsdk.antiaddictionui;

import android.app.Activity;

import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;

import java.util.HashMap;

public class AntiAddictionUIKit {

    /** Code sent to the anti-addiction callback when a user has started up successfully. */
    private static final int CODE_LOGIN_SUCCESS = 500;
    private static final int ADULT_AGE = 18;

    private static Config config;
    private static AntiAddictionUICallback antiAddictionCallback;
    private static int ageRange = ADULT_AGE;
    private static Throwable payLimitError;

    public static void init(Activity activity, Config newConfig) {
        config = newConfig;
    }

    public static void setAntiAddictionCallback(AntiAddictionUICallback callback) {
        antiAddictionCallback = callback;
    }

    /**
     * Starts the user at once and tells the callback with code 500 and an empty extra map.
     */
    public static void startupWithTapTap(Activity activity, String userIdentifier) {
        if (antiAddictionCallback != null) {
            antiAddictionCallback.onCallback(CODE_LOGIN_SUCCESS, new HashMap<String, Object>());
        }
    }

    public static int getAgeRange() {
        return ageRange;
    }

    /** Sets the current user's age range (18 by default, an adult). */
    public static void setAgeRange(int range) {
        ageRange = range;
    }

    /** Makes checkPayLimit answer with this error (none by default, null for none). */
    public static void setPayLimitError(Throwable error) {
        payLimitError = error;
    }

    /**
     * Adults may pay; anyone under 18 gets status false with a description.
     */
    public static void checkPayLimit(Activity activity, long amount, Callback<CheckPayResult> callback) {
        if (payLimitError != null) {
            callback.onError(payLimitError);
            return;
        }
        CheckPayResult result = new CheckPayResult();
        if (ageRange >= ADULT_AGE) {
            result.status = true;
            result.description = "";
        } else {
            result.status = false;
            result.description = "payments are limited for users under " + ADULT_AGE;
        }
        callback.onSuccess(result);
    }

    /** Accepts the paid amount. */
    public static void submitPayResult(long amount, com.tapsdk.antiaddiction.Callback<SubmitPayResult> callback) {
        callback.onSuccess(new SubmitPayResult());
    }
}
