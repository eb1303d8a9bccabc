/*
 * Extends StatusInfo with a list of OrderComment items; setData keeps the caller's list, null
 * included, without copying.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

import java.util.List;

public class OrderComments extends StatusInfo {
    private List<OrderComment> data;

    public List<OrderComment> getData() {
        return data;
    }

    public void setData(List<OrderComment> data) {
        this.data = data;
    }
}
