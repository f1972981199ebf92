package com.talrolia.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;


import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cyvano.sdk.LwSdk;
import com.cyvano.sdk.ad.MetaDataUtils;
import com.cyvano.sdk.ad.PreferenceUtils;
import com.cyvano.sdk.ad.RewardVideoManager;
import com.cyvano.sdk.adsdk.AdManager;
import com.cyvano.sdk.channel.taptap.TapTapChannel;
import com.cyvano.sdk.core.GameCenterSdk;
import com.cyvano.sdk.model.DomainCache;
import com.cyvano.sdk.model.SdkConf;
import com.talrolia.TalroliaSdkAdapter;
import com.talrolia.common.PreferenceUtil;
import com.talrolia.common.XmlUtil;
import com.talrolia.core.SdkFacade;
import com.talrolia.network.EventReporter;
import com.talrolia.utils.ConfigProvider;
import com.talrolia.utils.DeviceInfo;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.TapLoginHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.GameServer;

/**
 * Runs the app in Robolectric against the game's server stand-in, on a free port of 127.0.0.1
 * that replaces the manifest's server address. Robolectric keeps static fields between tests, so
 * each test starts from the app's state on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String SECRET = "standin-secret";
    public static GameServer server;

    protected Application app;
    private final List<HttpServer> replyServers = new ArrayList<>();

    @Before
    public void startFresh() throws Exception {
        if (server == null) {
            server = new GameServer(0, SECRET);
            server.start();
        }
        server.clear();
        server.setFailHost(null);
        server.setRealNameStat(0);
        AntiAddictionUIKit.setAgeRange(18);
        AntiAddictionUIKit.setPayLimitError(null);
        TapLoginHelper.logout();
        app = RuntimeEnvironment.getApplication();
        resetStatics(LwSdk.class, GameCenterSdk.class, SdkConf.class, PreferenceUtils.class, PreferenceUtil.class,
                MetaDataUtils.class, XmlUtil.class, ConfigProvider.class, TalroliaSdkAdapter.class, SdkFacade.class,
                RewardVideoManager.class, AdManager.class, TapTapChannel.class, TTAdSdk.class);
        setStatic(SdkFacade.class, "sdkBase", TalroliaSdkAdapter.getInstance());
        DeviceInfo.channelReportsInit = false;
        DeviceInfo.floatBoxUrl = "";
        ((Map<?, ?>) getField(DomainCache.getInstance(), "domainRules")).clear();
        setMetaData("lw_base_url", server.baseUrl());
        setMetaData("server_url", server.baseUrl());
        configure();
        // EventReporter keeps the report address it reads on first use
        ConfigProvider.load(app);
        EventReporter.uid = "";
        EventReporter.sdkToken = "";
        EventReporter.roleId = "";
        LwSdk.init(app);
    }

    /**
     * Runs before the SDK is set up again; a test may change the manifest's meta-data here.
     */
    protected void configure() {
    }

    /**
     * Changes a manifest meta-data value as the SDK reads it.
     */
    protected void setMetaData(String key, String value) {
        MetaDataUtils.getStringMetaData(app, key);
        ((Bundle) getStaticField(MetaDataUtils.class, "metaDataBundle")).putString(key, value);
        XmlUtil.getStringValue(app, key);
        ((Bundle) getStaticField(XmlUtil.class, "metaData")).putString(key, value);
    }

    protected void agree() {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("isAgreed", true).commit();
    }

    /**
     * Idles the main looper until the condition holds, for up to ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * The address of a server on a free port that answers every request with the body, as a
     * faulty game server would; it stops after the test.
     */
    protected String replyServer(String body) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        s.start();
        replyServers.add(s);
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    @After
    public void stopReplyServers() {
        replyServers.forEach(s -> s.stop(0));
    }

    protected int requestCount(String path) {
        return server.received(path).size();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void resetStatics(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !f.isSynthetic() && !f.getName().startsWith("__")) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    Object zero = null;
                    if (t == boolean.class) {
                        zero = false;
                    } else if (t == int.class) {
                        zero = 0;
                    } else if (t == long.class) {
                        zero = 0L;
                    }
                    f.set(null, zero);
                }
            }
        }
    }

    public static Object getStaticField(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Object getField(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
