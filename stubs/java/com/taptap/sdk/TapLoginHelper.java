// Stand-in for the TapTap login SDK: used in place of the real one, it signs in a local user at once.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginError(AccountGlobalError error);

        void onLoginCancel();
    }

    private static String clientId;
    private static TapLoginResultCallback loginCallback;
    private static AccessToken currentAccessToken;
    private static Profile currentProfile;

    public static void init(Context context, String id) {
        clientId = id;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    /**
     * Signs in a new local user straight away and reports it to the registered callback.
     */
    public static void startTapLogin(Activity activity, String... scopes) {
        String openid = UUID.randomUUID().toString().replace("-", "");
        String unionid = UUID.randomUUID().toString().replace("-", "");
        currentProfile = new Profile(openid, unionid, "TapTap user");
        currentAccessToken = new AccessToken(UUID.randomUUID().toString(),
                UUID.randomUUID().toString().replace("-", ""), joinScopes(scopes));
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(currentAccessToken);
        }
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void logout() {
        currentAccessToken = null;
        currentProfile = null;
    }

    private static String joinScopes(String[] scopes) {
        StringBuilder builder = new StringBuilder();
        if (scopes != null) {
            for (String scope : scopes) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(scope);
            }
        }
        return builder.toString();
    }
}
