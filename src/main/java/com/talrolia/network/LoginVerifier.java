/*
 * Exchanges the channel login data in a LoginInfo for a platform session by posting a signed
 * request to the auth endpoint. verify builds the body from config values, device ids and the
 * LoginInfo's userInfo and cpInfo, then posts it asynchronously. On a code-1 reply it assembles a
 * LoginResult and stores uid and sdkToken in EventReporter for later orders and events. It then
 * calls the callback and reports a Login event. Any other code, a malformed reply or a transport
 * error ends in callback.onFailure.
 */
package com.talrolia.network;

import com.talrolia.core.SdkFacade;
import com.talrolia.model.LoginInfo;
import com.talrolia.model.LoginResult;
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

public class LoginVerifier {

    /**
     * Instance field evaluated each time a verifier is constructed, so it uses server_url as
     * config holds it at that moment.
     */
    String authUrl = ConfigProvider.get("server_url")+"/v1/GameUser/Auth";
    private LoginInfo loginInfo;
    private LoginCallback callback;


    /**
     * Neither argument is checked; a null callback fails only when the async reply arrives.
     */
    public LoginVerifier(LoginInfo loginInfo, LoginCallback callback) {
        this.loginInfo = loginInfo;
        this.callback = callback;
    }

    /**
     * Every value except user_info and cp_info comes from config, device ids or fixed strings;
     * sign is computed over the map before it is added, so sign does not cover itself.
     */
    private String buildAuthBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", ConfigProvider.get("package_id"));
        params.put("game", ConfigProvider.get("game"));
        params.put("game_id", ConfigProvider.get("game_id"));
        params.put("channel_id", ConfigProvider.get("channel_id"));
        params.put("channel_label", ConfigProvider.get("channel_label"));
        params.put("game_version", ConfigProvider.get("game_version"));
        params.put("sdk_version", ConfigProvider.get("sdk_version"));
        params.put("platform", "android");
        params.put("client_type", "android_apk");
        // uuid and idfv each come from a separate getRandomId call on the current activity, which
        // SdkFacade must have set before verify runs.
        params.put("uuid", DeviceInfo.getRandomId(SdkFacade.getInstance().getCurrentActivity()));
        params.put("idfv", DeviceInfo.getRandomId(SdkFacade.getInstance().getCurrentActivity()));
        params.put("user_info", loginInfo.getUserInfo());
        params.put("cp_info", loginInfo.getCpInfo());
        // Add signature
        String sign = SignUtil.sign(params, ConfigProvider.get("api_secret"));
        params.put("sign", sign);
        JSONObject postData = new JSONObject(params);
        return postData.toString();
    }

    public void verify() {
        String body = buildAuthBody();
        Logger.info("loginCheckUrl:" +authUrl);



        HttpUtil.postJsonAsync(authUrl, body, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // The response carries the session token, so only the code is logged
                    Logger.info("response code : " + code);
                    // Only code 1 counts as success; any other code sends the whole raw response
                    // to onFailure.
                    if (code == 1) {
                        LoginResult loginResult = new LoginResult();
                        loginResult.setCode(code);
                        loginResult.setMsg(jsonObject.getString("msg"));
                        // Re-parses d from its string form, giving a separate copy to read from.
                        JSONObject d = new JSONObject(jsonObject.getJSONObject("d").toString());
                        loginResult.setUid(d.getString("uid"));
                        loginResult.setGame(ConfigProvider.get("game"));
                        // These four values come from the LoginInfo of the request, not from the
                        // server reply.
                        loginResult.setRealNameStat(loginInfo.getRealNameStat());
                        loginResult.setChannel(loginInfo.getChannel());
                        loginResult.setSourceId(loginInfo.getSourceId());
                        loginResult.setGender(d.getString("gender"));
                        loginResult.setSdkToken(d.getString("sdk_token"));
                        loginResult.setCustom(loginInfo.getCustom());
                        // The statics are set only after uid, gender and sdk_token have all been
                        // read, so a reply missing any of them leaves the previous session
                        // untouched; they are set before the callback, so an order created inside
                        // it already sees the new session.
                        EventReporter.uid = d.getString("uid");
                        EventReporter.sdkToken = d.getString("sdk_token");
                        callback.onSuccess(loginResult);
                        // Runs after the callback returns, so an exception thrown in the callback
                        // skips the Login event; the null roleInfo is accepted only because the
                        // type is TYPE_LOGIN.
                        EventReporter.reportEvent(RoleInfo.TYPE_LOGIN, null);
                    } else {
                        callback.onFailure(response);
                    }

                } catch (JSONException e) {
                    // A response without code, msg, or the uid, gender or sdk_token fields fails
                    // here.
                    callback.onFailure(response);
                }

            }

            @Override
            public void onError(String msg) {
                Logger.error("loginCheck error : " + msg);
                // Unlike the rejection path, which passes the raw response, this failure message
                // carries a prefix.
                callback.onFailure("loginCheck error : " + msg);
            }
        });
    }


}
