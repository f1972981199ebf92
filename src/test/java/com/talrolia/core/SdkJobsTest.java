package com.talrolia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvano.sdk.LwSdk;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.ResultCallback;
import com.cyvano.sdk.core.GameCenterSdk;
import com.cyvano.sdk.model.DomainCache;
import com.cyvano.sdk.model.SdkConf;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrolia.model.RoleInfo;
import com.talrolia.testsupport.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's calls after login on the talrolia channel: role events, word filter, online time,
 * LwSdk's loading report and session, and the signed requests they all go through.
 */
public class SdkJobsTest extends AppTestBase {
    private Activity activity;
    private GameSession game;

    @Override
    protected void configure() {
        setMetaData("lw_pt_channel", "talrolia");
    }

    private void startGame() {
        agree();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = GameSession.start(activity);
    }

    private static RoleInfo role(String type, String name, String level) {
        RoleInfo r = new RoleInfo();
        r.setSubmitType(type);
        r.setRoleId("r_7");
        r.setRoleName(name);
        r.setServerId("s_3");
        r.setServerName("Server 3");
        r.setRoleLevel(level);
        return r;
    }

    private static JsonObject data(String eventType, int index) {
        return GameSession.reports(eventType).get(index).getAsJsonObject("data");
    }

    @Test
    public void roleEventsReachServerAndIncompleteRoleIsRefused() throws Exception {
        startGame();
        game.login(activity);

        SdkFacade.getInstance().submitRoleInfo(activity, role(RoleInfo.TYPE_CREATE_ROLE, "Hero", "1"));
        SdkFacade.getInstance().submitRoleInfo(activity, role(RoleInfo.TYPE_ENTER_GAME, "Hero", "1"));
        GameSession.awaitReports("CreateRole", 2);
        GameSession.awaitReports("RoleLogin", 1);
        GameSession.awaitReports("RoleLoginLog", 1);
        assertEquals("onInitResult 1 成功", game.calls.get(game.calls.size() - 1));
        for (String[] event : new String[][] {{"CreateRole", "0"}, {"CreateRole", "1"}, {"RoleLogin", "0"},
                {"RoleLoginLog", "0"}}) {
            JsonObject d = data(event[0], Integer.parseInt(event[1]));
            String name = d.has("roleName") ? d.get("roleName").getAsString() : d.get("userName").getAsString();
            assertEquals(event[0], "r_7/s_3/Server 3/Hero", d.get("roleId").getAsString() + "/"
                    + d.get("serverId").getAsString() + "/" + d.get("serverName").getAsString() + "/" + name);
        }

        RoleInfo noServer = role(RoleInfo.TYPE_ENTER_GAME, "Hero", "1");
        noServer.setServerName("");
        assertThrows(RuntimeException.class, () -> SdkFacade.getInstance().submitRoleInfo(activity, noServer));
        RoleInfo noName = role(RoleInfo.TYPE_CREATE_ROLE, null, "1");
        assertThrows(RuntimeException.class, () -> SdkFacade.getInstance().submitRoleInfo(activity, noName));
        GameSession.awaitReports("RoleLogin", 2);
        GameSession.awaitReports("CreateRole", 3);
        assertEquals(1, GameSession.reports("RoleLoginLog").size());
    }

    @Test
    public void onlineTimeAddsUpAndReportsTheRoleAfterUpgrade() throws Exception {
        startGame();
        game.login(activity);
        SdkFacade.getInstance().submitRoleInfo(activity, role(RoleInfo.TYPE_ENTER_GAME, "Hero", "1"));
        playSixTicks();
        GameSession.awaitReports("GameOnlineTime", 1);
        SdkFacade.getInstance().submitRoleInfo(activity, role(RoleInfo.TYPE_ROLE_UPGRADE, "Hero II", "7"));
        playSixTicks();

        GameSession.awaitReports("GameOnlineTime", 2);
        for (int i = 0; i < 2; i++) {
            JsonObject d = data("GameOnlineTime", i);
            assertEquals(180, d.get("seconds").getAsInt());
            assertEquals(i == 0 ? "lw_1001/r_7/Hero/1" : "lw_1001/r_7/Hero II/7", d.get("uid").getAsString() + "/"
                    + d.get("roleId").getAsString() + "/" + d.get("userName").getAsString() + "/"
                    + d.get("roleLevel").getAsInt());
        }
    }

