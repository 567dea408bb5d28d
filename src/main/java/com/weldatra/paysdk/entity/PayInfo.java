/*
 * Order description with a getter and setter for each field. Nothing here checks the values, so
 * each field keeps whatever the caller sets: strings start as null and amount starts at 0.
 */
package com.weldatra.paysdk.entity;

/**
 * 支付订单信息，amount 单位为分
 */
public class PayInfo {
    /**
     * The caller's own order id, kept as an opaque string.
     */
    private String cpOrderID;
    /**
     * Free-form text carried with the order and not parsed here.
     */
    private String extrasParams;
    private String goodsName;
    private String goodsDesc;
    /**
     * Example: 6.00 yuan is stored as 600. The largest int, 2147483647, is about 21.47 million
     * yuan.
     */
    private int amount;
    /**
     * Server and role of the buyer, kept apart from the values held in RoleInfo.
     */
    private String gameServerId;
    private String serverName;
    private String roleId;
    private String roleName;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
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
}
