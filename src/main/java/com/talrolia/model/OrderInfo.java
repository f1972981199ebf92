/*
 * Describes an order the server accepted, returned to the game through OrderCallback.onSuccess.
 * OrderCreator builds it after a code-1 prePay reply. It copies the purchase fields from the same
 * PayInfo that went into the request and adds the server's order number as queryId. There is no
 * propId field, so that PayInfo value is not carried over.
 */
package com.talrolia.model;

import java.io.Serializable;

/**
 * 订单信息返回
 */
public class OrderInfo implements Serializable {
    private String cpOrderSn;//CP方订单号
    /**
     * Copied unchanged from PayInfo.amount; nothing on the way converts or checks it.
     */
    private int amount;//支付金额
    private String propName;//购买道具
    private String serverId;//服务器ID
    private String serverName;//服务器名称
    private String roleId;//角色ID
    private String roleName;//角色名称
    /**
     * Copied from PayInfo even though roleLevel is not part of the prePay request.
     */
    private String roleLevel;//当前角色等级
    private String zoneId;//游戏区ID
    private String zoneName;//游戏区名称
    /**
     * Echoed back from PayInfo.attach, which was also sent in the request.
     */
    private String attach;//透传字端
    /**
     * Filled from the orderSn field of the server's d object; it is the only value here that comes
     * from the response.
     */
    private String queryId;//官方订单号

    public int getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getCpOrderSn() {
        return cpOrderSn;
    }

    public String getPropName() {
        return propName;
    }

    public String getQueryId() {
        return queryId;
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

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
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
        // Keys use the camelCase field names, unlike the snake_case keys of LoginInfo and
        // LoginResult.
        return "OrderInfo{" +
                "cpOrderSn='" + cpOrderSn + '\'' +
                ", amount=" + amount +
                ", propName='" + propName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", attach='" + attach + '\'' +
                ", queryId='" + queryId + '\'' +
                '}';
    }
}
