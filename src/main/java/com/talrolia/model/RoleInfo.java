/*
 * Describes the player's role and server for event reporting. The four TYPE_ constants are the
 * event kinds that EventReporter.reportEvent accepts, and each maps to a server eventType name.
 * For every kind except TYPE_LOGIN, the report includes the server, zone, role, gender, level, VIP
 * level and open-time fields taken from this object. Every field is a String with no validation.
 */
package com.talrolia.model;

import java.io.Serializable;

public class RoleInfo implements Serializable {
    /**
     * Maps to eventType Login; for this type EventReporter reads no role fields, so the RoleInfo
     * may be null, as LoginVerifier passes it.
     */
    public static final String TYPE_LOGIN = "Type_Login";
    /**
     * This one and the next two map to RoleLogin, CreateRole and RoleUpgrade, and each needs a
     * non-null RoleInfo because its getters are called.
     */
    public static final String TYPE_ENTER_GAME = "Type_EnterGame";
    public static final String TYPE_CREATE_ROLE = "Type_CreateRole";
    public static final String TYPE_ROLE_UPGRADE = "Type_RoleUpgrade";

    private String serverId;//服务器ID
    private String serverName;//服务器名称
    private String zoneId;//游戏区ID
    private String zoneName;//游戏区名称
    private String isNew;//是否为新用户
    private String roleId;//角色ID
    private String roleName;//角色名称
    /**
     * Levels and ids are Strings, so EventReporter puts them in the report as JSON strings rather
     * than numbers.
     */
    private String roleLevel;//角色等级
    private String vipLevel;//VIP等级
    private String gender; //角色性别
    private String power; //战力等级
    /**
     * Sent as serverOpenTime unchanged; no format is imposed here.
     */
    private String serverOpenTime;//服务器开服时间
    private String submitType;

    public String getGender() {
        return gender;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getPower() {
        return power;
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

    public String getServerOpenTime() {
        return serverOpenTime;
    }

    public String getSubmitType() {
        return submitType;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setPower(String power) {
        this.power = power;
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

    public void setServerOpenTime(String serverOpenTime) {
        this.serverOpenTime = serverOpenTime;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    @Override
    public String toString() {
        return "RoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", isNew='" + isNew + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", gender='" + gender + '\'' +
                ", power='" + power + '\'' +
                ", serverOpenTime='" + serverOpenTime + '\'' +
                ", submitType='" + submitType + '\'' +
                '}';
    }
}
