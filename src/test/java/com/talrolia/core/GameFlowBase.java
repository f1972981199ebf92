package com.talrolia.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvano.sdk.R;
import com.cyvano.sdk.channel.taptap.TapTapActivity;
import com.cyvano.sdk.core.GameCenterSdk;
import com.cyvano.sdk.webview.SDKView;
import com.talrolia.jihewangguo.H5GameActivity;
import com.talrolia.model.RoleInfo;
import com.talrolia.testsupport.AppTestBase;

import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.robolectric.Robolectric;

/**
 * Starts the game screen as the app does and records what the game's SdkCallback hears.
 */
public abstract class GameFlowBase extends AppTestBase {

    /** Records each call the game hears, as "name code data" in {@link #calls}; objects as themselves in {@link #data}. */
    protected final GameSession session = new GameSession();
    protected final List<String> calls = session.calls;
    protected final List<Object> data = session.data;
    protected H5GameActivity game;

    /** The game screen after consent; it has started the channel's login page, and the game's callback is the session. */
    protected Intent startGame() {
        agree();
        game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        SdkFacade.sdkBase.callback = session;
        return nextStarted(game);
    }

    /** A login starts the online timer's thread; it must not tick into later tests. */
    @After
    public void stopOnlineTimer() {
        Timer timer = (Timer) getField(GameCenterSdk.getInstance(), "onlineTimer");
        if (timer != null) {
            timer.cancel();
        }
    }

    /** Logs in on the talrolia channel's SDKView login page with the given real-name status. */
    protected void loginTalrolia(int realNameStat) throws Exception {
        SDKView page = Robolectric.buildActivity(SDKView.class, startGame()).setup().get();
        bridge(page, "onLoginResponse", 1, "{\"uid\":\"p1\",\"token\":\"t1\",\"game\":\"jhwg\",\"real_name_stat\":"
                + realNameStat + ",\"user_account\":\"acc\",\"channel\":\"talrolia\",\"source_id\":\"1\"}");
        waitFor("login result", () -> count("onLoginResult 1") == 1);
    }

    /** Logs in on the TapTap channel: the TapTapActivity login page's button, then the server's UserReg. */
    protected void loginTapTap(int realNameStat) {
        server.setRealNameStat(realNameStat);
        TapTapActivity page = Robolectric.buildActivity(TapTapActivity.class, startGame()).setup().get();
        page.findViewById(R.id.taptap_login).performClick();
        waitFor("login result", () -> count("onLoginResult 1") == 1);
    }

    /** Enters a role so the SDK knows it (pay tables and checks need it). */
    protected void enterRole() {
        RoleInfo role = new RoleInfo();
        role.setSubmitType(RoleInfo.TYPE_ENTER_GAME);
        role.setRoleId("r9");
        role.setRoleName("hero");
        role.setServerId("s1");
        role.setServerName("one");
        role.setRoleLevel("3");
        SdkFacade.getInstance().submitRoleInfo(game, role);
    }

    protected com.talrolia.model.PayInfo payInfo(String cpOrderSn, int amount) {
        com.talrolia.model.PayInfo p = new com.talrolia.model.PayInfo();
        p.setCpOrderSn(cpOrderSn);
        p.setAmount(amount);
        p.setPropName("gems");
        p.setPropId("g1");
        p.setServerId("s1");
        p.setServerName("one");
        p.setRoleId("r9");
        p.setRoleName("hero");
        p.setZoneId("z1");
        p.setZoneName("zone");
        p.setAttach("a1");
        return p;
    }

    protected int count(String prefix) {
        return session.count(prefix);
    }

    protected String last(String prefix) {
        return session.last(prefix);
    }

    protected static WebView webView(Activity a) {
        return find(a.getWindow().getDecorView());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Calls a method of the page's bridge, as the page's script does. */
    protected static Object bridge(Activity page, String name, Object... args) throws Exception {
        return GameSession.bridge(webView(page), name, args);
    }

    protected static String lastUrl(Activity a) {
        return shadowOf(webView(a)).getLastLoadedUrl();
    }
}