    /** Five ticks 30 s apart and one after a long gap, counted as 30: 180 s, the threshold. */
    private static void playSixTicks() {
        Runnable tick = (Runnable) getField(GameCenterSdk.getInstance(), "onlineTimerTask");
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 5 ? 100 : 30));
            tick.run();
        }
    }

    @Test
    public void wordFilterNeedsLoginAndRoleThenMasksBannedWords() throws Exception {
        startGame();
        SdkFacade.getInstance().enterGame(activity, "hello");
        assertEquals("onEnterGameResult -1 code:-1,msg:登录已过期或角色信息未初始化",
                game.calls.get(game.calls.size() - 1));

        game.login(activity);
        SdkFacade.getInstance().submitRoleInfo(activity, role(RoleInfo.TYPE_ENTER_GAME, "Hero", "1"));
        SdkFacade.getInstance().enterGame(activity, "hello all");
        JsonObject clean = JsonParser.parseString((String) game.await("onEnterGameResult 1")).getAsJsonObject();
        SdkFacade.getInstance().enterGame(activity, "no cheat here");
        waitFor("second answer", () -> game.calls.stream().filter(c -> c.startsWith("onEnterGameResult 1")).count() == 2);
        JsonObject banned = JsonParser.parseString((String) game.data.get(game.data.size() - 1)).getAsJsonObject();

        assertEquals("{\"pass\":true,\"content\":\"hello all\"}", clean.get("d").toString());
        assertEquals("{\"pass\":false,\"content\":\"no ***** here\"}", banned.get("d").toString());
        assertEquals("lw_1001", server.received("/v1/WordFilter/msgCheck").get(0).get("uid").getAsString());
    }

    @Test
    public void loadingReportAndSessionToken() throws Exception {
        startGame();
        game.login(activity);
        JSONObject session = new JSONObject(LwSdk.getInstance().getSessionToken());
        assertEquals("lw_1001/tk_1001/acc_1001", session.getString("uid") + "/" + session.getString("token")
                + "/" + session.getString("user_account"));

        List<String> answers = report();
        GameSession.awaitReports("loadingComplete", 1);
        assertEquals("lw_1001", data("loadingComplete", 0).get("uid").getAsString());
        assertEquals(1, new JSONObject(answers.get(0)).getInt("code"));
    }

    private List<String> report() {
        List<String> answers = new ArrayList<>();
        LwSdk.getInstance().reportLoadingComplete(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFailure(String result, int code) {
                answers.add(code + " " + result);
            }
        });
        waitFor("report answer", () -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void signedRequestsAndDomainFallback() throws Exception {
        startGame();
        game.login(activity);

        // with rules saved, a host answering an error is replaced by the rule's host
        String port = server.baseUrl().substring(server.baseUrl().lastIndexOf(':'));
        setField(SdkConf.getInstance(), "baseUrl", "http://localhost" + port);
        DomainCache.getInstance().saveDomains(app, new JSONObject("{\"main\":[\"{\\\"pattern\\\":\\\"http://127.0.0.1\\\","
                + "\\\"target\\\":\\\"\\\"}\"]}"), new JSONObject("{\"main\":\"http://localhost\"}"));
        server.setFailHost("localhost");
        assertEquals(1, new JSONObject(report().get(0)).getInt("code"));
        assertEquals(2, GameSession.reports("loadingComplete").size());
        // a rule with a target (an ip address) is not followed, and the caller hears the failure
        DomainCache.getInstance().saveDomains(app, new JSONObject("{\"main\":[\"{\\\"pattern\\\":\\\"http://127.0.0.1\\\","
                + "\\\"target\\\":\\\"127.0.0.1\\\"}\"]}"), new JSONObject("{\"main\":\"http://localhost\"}"));
        assertEquals("-2 request ERR,ErrMsg:default", report().get(0));

        // a request signed with another secret is refused
        server.setFailHost(null);
        setField(SdkConf.getInstance(), "apiSecret", "another-secret");
        JSONObject refused = new JSONObject(report().get(0));
        assertEquals("0 invalid sign", refused.getInt("code") + " " + refused.getString("msg"));

        // no server answers at all: the caller hears that failure as well
        setField(SdkConf.getInstance(), "baseUrl", "http://127.0.0.1:1");
        assertTrue(report().get(0).startsWith("-2 request ERR,ErrMsg:Failed to connect"));
    }

    @Test
    public void sdkLoggingTurnsOffAndOn() {
        Logger.disableLogging();
        Logger.error("while off");
        Logger.enableLogging();
        Logger.info("while on");
        assertEquals(List.of("while on"), ShadowLog.getLogs().stream().map(l -> l.msg)
                .filter(m -> m.startsWith("while ")).collect(Collectors.toList()));
    }

    private static void setField(Object o, String name, Object value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
