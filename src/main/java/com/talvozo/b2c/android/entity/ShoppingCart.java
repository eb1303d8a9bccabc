package com.talvozo.b2c.android.entity;

/**
 * 购物车
 * 
 *
 */

public class ShoppingCart extends BaseEntity {
}
