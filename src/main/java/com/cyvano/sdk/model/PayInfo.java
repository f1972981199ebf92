/*
 * Holds one payment order and renders it as the JSON text sent with a purchase. fromJson is the
 * checked way to build one; the setters accept any values.
 */
package com.cyvano.sdk.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayInfo {
    private int amount;
    private String attach;
    private String orderNo;
    private String propName;
    private String notifyUrl;
    /**
     * Fixed value written into every toString output.
     */
    private final String platform = "android";

    public int getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }


    @Override
    public String toString() {
        // Text values are quoted and escaped as JSON strings; unset ones show as empty strings.
        return "{\"cpOrderSn\":" + JSONObject.quote(orderNo) +
                ",\"amount\":" + amount +
                ",\"attach\":" + JSONObject.quote(attach) +
                ",\"propName\":" + JSONObject.quote(propName) +
                ",\"notifyUrl\":" + JSONObject.quote(notifyUrl) +
                ",\"platform\":\"" + platform + "\"" +
                '}';
    }

    /**
     * Requires orderNo, propName and notifyUrl to be non-empty and amount to be non-zero,
     * otherwise throws; a negative amount passes. attach is optional and becomes an empty string
     * when missing. For example, {"orderNo":"A1","propName":"gem","notifyUrl":"u","amount":600}
     * builds an order of 600, and toString writes the orderNo value under cpOrderSn.
     */
    public static PayInfo fromJson(JSONObject js) {
        PayInfo ret = new PayInfo();
        String orderNo = js.optString("orderNo");
        String propName = js.optString("propName");
        String notifyUrl = js.optString("notifyUrl");
        int amount = js.optInt("amount");
        boolean ok = !(TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(propName) || TextUtils.isEmpty(notifyUrl) || amount == 0);

        if (ok) {
            ret.setOrderNo(orderNo);
            ret.setPropName(propName);
            ret.setNotifyUrl(notifyUrl);
            ret.setAmount(amount);
            String attach = js.optString("attach");
            ret.setAttach(attach);
        } else {
            throw new RuntimeException("invalid params when build PayInfo.require orderNo,propName,notifyUrl,amount");
        }
        return ret;
    }
}
