/*
 * Holds the account fields of a login result. All five fields can be set, but only accountNo and
 * token have getters to read them back.
 */
package com.weldatra.sdk.host;

/**
 * login插件返回的登录账号
 */
public class GPUserResult {
    private String account;
    private String accountNo;
    private String sign;
    private String timeStamp;
    private String token;

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Null until setAccountNo has been called.
     */
    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
