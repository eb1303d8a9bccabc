/*
 * Extends StatusInfo with one ScreenResult payload in data, using plain accessors and no checks.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 品牌商品页筛选实体
 */
public class ScreenResponse extends StatusInfo {
    private ScreenResult data;

    public ScreenResult getData() {
        return data;
    }

    public void setData(ScreenResult data) {
        this.data = data;
    }
}
