/*
 * Extends StatusInfo with one ReceiveArea payload in data, which is null until setData is called.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 * 描述: 收货地区返回对象
 */
public class ReceiveAreaResponse extends StatusInfo {
    private ReceiveArea data;

    public ReceiveArea getData() {
        return data;
    }

    public void setData(ReceiveArea data) {
        this.data = data;
    }
}
