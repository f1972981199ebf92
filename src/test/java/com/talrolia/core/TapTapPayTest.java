package com.talrolia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvano.sdk.channel.taptap.TapTapActivity;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TapTapPayTest extends GameFlowBase {

    private TapTapActivity openPayPage(String cpOrderSn, int amount) {
        SdkFacade.getInstance().pay(game, payInfo(cpOrderSn, amount));
        Intent[] page = new Intent[1];
        waitFor("pay page", () -> (page[0] = nextStarted(game)) != null);
        assertEquals("pay", page[0].getStringExtra("action"));
        return Robolectric.buildActivity(TapTapActivity.class, page[0]).setup().get();
    }

    private String orderSn(TapTapActivity page) throws Exception {
        return new JSONObject((String) bridge(page, "doShowPayTable")).getString("cpOrderSn");
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void adultGoesStraightToPayPageAndOrderIsCheckedAfter() throws Exception {
        loginTapTap(1);
        enterRole();
        AntiAddictionUIKit.setAgeRange(16); // the pay limit would refuse: status 1 must skip it
        TapTapActivity page = openPayPage("cp-t1", 300);
        assertEquals(server.baseUrl() + "/v1/AppSdk/payTable?game=jhwg", lastUrl(page));

        String orderSn = orderSn(page);
        bridge(page, "ifCanPay", "{\"amount\":300}");
        assertEquals("javascript:showPayChannelTable(\"{\\\"amount\\\":300}\");",
                shadowOf(webView(page)).getLastEvaluatedJavascript());
        bridge(page, "doShowPayTableIn");
        waitFor("pay table shown", () -> lastUrl(page).startsWith("javascript:showPayChannelTable("));
        assertTrue(lastUrl(page).contains(orderSn));

        bridge(page, "onPayResponse", 1, "{\"order\":{\"cpOrderSn\":\"" + orderSn + "\"}}");
        assertTrue(page.isFinishing());
        assertEquals("cp-t1", new JSONObject(last("onPayOrderResult 1")).getJSONObject("order").getString("cpOrderSn"));
        waitFor("order status check", () -> requestCount("/v1/GzhPay/checkOrderStatus") == 1
                && logged("reportAmount | 接收请求, amount:300"));
        assertEquals(orderSn, server.received("/v1/GzhPay/checkOrderStatus").get(0).get("cpOrderSn").getAsString());
        assertTrue(!logged("上报成功"));
    }

    @Test
    public void minorIsCheckedByPayLimitAndPaidAmountIsReported() throws Exception {
        loginTapTap(2);
        enterRole();
        AntiAddictionUIKit.setAgeRange(16);
        SdkFacade.getInstance().pay(game, payInfo("cp-t2", 300));
        waitFor("refusal", () -> count("onPayOrderResult -1") == 1);
        String refusal = last("onPayOrderResult -1");
        assertEquals(-1, new JSONObject(refusal.substring(refusal.indexOf('{'))).getInt("code"));
        assertNull(nextStarted(game));
        AntiAddictionUIKit.setPayLimitError(new java.io.IOException("timeout"));
        SdkFacade.getInstance().pay(game, payInfo("cp-t4", 300));
        waitFor("pay limit failure", () -> count("onPayOrderResult -1") == 2);
        assertTrue(last("onPayOrderResult -1").contains("timeout"));
        assertNull(nextStarted(game));
        AntiAddictionUIKit.setPayLimitError(null);

        AntiAddictionUIKit.setAgeRange(18);
        TapTapActivity page = openPayPage("cp-t3", 300);
        AntiAddictionUIKit.setAgeRange(16);
        bridge(page, "ifCanPay", "{\"amount\":300}");
        assertNull(shadowOf(webView(page)).getLastEvaluatedJavascript());
        AntiAddictionUIKit.setAgeRange(18);
        bridge(page, "ifCanPay", "{\"amount\":300}");
        assertTrue(shadowOf(webView(page)).getLastEvaluatedJavascript().startsWith("javascript:showPayChannelTable("));

        bridge(page, "onPayResponse", 1, "{\"order\":{\"cpOrderSn\":\"" + orderSn(page) + "\"}}");
        assertEquals("cp-t3", new JSONObject(last("onPayOrderResult 1")).getJSONObject("order").getString("cpOrderSn"));
        waitFor("amount reported", () -> logged("reportAmount | 上报成功, amount:300"));
        bridge(page, "doCloseWebView");
        assertTrue(page.isFinishing());
    }
}
