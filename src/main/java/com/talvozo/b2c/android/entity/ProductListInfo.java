package com.talvozo.b2c.android.entity;

/**
 * 商品列表数据
 */
public class ProductListInfo extends BaseEntity {
}
