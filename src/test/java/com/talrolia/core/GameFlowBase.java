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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.robolectric.Robolectric;

/**
 * Starts the game screen as the app does and records what the game's SdkCallback hears.
 */
public abstract class GameFlowBase extends AppTestBase {

    /** Each call the game hears, as "name code data"; objects as themselves in {@link #data}. */
    protected final List<String> calls = new ArrayList<>();
    protected final List<Object> data = new ArrayList<>();
    protected H5GameActivity game;

    protected final SdkCallback recorder = new SdkCallback() {
        private void add(String name, int code, Object o) {
            calls.add(name + " " + code + " " + o);
            data.add(o);
        }

        public void onInitResult(int c, String m) { add("onInitResult", c, m); }
        public void onLoginResult(int c, Object d) { add("onLoginResult", c, d); }
        public void onRoleResult(int c, Object d) { add("onRoleResult", c, d); }
        public void onLogoutResult(int c, String m) { add("onLogoutResult", c, m); }
        public void onEnterGameResult(int c, String m) { add("onEnterGameResult", c, m); }
        public void onUserCenterResult(int c, String m) { add("onUserCenterResult", c, m); }
        public void onAccountResult(int c, Object m) { add("onAccountResult", c, m); }
        public void onPayResult(int c, Object d) { add("onPayResult", c, d); }
        public void onExitResult(int c, Object m) { add("onExitResult", c, m); }
        public void onPayOrderResult(int c, String m) { add("onPayOrderResult", c, m); }
        public void onBindResult(int c, String m) { add("onBindResult", c, m); }
    };

    /** The game screen after consent; it has started the channel's login page, and the game's callback is the recorder. */
    protected Intent startGame() {
        agree();
        game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        SdkFacade.sdkBase.callback = recorder;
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
        call(bridge(page), "onLoginResponse", 1, "{\"uid\":\"p1\",\"token\":\"t1\",\"game\":\"jhwg\",\"real_name_stat\":"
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
        return (int) calls.stream().filter(c -> c.startsWith(prefix)).count();
    }

    protected String last(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(prefix)) {
                return calls.get(i).substring(prefix.length()).trim();
            }
        }
        return null;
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

    protected static Object bridge(Activity a) {
        return shadowOf(webView(a)).getJavascriptInterface("LWAndroidSDK");
    }

    /** Calls a bridge method by name, as the page's script does. */
    protected static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    protected static String lastUrl(Activity a) {
        return shadowOf(webView(a)).getLastLoadedUrl();
    }
}
