/*
 * Holds the logged-in user's identity and token, parsed from a login response by fromJson and
 * written back as JSON-like text by toString. state is 0 for a bare object and becomes 1 only when
 * fromJson succeeds.
 */
package com.cyvano.sdk.model;

import android.text.TextUtils;

import com.cyvano.sdk.ad.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
    private String channel;
    private String game;
    private int realNameStatus;
    private String sourceId;
    private String token;
    private String uid;
    private String account;
    /**
     * There is no setter; only fromJson raises it to 1.
     */
    private int state = 0;

    public String getChannel() {
        return channel;
    }

    public String getGame() {
        return game;
    }

    public int getState() {
        return state;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        // Values go inside quotes without escaping, so a null field prints as "null". account is
        // written under the user_account key.
        return "{" +
                "\"uid\":" + "\"" + uid + "\"" +
                ", \"user_account\":" + "\"" + account + "\"" +
                ",\"token\":" + "\"" + token + "\"" +
                ",\"game\":" + "\"" + game + "\"" +
                ", \"real_name_stat\":" + realNameStatus +
                ",\"channel\":" + "\"" + channel + "\"" +
                ",\"source_id\":" + "\"" + sourceId + "\"" +
                '}';
    }

    /**
     * uid, token and game must be non-empty, or the call throws with the whole input in the
     * message. The other fields fall back to empty strings or 0.
     */
    public static UserInfo fromJson(JSONObject data) {
        UserInfo ret = new UserInfo();
        String uid = data.optString("uid");
        // Takes user_account first, then account, then an empty string; {"account":"p1"} gives p1.
        String account = data.optString("user_account", data.optString("account", ""));
        String token = data.optString("token");
        String game = data.optString("game");
        String channel = data.optString("channel");
        String sourceId = data.optString("source_id");
        int realNameStat = data.optInt("real_name_stat");
        boolean paramOk = !(TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(game));
        if (!paramOk) {
            throw new RuntimeException("invalid params when build userInfo.data:" + data.toString());
        }
        ret.setUid(uid);
        ret.setAccount(account);
        ret.setToken(token);
        ret.setGame(game);
        ret.setChannel(channel);
        ret.setSourceId(sourceId);
        ret.setRealNameStatus(realNameStat);
        ret.state = 1;

        // Only the uid is logged, not the token.
        Logger.info("init set sdkUInfo,uid:" + uid);
        return ret;

    }
}
