package com.talrolia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvano.sdk.webview.SDKView;
import com.google.gson.JsonObject;
import com.talrolia.model.LoginResult;
import com.talrolia.network.EventReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TalroliaPayTest extends GameFlowBase {

    @Override
    protected void configure() {
        setMetaData("lw_pt_channel", "talrolia");
    }

    private SDKView openPayPage(String cpOrderSn, int amount) {
        com.talrolia.model.PayInfo pay = payInfo(cpOrderSn, amount);
        pay.setPropName("7\" gems \\ box");
        SdkFacade.getInstance().pay(game, pay);
        Intent[] page = new Intent[1];
        waitFor("pay page", () -> (page[0] = nextStarted(game)) != null);
        assertEquals(SDKView.class.getName(), page[0].getComponent().getClassName());
        return Robolectric.buildActivity(SDKView.class, page[0]).setup().get();
    }

    @Test
    public void paidOrderReachesGameWithItsOwnOrderNumber() throws Exception {
        loginTalrolia(1);
        enterRole();
        SDKView page = openPayPage("cp-1", 600);

        LoginResult login = (LoginResult) data.get(calls.indexOf(calls.stream()
                .filter(c -> c.startsWith("onLoginResult 1")).findFirst().get()));
        JsonObject order = server.received("/v1/Order/prePay").get(0);
        assertEquals(login.getUid(), order.get("uid").getAsString());
        assertEquals(login.getSdkToken(), order.get("token").getAsString());
        assertEquals(server.baseUrl() + "/v1/AppSdk/payTable?game=jhwg", lastUrl(page));

        JSONObject table = new JSONObject((String) bridge(page, "doShowPayTable"));
        assertTrue(table.getString("cpOrderSn").startsWith("SO"));
        assertEquals(600, table.getInt("amount"));
        assertEquals("p1", table.getString("uid"));
        assertEquals("r9", table.getString("roleId"));
        assertEquals("7\" gems \\ box", table.getString("propName"));
        String orderSn = table.getString("cpOrderSn");

        bridge(page, "doShowPayTableIn");
        waitFor("pay table shown", () -> lastUrl(page).startsWith("javascript:showPayChannelTable("));
        assertTrue(lastUrl(page).contains("payToken"));
        assertEquals("p1", server.received("/v1/AppPay/getPrePayToken").get(0).get("uid").getAsString());

        bridge(page, "onPayResponse", 1, "{\"order\":{\"cpOrderSn\":\"" + orderSn + "\",\"amount\":600}}");
        assertTrue(page.isFinishing());
        JSONObject result = new JSONObject(last("onPayOrderResult 1"));
        assertEquals("cp-1", result.getJSONObject("order").getString("cpOrderSn"));
        assertEquals(600, result.getJSONObject("order").getInt("amount"));
    }

    @Test
    public void refusedOrderAndFailedPageReachGameAsFailure() throws Exception {
        loginTalrolia(1);
        enterRole();
        String token = EventReporter.sdkToken;
        EventReporter.sdkToken = "expired";
        SdkFacade.getInstance().pay(game, payInfo("cp-2", 100));
        waitFor("refusal", () -> count("onPayOrderResult -1") == 1);
        assertTrue(last("onPayOrderResult -1").contains("invalid session"));
        assertEquals(null, nextStarted(game));

        EventReporter.sdkToken = token;
        SDKView page = openPayPage("cp-3", 100);
        bridge(page, "onPayResponse", 0, "cancelled");
        assertTrue(page.isFinishing());
        assertEquals("resultCode:-1resultMsg:cancelled", last("onPayOrderResult -1"));
        assertEquals(0, count("onPayOrderResult 1"));
    }

    @Test
    public void serverRepliesLackingFieldsReachGameAsFailure() throws Exception {
        loginTalrolia(1);
        enterRole();
        setMetaData("server_url", replyServer("{\"code\":1,\"msg\":\"ok\",\"d\":{\"uid\":\"u1\"}}"));
        SdkFacade.getInstance().pay(game, payInfo("cp-4", 100));
        waitFor("order failure", () -> count("onPayOrderResult -1") == 1);
        assertEquals(null, nextStarted(game));

        SdkFacade.getInstance().login(game, "talrolia");
        bridge(Robolectric.buildActivity(SDKView.class, nextStarted(game)).setup().get(), "onLoginResponse", 1,
                GameSession.USER);
        waitFor("login failure", () -> count("onLoginResult -1") == 1);
    }
}
