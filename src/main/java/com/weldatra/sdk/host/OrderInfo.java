/*
 * Plain bean for a payment order. Each field has a getter and a setter with no checks, so strings
 * start as null and the amount starts as zero.
 */
package com.weldatra.sdk.host;

/**
 * 发给login插件的支付订单
 */
public class OrderInfo {
    private String productName;
    private String productDesc;
    /** 金额，单位分 */
    private int amount;
    private String extendInfo;
    private String serverName;
    private String roleName;
    private String gameServerId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * No range check: zero or negative values are stored as given, and the int holds at most
     * 2147483647 fen.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    /**
     * Stored as given, with no format check.
     */
    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * Null until set, like every string field here.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }
}
