package com.talvozo.b2c.android.entity;

/**
 * 支付数据
 */
public class AffPayData extends BaseEntity {
}
