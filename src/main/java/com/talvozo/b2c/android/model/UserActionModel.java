package com.talvozo.b2c.android.model;

/**
 * 用户相关请求。
 */
public class UserActionModel {

    /**
     * 发起的用户动作，随回调交回调用方。
     */
    public enum UserAction {
        ACTION_COMMON,
        ACTION_GET_USERINFO,
        ACTION_MODIFY_USER_INFO,
        ACTION_COUPON_NO_USE
    }
}
