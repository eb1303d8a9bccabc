/*
 * Extends StatusInfo with one AffPayData payload in data, read and written only through getData
 * and setData.
 */
package com.talvozo.b2c.android.entity;

import com.talvozo.b2c.android.model.internet.bean.StatusInfo;

public class AffPayVo extends StatusInfo {
    private AffPayData data;

    public AffPayData getData() {
        return data;
    }

    public void setData(AffPayData data) {
        this.data = data;
    }
}
