package com.talrolia.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.talrolia.core.GameSession.bridge;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvano.sdk.channel.taptap.TapTapActivity;
import com.talrolia.core.GameSession;
import com.talrolia.core.SdkFacade;
import com.talrolia.jihewangguo.H5GameActivity;
import com.talrolia.jihewangguo.R;
import com.talrolia.testsupport.AppTestBase;
import com.talrolia.utils.DeviceInfo;
import com.taptap.sdk.TapLoginHelper;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The float ball shown after login, the user centre it opens, its drag, removal and dock. */
public class FloatBallTest extends AppTestBase {

    private final GameSession session = new GameSession();
    private final List<String> calls = session.calls;
    private H5GameActivity game;
    private int width;
    private int height;
    private int ballSize;

    /** Starts the game, logs in through the TapTap page and waits for the ball. */
    private FloatView login() {
        agree();
        game = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        SdkFacade.sdkBase.callback = session;
        TapTapActivity tap = Robolectric.buildActivity(TapTapActivity.class, nextStarted(game)).setup().get();
        tap.findViewById(com.cyvano.sdk.R.id.taptap_login).performClick();
        waitFor("the float ball", () -> find(FloatView.class) != null && !DeviceInfo.floatBoxUrl.isEmpty());
        width = Resources.getSystem().getDisplayMetrics().widthPixels;
        height = Resources.getSystem().getDisplayMetrics().heightPixels;
        ballSize = game.getResources().getDimensionPixelSize(R.dimen.lwsdk_float_view_size);
        assertTrue(calls.toString(), session.remove("onLoginResult 1 "));
        return find(FloatView.class);
    }

    private <T extends View> T find(Class<T> type) {
        for (View v : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    private static WindowManager.LayoutParams params(View v) {
        return (WindowManager.LayoutParams) v.getLayoutParams();
    }

    /** The user centre page's WebView, which has loaded the float box URL. */
    private WebView userCentre(Activity page) {
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(DeviceInfo.floatBoxUrl, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** A tap whose finger moves a little, as a real one does. */
    private Activity tapBall(FloatView ball) {
        touch(ball, MotionEvent.ACTION_DOWN, params(ball).x + 5, params(ball).y + 5);
        touch(ball, MotionEvent.ACTION_MOVE, params(ball).x + 7, params(ball).y + 6);
        touch(ball, MotionEvent.ACTION_UP, params(ball).x + 7, params(ball).y + 6);
        Intent open = nextStarted(game);
        assertEquals(LWSdkPageView.class.getName(), open.getComponent().getClassName());
        assertEquals(LWSdkPageView.ACTION_USER_CENTER, open.getStringExtra(LWSdkPageView.ACTION_TYPE));
        return Robolectric.buildActivity(LWSdkPageView.class, open).setup().get();
    }

    @Test
    public void loginShowsBallWhoseTapOpensUserCentreAndItsBridge() throws Exception {
        FloatView ball = login();
        assertEquals(width - ballSize, params(ball).x);
        assertEquals(ballSize / 2 + height * 20 / 100, params(ball).y);
        assertEquals(server.baseUrl() + "/h5/userCenter?game=jhwg", DeviceInfo.floatBoxUrl);

        Activity page = tapBall(ball);
        WebView web = userCentre(page);
        JSONObject user = new JSONObject((String) bridge(web, "androidGameInit"));
        JSONObject sent = new JSONObject(server.received("/v1/GameUser/Auth").get(0).get("user_info").getAsString());
        assertEquals("jhwg", user.getString("game"));
        assertEquals(sent.getString("cp_uid"), user.getString("uid"));
        assertEquals(sent.getString("cp_token"), user.getString("token"));
        assertTrue(user.getString("name").startsWith("taptap_"));
        assertEquals(0, user.getInt("real_name_status"));
        assertTrue(user.has("roleId"));
        // pages of the user centre's origin load in place; others, and mixed content, do not
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/h5/gift"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/h5/userCenter"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        bridge(web, "doCloseWebView");
        assertTrue(page.isFinishing());
        assertTrue(calls.isEmpty());

        page = tapBall(ball);
        bridge(userCentre(page), "changeAccount");
        assertTrue(page.isFinishing());
        assertTrue(calls.toString(), session.count("onUserCenterResult 1 ") > 0);
        assertNull(find(FloatView.class));
        assertNull(TapLoginHelper.getCurrentAccessToken());
    }

    @Test
    public void ballDocksAndDimsAfterThreeSecondsAndDropOnRemoveZoneRemovesIt() {
        FloatView ball = login();
        View icon = ball.findViewById(R.id.float_imageView);
        assertEquals(1f, icon.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(width - ball.getWidth() / 2, params(ball).x);
        assertEquals(0.5f, icon.getAlpha(), 0f);

        // a drag shows the remove zone; a drop elsewhere docks the ball at the near edge
        touch(ball, MotionEvent.ACTION_DOWN, width - 10, height / 2);
        assertEquals(1f, icon.getAlpha(), 0f);
        touch(ball, MotionEvent.ACTION_MOVE, width / 4, height / 2);
        assertTrue(find(FloatRemoveView.class) != null);
        touch(ball, MotionEvent.ACTION_UP, width / 4, height / 2);
        assertNull(find(FloatRemoveView.class));
        assertEquals(0, params(ball).x);
        assertTrue(find(FloatView.class) != null);

        touch(ball, MotionEvent.ACTION_DOWN, 10, height / 2);
        touch(ball, MotionEvent.ACTION_MOVE, width / 2, height - 5);
        assertTrue(find(FloatRemoveView.class) != null);
        touch(ball, MotionEvent.ACTION_UP, width / 2, height - 5);
        assertNull(find(FloatRemoveView.class));
        assertNull(find(FloatView.class));
        assertFalse(calls.toString(), session.count("onUserCenterResult 1 ") > 0);

        // a remove zone hidden while shown (the ball removed mid-drag) hides, and can still be removed
        FloatRemoveView zone = new FloatRemoveView(game);
        zone.show();
        zone.hide();
        assertFalse(zone.isShown());
        zone.remove();
        assertNull(find(FloatRemoveView.class));
    }
}
