package com.talrolia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.SignUtil;
import com.talrolia.common.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Set by the adapter's onCreate; SdkFacade.initSdk then leaves the init result to it.
     */
    public static boolean channelReportsInit = false;
    /**
     * Whether the screen is landscape, set by SdkFacade.initSdk.
     */
    public static boolean isLandscape = false;
    /**
     * The user centre's address, from the game's server.
     */
    public static String floatBoxUrl = "";

    public static void requestFloatBoxUrl() {
        Map<String, Object> params = new HashMap<>();
        params.put("game", ConfigProvider.get("game"));
        params.put("ts", System.currentTimeMillis() / 1000);
        params.put("sign", SignUtil.sign(params, ConfigProvider.get("api_secret")));
        String url = ConfigProvider.get("server_url") + "/v1/Config/getUserCenterUrl";
        HttpUtil.postJsonAsync(url, new JSONObject(params).toString(), new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 1) {
                        floatBoxUrl = json.getJSONObject("d").getString("url");
                    } else {
                        Logger.error("requestFloatBoxUrl fail, response:" + response);
                    }
                } catch (JSONException e) {
                    Logger.error("requestFloatBoxUrl ERR | response:" + response + ",errMsg:" + e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                Logger.error("requestFloatBoxUrl ERR | " + msg);
            }
        });
    }

    public static String getNetworkType(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /**
     * Made once and kept in the preferences, so it stays the same across starts.
     */
    public static String getRandomId(Activity activity) {
        String id = PreferenceUtil.getString(activity, "random_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PreferenceUtil.putString(activity, "random_id", id);
        }
        return id;
    }
}
