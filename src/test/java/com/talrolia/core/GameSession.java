package com.talrolia.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvano.sdk.webview.SDKView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrolia.testsupport.AppTestBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import standin.server.GameServer;

/**
 * Test helpers for the game's side of the SDK: a callback that keeps each call as
 * "name code data", a login through the talrolia page's bridge, and the server's reports.
 */
public class GameSession implements SdkCallback {
    public static final String USER = "{\"uid\":\"lw_1001\",\"token\":\"tk_1001\",\"game\":\"jhwg\","
            + "\"user_account\":\"acc_1001\",\"real_name_stat\":1,\"channel\":\"talrolia\",\"source_id\":\"2\"}";

    public final List<String> calls = new ArrayList<>();
    public final List<Object> data = new ArrayList<>();

    private synchronized void add(String name, int code, Object d) {
        calls.add(name + " " + code + " " + d);
        data.add(d);
    }

    private int first(String prefix) {
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /** The data of the first call whose text starts with the prefix, or null. */
    public synchronized Object find(String prefix) {
        int i = first(prefix);
        return i < 0 ? null : data.get(i);
    }

    /** Removes the first call whose text starts with the prefix; false if there is none. */
    public synchronized boolean remove(String prefix) {
        int i = first(prefix);
        if (i < 0) {
            return false;
        }
        calls.remove(i);
        data.remove(i);
        return true;
    }

    public synchronized void clear() {
        calls.clear();
        data.clear();
    }

    public synchronized int count(String prefix) {
        return (int) calls.stream().filter(c -> c.startsWith(prefix)).count();
    }

    /** The text after the prefix of the last call that starts with it, or null. */
    public synchronized String last(String prefix) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(prefix)) {
                return calls.get(i).substring(prefix.length()).trim();
            }
        }
        return null;
    }

    public Object await(String prefix) {
        AppTestBase.waitFor(prefix, () -> find(prefix) != null);
        return find(prefix);
    }

    /** Starts the SDK on the activity as H5GameActivity does, with this as the game's callback. */
    public static GameSession start(Activity activity) {
        GameSession game = new GameSession();
        SdkFacade.getInstance().init(activity, null, game);
        return game;
    }

    /** Logs in on the talrolia channel: the login page hands USER back through its bridge. */
    public void login(Activity activity) throws Exception {
        SdkFacade.getInstance().login(activity, "talrolia");
        Intent page = shadowOf(activity).getNextStartedActivity();
        SDKView view = Robolectric.buildActivity(SDKView.class, page).setup().get();
        bridge(view.findViewById(com.cyvano.sdk.R.id.webView), "onLoginResponse", 1, USER);
        await("onLoginResult 1");
    }

    /** Calls a method of the page's LWAndroidSDK bridge, by name and argument count, as the page's script would. */
    public static Object bridge(WebView webView, String name, Object... args) throws Exception {
        Object js = shadowOf(webView).getJavascriptInterface("LWAndroidSDK");
        for (Method m : js.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(js, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The LogHandle reports of one event type that the server took (signed right), data parsed. */
    public static List<JsonObject> reports(String eventType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : AppTestBase.server.received("/v1/LogHandle/Common")) {
            if (o.has("eventType") && eventType.equals(o.get("eventType").getAsString())
                    && GameServer.sign(o, AppTestBase.SECRET).equals(o.get("sign").getAsString())) {
                o.add("data", JsonParser.parseString(o.get("data").getAsString()));
                out.add(o);
            }
        }
        return out;
    }

    public static void awaitReports(String eventType, int count) {
        AppTestBase.waitFor(count + " " + eventType + " reports", () -> reports(eventType).size() >= count);
    }

    @Override
    public void onInitResult(int resultCode, String msg) {
        add("onInitResult", resultCode, msg);
    }

    @Override
    public void onLoginResult(int type, Object d) {
        add("onLoginResult", type, d);
    }

    @Override
    public void onRoleResult(int type, Object d) {
        add("onRoleResult", type, d);
    }

    @Override
    public void onLogoutResult(int type, String msg) {
        add("onLogoutResult", type, msg);
    }

    @Override
    public void onEnterGameResult(int code, String msg) {
        add("onEnterGameResult", code, msg);
    }

    @Override
    public void onUserCenterResult(int code, String msg) {
        add("onUserCenterResult", code, msg);
    }

    @Override
    public void onAccountResult(int code, Object msg) {
        add("onAccountResult", code, msg);
    }

    @Override
    public void onPayResult(int code, Object d) {
        add("onPayResult", code, d);
    }

    @Override
    public void onExitResult(int type, Object msg) {
        add("onExitResult", type, msg);
    }

    @Override
    public void onPayOrderResult(int code, String msg) {
        add("onPayOrderResult", code, msg);
    }

    @Override
    public void onBindResult(int code, String msg) {
        add("onBindResult", code, msg);
    }
}
