/*
 * Extends StatusInfo with a single AddToCarsmessage payload in data, which stays null until
 * setData assigns it.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

/**
 *  添加至购物车实体类
 */

public class AddToCarsResponse extends StatusInfo {

    private AddToCarsmessage data = null;

    public AddToCarsmessage getData() {
        return data;
    }

    public void setData(AddToCarsmessage data) {
        this.data = data;
    }
}
