package com.talrolia.jihewangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvano.sdk.ad.RewardVideoManager;
import com.cyvano.sdk.core.GameCenterSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrolia.core.GameSession;
import com.talrolia.core.SdkFacade;
import com.talrolia.testsupport.AppTestBase;
import com.taptap.sdk.TapLoginHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Reward video ads: set-up, load and show, from the game's SdkFacade calls.
 */
public class RewardAdTest extends AppTestBase {

    /** Keeps each game callback as "name code msg". */
    private final GameSession game = new GameSession();
    private SdkFacade sdk;

    @Before
    public void takeFacade() {
        sdk = SdkFacade.getInstance();
    }

    /** Starts the game screen with a TapTap user already signed in, so its login runs to the end. */
    private H5GameActivity loggedIn() {
        agree();
        TapLoginHelper.init(app, "client");
        TapLoginHelper.startTapLogin(null);
        H5GameActivity act = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        waitFor("login", () -> GameCenterSdk.getInstance().getUserInfo() != null);
        SdkFacade.sdkBase.callback = game;
        return act;
    }

    private JSONObject answer(String name, int code) throws Exception {
        String call = game.last(name + " ");
        String prefix = code + " ";
        assertTrue(name + ": " + game.calls, call != null && call.startsWith(prefix));
        game.clear();
        return new JSONObject(call.substring(prefix.length()));
    }

    private List<JsonObject> adReports() {
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject body : server.received("/v1/LogHandle/Common")) {
            if ("AdUnitReport".equals(body.get("eventType").getAsString())) {
                reports.add(JsonParser.parseString(body.get("data").getAsString()).getAsJsonObject());
            }
        }
        return reports;
    }

    @Test
    public void setUpFailsBeforeLoginThenFetchesAdListAndStartsAdSdkOnce() {
        try {
            sdk.destroy();
            fail("ad set-up before login");
        } catch (RuntimeException e) {
            assertEquals("CsjAdUtil init fail | empty sdkUInfo or sdkConf obj", e.getMessage());
        }
        H5GameActivity act = loggedIn();
        sdk.destroy();
        waitFor("ad list", () -> getStaticField(RewardVideoManager.class, "adConf") != null);
        assertEquals(1, requestCount("/v1/Config/getAdConf"));

        sdk.showFloatWindow(act);
        waitFor("ad SDK start", TTAdSdk::isSdkReady);
        String code = server.received("/v1/Config/getCsjAdInfo").get(0).get("game").getAsString();
        assertEquals("5" + String.format("%06d", Math.floorMod(code.hashCode(), 1000000)),
                TTAdSdk.getConfig().getAppId());
        assertEquals(act.getString(R.string.app_name), TTAdSdk.getConfig().getAppName());
        sdk.showFloatWindow(act);
        sdk.destroy();
        waitFor("second ad list", () -> requestCount("/v1/Config/getAdConf") == 2);
        assertEquals(1, requestCount("/v1/Config/getCsjAdInfo"));
    }

    @Test
    public void loadGivesOnLoadAnswerOrAdListFailure() throws Exception {
        H5GameActivity act = loggedIn();
        server.setFailHost("127.0.0.1");
        sdk.destroy();
        waitFor("ad list refused", () -> requestCount("/v1/Config/getAdConf") == 1);
        sdk.logout(act);
        JSONObject noList = answer("onExitResult", 1);
        assertEquals("get csjAdConf fail:2", noList.getString("msg"));
        assertEquals(0, noList.getInt("canReward"));

        server.setFailHost(null);
        sdk.destroy();
        waitFor("ad list", () -> getStaticField(RewardVideoManager.class, "adConf") != null);
        sdk.logout(act);
        JSONObject loaded = answer("onExitResult", 1);
        assertEquals("onLoad", loaded.getString("scene"));
        assertEquals(1, loaded.getInt("code"));

        setStatic(RewardVideoManager.class, "adConf", new JSONArray()); // a list with no video
        sdk.logout(act);
        JSONObject emptyList = answer("onExitResult", 1);
        assertEquals("onLoad", emptyList.getString("scene"));
        assertEquals(0, emptyList.getInt("canReward"));
    }

    @Test
    public void showChecksAdIdThenRewardsAndReportsAdEvents() throws Exception {
        H5GameActivity act = loggedIn();
        sdk.destroy();
        waitFor("ad list", () -> getStaticField(RewardVideoManager.class, "adConf") != null);
        sdk.logout(act);

        sdk.bindAccount(act, "reward_9");
        assertEquals("invalid adId:reward_9", answer("onAccountResult", 1).getString("msg"));

        sdk.bindAccount(act, "reward_2");
        JSONObject played = answer("onAccountResult", 1);
        assertEquals("onPlay", played.getString("scene"));
        assertEquals(1, played.getInt("canReward"));
        waitFor("ad reports", () -> adReports().size() == 2);
        String uid = GameCenterSdk.getInstance().getUserInfo().getUid();
        List<String> events = new ArrayList<>();
        for (JsonObject data : adReports()) {
            assertEquals(uid, data.get("uid").getAsString());
            assertEquals("reward_2", data.get("ad_id").getAsString());
            assertEquals("unit_1001", data.get("wx_ad_unit").getAsString());
            events.add(data.get("eventId").getAsString());
        }
        events.sort(null);
        assertEquals(List.of("AD_video_complete", "AD_video_show"), events);
    }
}
