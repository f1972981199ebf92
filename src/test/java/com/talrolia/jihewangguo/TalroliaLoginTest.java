package com.talrolia.jihewangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cyvano.sdk.R;
import com.cyvano.sdk.webview.SDKView;
import com.google.gson.JsonObject;
import com.talrolia.core.GameSession;
import com.talrolia.core.SdkFacade;
import com.talrolia.model.LoginResult;
import com.talrolia.testsupport.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TalroliaLoginTest extends AppTestBase {

    @Override
    protected void configure() {
        setMetaData("lw_pt_channel", "talrolia");
        setMetaData("c1", "talrolia");
    }

    private WebView openLoginPage(H5GameActivity game) {
        Intent page = nextStarted(game);
        assertEquals(SDKView.class.getName(), page.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(SDKView.class, page).setup().get().findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "/v1/AppSdk/login?game=jhwg", shadowOf(web).getLastLoadedUrl());
        return web;
    }

    @Test
    public void gameStartLogsInThroughLoginPage() throws Exception {
        agree();
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        GameSession session = new GameSession();
        SdkFacade.sdkBase.callback = session;

        GameSession.bridge(openLoginPage(game), "onLoginResponse", 1, GameSession.USER);
        LoginResult result = (LoginResult) session.await("onLoginResult 1");

        JsonObject auth = server.received("/v1/GameUser/Auth").get(0);
        assertTrue(auth.get("user_info").getAsString().contains("\"cp_uid\":\"lw_1001\""));
        assertEquals("u_lw_1001", result.getUid());
        assertEquals(32, result.getSdkToken().length());
        assertEquals("talrolia", result.getCustom());
        GameSession.awaitReports("Login", 2);
        List<JsonObject> logins = GameSession.reports("Login");
        // LwSdk's report carries the session, EventReporter's the server's uid
        String uids = logins.get(0).getAsJsonObject("data").get("uid").getAsString() + ","
                + logins.get(1).getAsJsonObject("data").get("uid").getAsString();
        assertTrue(uids, uids.contains("lw_1001") && uids.contains("u_lw_1001"));
        shadowOf(game.getMainLooper()).idle();
        assertNotNull(getField(SdkFacade.getInstance().overlayView, "floatView"));
    }

    @Test
    public void pageResultOtherThanSuccessSendsNothing() throws Exception {
        agree();
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        GameSession session = new GameSession();
        SdkFacade.sdkBase.callback = session;

        GameSession.bridge(openLoginPage(game), "onLoginResponse", 0, "cancelled");
        // a second try that succeeds shows what the first one sent
        SdkFacade.getInstance().login(game, "talrolia");
        GameSession.bridge(openLoginPage(game), "onLoginResponse", 1, GameSession.USER);
        session.await("onLoginResult 1");
        GameSession.awaitReports("Login", 2);

        assertEquals(1, requestCount("/v1/GameUser/Auth"));
        assertEquals(2, GameSession.reports("Login").size());
        assertEquals(1, session.calls.stream().filter(c -> c.startsWith("onLoginResult")).count());
    }
}
