package com.talvozo.b2c.android.entity;

/**
 * 网页跳转商品详情的参数
 */
public class ProductDTO extends BaseEntity {
}
