package com.talrolia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.cyvano.sdk.webview.SDKView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TalroliaRealNameTest extends GameFlowBase {

    @Override
    protected void configure() {
        setMetaData("lw_pt_channel", "talrolia");
    }

    @Test
    public void unknownStatusOpensNameAuthPageWhoseResultIsStored() throws Exception {
        loginTalrolia(0);
        SdkFacade.getInstance().login(game);
        SDKView page = Robolectric.buildActivity(SDKView.class, nextStarted(game)).setup().get();
        bridge(page, "onRealNameResponse", 0, "closed");
        assertTrue(page.isFinishing());
        assertEquals("code:-1,msg:closed", last("onRoleResult -1"));

        SdkFacade.getInstance().login(game);
        Intent intent = nextStarted(game);
        assertEquals(SDKView.class.getName(), intent.getComponent().getClassName());
        assertEquals("real_name_auth", intent.getStringExtra("action"));
        JSONObject extra = new JSONObject(intent.getStringExtra("extra_data"));
        assertEquals("p1", extra.getString("uid"));
        assertEquals("t1", extra.getString("token"));
        page = Robolectric.buildActivity(SDKView.class, intent).setup().get();
        assertEquals(server.baseUrl() + "/v1/AppSdk/nameAuth?game=jhwg", lastUrl(page));
        bridge(page, "onRealNameResponse", 1, "{\"authStat\":1}");
        assertEquals("{\"authStat\":1}", last("onRoleResult 1"));

        // the stored status answers the next check at once
        SdkFacade.getInstance().login(game);
        assertNull(nextStarted(game));
        assertEquals(2, count("onRoleResult 1 {\"authStat\":1}"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void underAgeStatusFromLoginIsAnsweredAtOnceWithDialog() throws Exception {
        loginTalrolia(2);
        SdkFacade.getInstance().login(game);
        assertNull(nextStarted(game));
        assertEquals("{\"authStat\":2}", last("onRoleResult 1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("未成年用户，暂不可游戏", shadowOf(dialog).getMessage().toString());
    }
}
