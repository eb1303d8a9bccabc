package com.talvozo.b2c.android.entity;

/**
 * 订单进度信息
 */
public class OrderLogisticsMsg extends BaseEntity {
}
