package com.weldatra.sdk.host;

/**
 * login插件结果回调
 */
public interface KWSDKCallBack {
    /** 登录结果：33成功，34失败 */
    void onLoginResult(int result, GPUserResult userResult);

    /** 切换账号 */
    void onSwitchAccount();

    /** 支付结果：17成功，18失败，19取消 */
    void onPayResult(int payResult);

    /** 实名认证结果：65已认证，66未认证 */
    void onCertifyResult(int certifyCode, String idCard, String realName, int age, String extData);
}
