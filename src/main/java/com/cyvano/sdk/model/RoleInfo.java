/*
 * Holds a game role's fields and keeps the most recently parsed role as a static current value.
 * fromJson is the only place that sets current, so getCurrent throws until some JSON has been
 * parsed. Each later parse replaces it.
 */
package com.cyvano.sdk.model;

import org.json.JSONObject;

public class RoleInfo {
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    private int action;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String zoneId;
    private String zoneName;
    private String power;
    private int remainQuantity;

    /**
     * Shared across the process; fromJson writes it and getCurrent reads it.
     */
    private static RoleInfo current;

    public int getAction() {
        return action;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getPower() {
        return power;
    }

    public int getRemainQuantity() {
        return remainQuantity;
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

    public void setAction(int action) {
        this.action = action;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }


    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }


    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }


    public void setPower(String power) {
        this.power = power;
    }


    public void setRemainQuantity(int remainQuantity) {
        this.remainQuantity = remainQuantity;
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
        // Values are concatenated inside single quotes without escaping, so the text is not strict
        // JSON, and a null field prints as null. action, zoneId and zoneName are left out.
        return "{'roleId':'" + roleId + "'" +
                ", 'roleName':'" + roleName + "'" +
                ",'roleLevel':" + roleLevel +
                ",'serverId':'" + serverId + "'" +
                ", 'serverName':'" + serverName + "'" +
                ", 'power':'" + power + "'" +
                ", 'remainQuantity':" + remainQuantity +
                "}";
    }


    public static RoleInfo getCurrent() {
        if (current == null) {
            throw new RuntimeException("SdkRoleInfo must be build before call getInstance().");
        }
        return current;
    }

    /**
     * Missing keys become empty strings or 0 rather than failing; no field is required here. The
     * role name is read from the userName key, not roleName.
     */
    public static RoleInfo fromJson(JSONObject data) {
        RoleInfo ret = new RoleInfo();
        ret.setAction(data.optInt("action"));
        ret.setRoleId(data.optString("roleId"));
        ret.setRoleLevel(data.optInt("roleLevel", 0));
        ret.setRoleName(data.optString("userName"));
        ret.setServerId(data.optString("serverId"));
        ret.setServerName(data.optString("serverName"));
        ret.setZoneId(data.optString("zoneId"));
        ret.setZoneName(data.optString("zoneName"));
        ret.setPower(data.optString("power"));
        ret.setRemainQuantity(data.optInt("remainQuantity", 0));

        // Every call replaces the current role, even with one whose fields are mostly empty.
        RoleInfo.current = ret;
        return ret;

    }
}
