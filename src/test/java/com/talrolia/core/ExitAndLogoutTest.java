package com.talrolia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.cyvano.sdk.core.GameCenterSdk;
import com.taptap.sdk.TapLoginHelper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitAndLogoutTest extends GameFlowBase {

    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("removal")
    public void exitDialogConfirmReportsLogoutAndExitsCancelStays() {
        startGame();
        session.clear();
        List<Integer> exits = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit kept from the test JVM");
            }
        });
        try {
            SdkFacade.getInstance().showRealNameAuth(game);
            press(DialogInterface.BUTTON_NEGATIVE);
            assertEquals("[]", calls.toString());
            assertEquals("[]", exits.toString());
            assertFalse(game.isFinishing());

            SdkFacade.getInstance().showRealNameAuth(game);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("[onLogoutResult 1 成功]", calls.toString());
            assertEquals("[0]", exits.toString());
            assertTrue(game.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void logoutStopsTimerLogsOutOfTapTapAndRemovesFloatBall() {
        loginTapTap(1);
        GameCenterSdk core = GameCenterSdk.getInstance();
        assertNotNull(getField(core, "onlineTimer"));
        View ball = (View) getField(SdkFacade.getInstance().overlayView, "floatView");
        assertTrue(ball.isShown());
        assertNotNull(TapLoginHelper.getCurrentProfile());

        session.clear();
        SdkFacade.getInstance().onResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(getField(core, "onlineTimer"));
        assertNull(TapLoginHelper.getCurrentProfile());
        assertFalse(ball.isShown());
        assertNull(getField(SdkFacade.getInstance().overlayView, "floatView"));
        assertTrue(count("onUserCenterResult 1") >= 1);
        assertEquals(calls.size(), count("onUserCenterResult 1 成功"));
    }
}
