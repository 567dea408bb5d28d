/*
 * Record of a game role in which every field is a string. UpdateRoleModel copies each field
 * unchanged into the role/update request.
 */
package com.weldatra.paysdk.entity;

public class RoleInfo {
    /**
     * All fields start as null and are sent unchanged, so each must be set before UpdateRoleModel
     * uploads the role.
     */
    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;
    /**
     * The level is kept as text and sent as "role_level"; for example, level 35 is set as "35".
     */
    private String gameUserLevel;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameUserLevel() {
        return gameUserLevel;
    }

    public void setGameUserLevel(String gameUserLevel) {
        this.gameUserLevel = gameUserLevel;
    }
}
