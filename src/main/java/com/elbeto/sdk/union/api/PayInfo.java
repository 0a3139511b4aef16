/*
 * Order data the game passes to USDK.pay. OrderSubmitter sends price, cpOrderId, serverId, roleId,
 * roleName and ext to the order request, replacing null text fields with empty strings. It then
 * hands the whole object, with serverPayData added, to the channel plugin's pay.
 */
package com.elbeto.sdk.union.api;

import java.math.BigDecimal;

/**
 * 游戏发起支付的订单信息
 */
public class PayInfo {
    /** 价格，单位元 */
    private BigDecimal price;
    /** 游戏订单号 */
    private String cpOrderId;
    /**
     * Not sent in the order request; only the channel plugin receives it, along with serverName
     * and roleLevel.
     */
    private String productName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /** 透传参数 */
    private String ext;
    /** 服务器下单返回的支付数据 */
    private String serverPayData;

    /**
     * Passed to the order request as is, with no null replacement, unlike the text fields.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Null until OrderSubmitter sets it from a successful order response, just before plugin.pay
     * is called.
     */
    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }
}
