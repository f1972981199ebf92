package com.talrolia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.TapLoginHelper;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TapTapRealNameTest extends GameFlowBase {

    private static void antiAddictionSends(int code) {
        ((AntiAddictionUICallback) getStaticField(AntiAddictionUIKit.class, "antiAddictionCallback"))
                .onCallback(code, new HashMap<>());
    }

    private static void press(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unknownStatusRunsAntiAddictionWhoseAgeRangeSetsAuthStat() throws Exception {
        loginTapTap(0);
        AntiAddictionUIKit.setAgeRange(16);
        SdkFacade.getInstance().login(game);
        assertEquals("{\"authStat\":2}", last("onRoleResult 1"));
        assertNull(nextStarted(game));

        AntiAddictionUIKit.setAgeRange(18);
        session.clear();
        SdkFacade.getInstance().login(game); // the stored status 2 answers at once
        assertEquals("[onRoleResult 1 {\"authStat\":2}]", calls.toString());

        // 9002 starts the check again, under the anti-addiction's current age range
        antiAddictionSends(9002);
        assertEquals("{\"authStat\":1}", last("onRoleResult 1"));
        assertNotNull(TapLoginHelper.getCurrentProfile());
    }

    @Test
    public void antiAddictionCodesLogOutOrShowTheirDialogs() throws Exception {
        loginTapTap(0);
        SdkFacade.getInstance().login(game);

        session.clear();
        antiAddictionSends(1100);
        assertEquals(0, count("onUserCenterResult"));
        press("用户年龄低于最低游戏年龄要求，即将退出游戏。", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("onUserCenterResult 1"));
        assertNull(TapLoginHelper.getCurrentProfile());

        for (int code : new int[] {1000, 1001}) {
            session.clear();
            antiAddictionSends(code);
            assertEquals(1, count("onUserCenterResult 1"));
        }

        session.clear();
        antiAddictionSends(1200);
        assertEquals(0, count("onUserCenterResult"));
        press("数据请求失败，请检查网络连接是否正常。", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count("onUserCenterResult 1"));

        session.clear();
        antiAddictionSends(1030);
        assertEquals("[onRoleResult 1 {\"authStat\":1}]", calls.toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // 9002 with no TapTap user signed in shows the login page
        antiAddictionSends(9002);
        assertEquals("login", nextStarted(game).getStringExtra("action"));
    }
}
