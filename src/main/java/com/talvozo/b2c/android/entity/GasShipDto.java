package com.talvozo.b2c.android.entity;

/**
 * 燃气订单信息
 */
public class GasShipDto extends BaseEntity {
}
