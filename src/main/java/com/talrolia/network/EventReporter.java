/*
 * Reports role and login events to the server's log endpoint and holds the login session shared by
 * the network classes. LoginVerifier writes uid and sdkToken after a successful auth.
 * buildEventBody puts uid into every event, and OrderCreator reads both values for the prePay
 * request, so anything sent before login carries empty strings. reportEvent builds a signed JSON
 * body, posts it asynchronously and only logs the result.
 */
package com.talrolia.network;

import com.talrolia.core.SdkFacade;
import com.talrolia.model.RoleInfo;
import com.talrolia.utils.ConfigProvider;
import com.talrolia.utils.DeviceInfo;
import com.talrolia.utils.HttpUtil;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Static final, so it is built once, when the class is first used; ConfigProvider must already
     * answer server_url by then, because later config changes never reach it.
     */
    private static final String reportUrl = ConfigProvider.get("server_url")+"/v1/LogHandle/Common";

    /**
     * Set by LoginVerifier after a code-1 auth reply and read here and by OrderCreator; empty
     * until then.
     */
    public static String uid = "";
    /**
     * Not sent in events; OrderCreator sends it as token.
     */
    public static String sdkToken = "";
    public static String roleId = "";
    public static int reportCount = 0;


    public static void clearSession() {
    }

    public static void clearCache() {
    }


    /**
     * Builds the outer params map (game, versions, eventType, data, ts) and signs it; device and
     * role details go into a nested JSON object added as a string, so the signature covers that
     * string exactly as serialized.
     */
    private static String buildEventBody(String roleEvent, RoleInfo roleInfo) {
        String eventType = "";
        Map<String, Object> params = new HashMap<>();
        params.put("game", ConfigProvider.get("game"));
        params.put("game_version", ConfigProvider.get("game_version"));
        // A null roleEvent throws NullPointerException in this switch; an unknown value matches no
        // case, so eventType is left out of params while the report is still built and sent.
        switch (roleEvent) {
            case RoleInfo.TYPE_LOGIN:
                eventType = "Login";
                params.put("eventType", eventType);
                break;
            case RoleInfo.TYPE_ENTER_GAME:
                eventType = "RoleLogin";
                params.put("eventType", eventType);
                break;
            case RoleInfo.TYPE_ROLE_UPGRADE:
                eventType = "RoleUpgrade";
                params.put("eventType", eventType);
                break;
            case RoleInfo.TYPE_CREATE_ROLE:
                eventType = "CreateRole";
                params.put("eventType", eventType);
                break;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("scene", 0);
            data.put("uid", uid);
            data.put("platform", "android");
            data.put("clientType", "android_apk");
            data.put("deviceBrand", android.os.Build.BRAND);
            data.put("deviceModel", android.os.Build.MODEL);
            data.put("deviceSystem", android.os.Build.VERSION.RELEASE);
            // Needs SdkFacade to have a current activity at call time for the network type lookup.
            data.put("networkType", DeviceInfo.getNetworkType(SdkFacade.getInstance().getCurrentActivity()));
            data.put("platformVersion", ConfigProvider.get("game_version"));
            data.put("sdkVersion", ConfigProvider.get("sdk_version"));
            // Role fields are skipped only for TYPE_LOGIN, so every other type needs a non-null
            // roleInfo or a NullPointerException follows; org.json removes a key when the value
            // put is null, so unset role fields are absent from data.
            if (!roleEvent.equals(RoleInfo.TYPE_LOGIN)) {
                data.put("serverId", roleInfo.getServerId());
                data.put("serverName", roleInfo.getServerName());
                data.put("roleId", roleInfo.getRoleId());
                data.put("roleName", roleInfo.getRoleName());
                data.put("zoneId", roleInfo.getZoneId());
                data.put("zoneName", roleInfo.getZoneName());
                data.put("gender", roleInfo.getGender());
                data.put("roleLevel", roleInfo.getRoleLevel());
                data.put("vipLevel", roleInfo.getVipLevel());
                data.put("serverOpenTime", roleInfo.getServerOpenTime());
            }
        } catch (JSONException e) {
            // Turns the checked exception into an unchecked one, which reaches the caller of
            // reportEvent rather than the async callbacks.
            throw new RuntimeException(e);
        }
        params.put("sdk_version", ConfigProvider.get("sdk_version"));
        params.put("data", data.toString());
        // Unix seconds by integer division, e.g. 12345678 ms becomes 12345.
        params.put("ts", System.currentTimeMillis() / 1000);
        // The signature is computed before sign is added, so it covers every other key but not
        // sign itself.
        String sign = SignUtil.sign(params, ConfigProvider.get("api_secret"));
        params.put("sign", sign);
        JSONObject json = new JSONObject(params);
        return json.toString();
    }

    /**
     * Builds the body on the caller's thread, then posts without waiting; the outcome is only
     * logged with the event type and never reported back to the caller.
     */
    public static void reportEvent(String eventType, RoleInfo roleInfo) {
        String body = buildEventBody(eventType, roleInfo);
        HttpUtil.postJsonAsync(reportUrl, body, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.info("reportEvent : " + eventType + " ,response : " + response);
            }

            @Override
            public void onError(String msg) {
                Logger.error("reportEvent : " + eventType + " , error : " + msg);
            }
        });
    }


}
