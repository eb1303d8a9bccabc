package com.talvozo.b2c.android.entity;

/**
 * 收货地区
 */
public class ReceiveArea extends BaseEntity {
}
