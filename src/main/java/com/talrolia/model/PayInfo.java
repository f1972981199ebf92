/*
 * Holds what the game supplies for a purchase before any order exists. OrderCreator reads it
 * twice: first to build the signed prePay request, then again after a code-1 reply to fill the
 * OrderInfo it returns. No field is validated, so null strings and a zero amount pass through
 * unchanged.
 */
package com.talrolia.model;

import java.io.Serializable;

/**
 * 支付信息参数
 */
public class PayInfo implements Serializable {
    /**
     * Sent as cpOrderSn and copied to OrderInfo; the server's own order number is kept separately
     * there as queryId.
     */
    private String cpOrderSn;//CP方订单号
    /**
     * Sent as a JSON number in the prePay request and copied to OrderInfo; nothing checks that it
     * is positive.
     */
    private int amount;//支付金额
    private String propName;//购买道具
    /**
     * Sent as propId in the request but not copied into OrderInfo, which has no such field.
     */
    private String propId;//道具ID
    private String serverId;//服务器ID
    private String serverName;//服务器名称
    private String roleId;//角色ID
    private String roleName;//角色名称
    /**
     * Not included in the prePay request; it only reaches OrderInfo.
     */
    private String roleLevel;//当前角色等级
    private String zoneId;//游戏区ID
    private String zoneName;//游戏区名称
    /**
     * Sent as attach in the request and echoed back in OrderInfo.
     */
    private String attach;//透传字端

    public int getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getCpOrderSn() {
        return cpOrderSn;
    }

    public String getPropId() {
        return propId;
    }

    public String getPropName() {
        return propName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCpOrderSn(String cpOrderSn) {
        this.cpOrderSn = cpOrderSn;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public String toString() {
        return "LWSdkPayInfo{" +
                "cpOrderSn='" + cpOrderSn + '\'' +
                ", amount=" + amount +
                ", propName='" + propName + '\'' +
                ", propId='" + propId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", attach='" + attach + '\'' +
                '}';
    }
}
