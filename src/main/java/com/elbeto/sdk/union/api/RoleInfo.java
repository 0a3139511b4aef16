/*
 * Role data the game passes to USDK.reportRoleInfo and USDK.exit. reportRoleInfo first gives it to
 * the plugin's onReportRoleInfo, then sends its fields to the role report request unchanged, so
 * unset fields go as null.
 */
package com.elbeto.sdk.union.api;

/**
 * 游戏上报的角色信息
 */
public class RoleInfo {
    /** 上报类型（如创建角色、进入游戏、升级） */
    private int type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Left null by the example game, which sets every other field.
     */
    private String rolePower;

    /**
     * Sent to the role report request as given; no range is checked here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
}
