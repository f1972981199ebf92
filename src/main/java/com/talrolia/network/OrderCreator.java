/*
 * Asks the server to pre-create a payment order for a PayInfo. createOrder builds a signed JSON
 * body from config, device build values, the PayInfo and the session uid and sdkToken that
 * LoginVerifier stored in EventReporter. It posts this body asynchronously. A code-1 reply becomes
 * an OrderInfo passed to OrderCallback.onSuccess, and anything else goes to onFailure. Login must
 * succeed first, or uid and token are sent as empty strings.
 */
package com.talrolia.network;

import android.app.Activity;

import com.talrolia.model.OrderInfo;
import com.talrolia.model.PayInfo;
import com.talrolia.utils.ConfigProvider;
import com.talrolia.utils.HttpUtil;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.SignUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreator {
    /**
     * Built from config when the instance is created.
     */
    private String orderUrl = ConfigProvider.get("server_url") + "/v1/Order/prePay";
    /**
     * Read when the request is built and read again in the response handler, so changes made to
     * this PayInfo between the call and the reply show up in the returned OrderInfo.
     */
    private PayInfo payInfo;

    public OrderCreator(PayInfo payInfo, String uid) {
        this.payInfo = payInfo;

    }


    /**
     * game and cpGame carry the same config value, as do uid and gameUid from EventReporter.uid;
     * roleLevel is not sent, and the signature covers every key except sign.
     */
    private String buildOrderBody() {
        Map<String, Object> params = new HashMap<>();
        params.put("game", ConfigProvider.get("game"));
        params.put("uid", EventReporter.uid);
        params.put("cpGame", ConfigProvider.get("game"));//同game
        params.put("gameUid", EventReporter.uid);//同uid
        params.put("cpOrderSn", payInfo.getCpOrderSn());
        params.put("sdk_version", ConfigProvider.get("sdk_version"));
        params.put("game_version", ConfigProvider.get("game_version"));
        params.put("platform", "android");
        // amount goes in as an int, so it is a JSON number in the body.
        params.put("amount", payInfo.getAmount());
        params.put("propName", payInfo.getPropName());
        params.put("propId", payInfo.getPropId());
        params.put("serverId", payInfo.getServerId());
        params.put("serverName", payInfo.getServerName());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("zoneId", payInfo.getZoneId());
        params.put("zoneName", payInfo.getZoneName());
        params.put("brand", android.os.Build.BRAND);
        params.put("model", android.os.Build.MODEL);
        params.put("system", android.os.Build.VERSION.RELEASE);
        // Session token from the last successful login; an empty string before one.
        params.put("token", EventReporter.sdkToken);
        params.put("attach", payInfo.getAttach());
        String sign = SignUtil.sign(params, ConfigProvider.get("api_secret"));
        params.put("sign", sign);
        JSONObject json = new JSONObject(params);
        return json.toString();
    }


    /**
     * Returns at once after starting the post; the callback runs later, when HttpUtil delivers the
     * reply or an error.
     */
    public void createOrder(Activity activity, OrderCallback callback) {
        String body = buildOrderBody();
        HttpUtil.postJsonAsync(orderUrl, body, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Logs the whole raw reply before any parsing.
                Logger.info("CreateOrder:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Any code other than 1 hands the raw response to onFailure.
                    if (code == 1) {
                        // A missing "d" or "orderSn" throws JSONException, which reaches onFailure.
                        JSONObject d = new JSONObject(jsonObject.getJSONObject("d").toString());
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.setCpOrderSn(payInfo.getCpOrderSn());
                        orderInfo.setAmount(payInfo.getAmount());
                        orderInfo.setPropName(payInfo.getPropName());
                        orderInfo.setServerId(payInfo.getServerId());
                        orderInfo.setServerName(payInfo.getServerName());
                        orderInfo.setRoleId(payInfo.getRoleId());
                        orderInfo.setRoleName(payInfo.getRoleName());
                        orderInfo.setRoleLevel(payInfo.getRoleLevel());
                        orderInfo.setZoneId(payInfo.getZoneId());
                        orderInfo.setZoneName(payInfo.getZoneName());
                        orderInfo.setAttach(payInfo.getAttach());
                        // The server's order number, the only response value copied into the
                        // result.
                        orderInfo.setQueryId(d.getString("orderSn"));
                        callback.onSuccess(orderInfo);
                    } else {
                        callback.onFailure(response);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or has no integer code also ends up here, with the
                    // raw response.
                    callback.onFailure(response);
                }

            }

            @Override
            public void onError(String msg) {
                Logger.error("CreateOrder e:" + msg);
                // Passes the transport message on without a prefix, unlike LoginVerifier.
                callback.onFailure(msg);
            }
        });
    }

}
