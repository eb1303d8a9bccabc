package com.talvozo.b2c.android.entity;

/**
 * 加入购物车结果
 */
public class AddToCarsmessage extends BaseEntity {
}
