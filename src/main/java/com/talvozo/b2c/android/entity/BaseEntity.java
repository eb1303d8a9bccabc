package com.talvozo.b2c.android.entity;

import java.io.Serializable;

/**
 * 实体对象基类
 */
public class BaseEntity implements Serializable {
}
