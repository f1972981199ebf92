package com.talrolia.jihewangguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvano.sdk.R;
import com.cyvano.sdk.channel.taptap.TapTapActivity;
import com.cyvano.sdk.model.SdkConf;
import com.google.gson.JsonObject;
import com.talrolia.core.GameSession;
import com.talrolia.core.SdkFacade;
import com.talrolia.model.LoginResult;
import com.talrolia.testsupport.AppTestBase;
import com.taptap.sdk.TapLoginHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The TapTap channel (the shipped manifest's): login page, TapTap sign-in, UserReg, login check. */
public class TapTapLoginTest extends AppTestBase {

    private GameSession session;

    /** Starts the game and presses the TapTap login page's button; gives the page. */
    private TapTapActivity signInOnLoginPage() {
        agree();
        H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        session = new GameSession();
        SdkFacade.sdkBase.callback = session;
        Intent page = nextStarted(game);
        assertEquals(TapTapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("login", page.getStringExtra("action"));
        TapTapActivity tap = Robolectric.buildActivity(TapTapActivity.class, page).setup().get();
        tap.findViewById(R.id.taptap_login).performClick();
        return tap;
    }

    @Test
    public void tapSignInRegistersUserAndLogsIn() {
        signInOnLoginPage();
        LoginResult result = (LoginResult) session.await("onLoginResult 1");

        JsonObject reg = server.received("/v1/TapTap/UserReg").get(0);
        String openid = TapLoginHelper.getCurrentProfile().getOpenid();
        assertEquals(openid, reg.get("openid").getAsString());
        assertEquals(TapLoginHelper.getCurrentAccessToken().toJsonString(), reg.get("cpToken").getAsString());
        assertTrue(server.received("/v1/GameUser/Auth").get(0).get("user_info").getAsString()
                .contains("\"cp_uid\":\"tap_" + openid + "\""));
        assertEquals("u_tap_" + openid, result.getUid());
        assertEquals("taptap", result.getChannel());
        GameSession.awaitReports("Login", 2);
    }

    @Test
    public void refusedUserRegOpensErrorPage() throws Exception {
        Field secret = SdkConf.class.getDeclaredField("apiSecret");
        secret.setAccessible(true);
        secret.set(SdkConf.getInstance(), "not-the-server-secret");
        TapTapActivity tap = signInOnLoginPage();
        waitFor("error page", () -> shadowOf(tap).peekNextStartedActivity() != null);

        Intent err = nextStarted(tap);
        assertEquals("err_view", err.getStringExtra("action"));
        TapTapActivity errPage = Robolectric.buildActivity(TapTapActivity.class, err).setup().get();
        WebView web = errPage.findViewById(R.id.webView);
        assertEquals(server.baseUrl() + "/v1/TapTapH5/errIndex?game=jhwg", shadowOf(web).getLastLoadedUrl());
        // a link to the server's own page loads in place; one to another site goes out to the browser
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/v1/AppSdk/login?game=jhwg"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/help"));
        assertEquals("https://www.example.com/help", nextStarted(errPage).getDataString());
        assertEquals(0, requestCount("/v1/GameUser/Auth"));
        assertTrue(session.calls.stream().noneMatch(c -> c.startsWith("onLoginResult")));
    }
}
