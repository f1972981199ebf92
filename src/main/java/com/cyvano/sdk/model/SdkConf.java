/*
 * Reads the game's settings from manifest meta-data once and derives the server URLs from them.
 * init builds the single instance. Its constructor picks the base host, then builds the login, pay
 * table, name auth and error index URLs from it. If construction fails, init swallows the error
 * and getInstance keeps throwing.
 */
package com.cyvano.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvano.sdk.ad.MetaDataUtils;

public class SdkConf {

    private final String game;
    private String baseUrl = "https://graph.gamehub.example";
    private final String apiSecret;
    private String loginUrl;
    private String payTableUrl;
    private final int timeout = 3 * 60;
    private String channel = "gamehub";
    /**
     * Replaced by lw_debug when that meta-data is present.
     */
    private int debugLevel = 1;
    private final String sdkVersion = "10.40801.1";
    private String nameAuthUrl;
    private String errIndexUrl;
    /**
     * Written once under the class lock; volatile for the unlocked null checks.
     */
    private static volatile SdkConf instance;

    public static SdkConf getInstance() {
        if (instance == null) {
            throw new RuntimeException("SdkConf must be init before call getInstance().");
        }
        return instance;
    }

    public static void init(Context context) {
        try {
            if (instance == null) {
                synchronized (SdkConf.class) {
                    if (instance == null) {
                        instance = new SdkConf(context);
                    }
                }
            }
        } catch (Exception ex) {
            // Missing required meta-data or a non-numeric lw_debug throws in the constructor and
            // ends up here, leaving instance null.
            ex.printStackTrace();
        }
    }

    private SdkConf(Context context) {
        String game = MetaDataUtils.getStringMetaData(context, "lw_game");
        String apiSec = MetaDataUtils.getStringMetaData(context, "lw_apiSecret");
        String debug = MetaDataUtils.getStringMetaData(context, "lw_debug");

        String env = MetaDataUtils.getStringMetaData(context, "lw_game_env");

        String channel = MetaDataUtils.getStringMetaData(context, "lw_pt_channel");
        // lw_game, lw_apiSecret and lw_game_env must all be non-empty.
        boolean requireValid = !(TextUtils.isEmpty(game) || TextUtils.isEmpty(apiSec) || TextUtils.isEmpty(env));

        if (!requireValid) {
            throw new RuntimeException("SdkConf | meta-data lw_game and lw_apiSecret require.please check");
        }


        this.game = game;
        this.apiSecret = apiSec;
        if (debug != null) {
            // parseInt throws NumberFormatException on a non-numeric value.
            this.debugLevel = Integer.parseInt(debug);
        }

        if (channel != null) {
            this.channel = channel;
        }

        // Only the exact value "test" switches host; any other env keeps the default.
        if (env.equals("test")) {
            this.baseUrl = "https://graph-test.gamehub.example";
        }
        // lw_base_url, when given, replaces the built-in host (it points a run at a local server).
        String baseUrl = MetaDataUtils.getStringMetaData(context, "lw_base_url");
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
        }
        // These calls must come after baseUrl is final, because each copies it into a string once.
        // With the default host and game g1, loginUrl becomes baseUrl +
        // "/v1/AppSdk/login?game=g1".
        this.buildLoginUrl();
        this.buildPayTableUrl();
        this.buildNameAuthUrl();
        this.buildErrIndexUrl();
    }

    private void buildNameAuthUrl() {
        // game is appended as is, with no URL encoding.
        String url = this.baseUrl + "/v1/AppSdk/nameAuth?game=" + game;
        this.nameAuthUrl = url;

    }

    private void buildErrIndexUrl() {
        String url = this.baseUrl + "/v1/TapTapH5/errIndex?game=" + game;
        this.errIndexUrl = url;
    }


    private void buildLoginUrl() {
        String url = this.baseUrl + "/v1/AppSdk/login?game=" + game;
        this.loginUrl = url;
    }

    private void buildPayTableUrl() {
        String url = this.baseUrl + "/v1/AppSdk/payTable?game=" + game;
        this.payTableUrl = url;
    }

    public int getDebugLevel() {
        return debugLevel;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiSecret() {
        return apiSecret;
    }

    public String getNameAuthUrl() {
        return nameAuthUrl;
    }

    public String getErrIndexUrl() {
        return errIndexUrl;
    }

    public String getGame() {
        return game;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getPayTableUrl() {
        return payTableUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
